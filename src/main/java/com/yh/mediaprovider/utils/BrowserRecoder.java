/*
 * Remembers browse positions per directory path: a first-item and a selected-item index kept in a
 * map keyed by the path string. parseRecoder seeds an empty entry for every ancestor of a path.
 * findPosition finds where a path sits in a file list. clear(devname) drops all entries under a
 * path prefix.
 */
package com.yh.mediaprovider.utils;

import com.yh.mediaprovider.YHMediaFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BrowserRecoder {

	private HashMap<String, BrowseHistroy> his = new HashMap<String, BrowseHistroy>();

	public BrowseHistroy get(String keydir) {
		return his.get(keydir);
	}

	public void remove(String keydir) {
		his.remove(keydir);
	}

	public void put(String key, BrowseHistroy value) {
		his.put(key, value);
	}

	/**
	 * Walks up the path one slash at a time, for example "/mnt/usb/a/b" adds "/mnt/usb/a",
	 * "/mnt/usb" and "/mnt". When the last slash is at index 0, the remaining empty string is
	 * skipped. The loop then ends because "" has no slash. The given directory itself is not
	 * added, and existing entries keep their positions.
	 */
	public void parseRecoder(String dir) {
		String temp = dir;
		int lastindex = temp.lastIndexOf("/");
		while (lastindex != -1) {
			temp = temp.substring(0, lastindex);
			if (lastindex != 0 && !his.containsKey(temp)) {
				his.put(temp, new BrowseHistroy());
			}
			lastindex = temp.lastIndexOf("/");
		}
	}

	/**
	 * Returns the index of the first file whose path equals lastpath exactly, or -1 when none
	 * matches or the list is empty.
	 */
	public static int findPosition(ArrayList<YHMediaFile> local, String lastpath) {
		int postion = -1;
		int i = 0;
		for (YHMediaFile temp : local) {
			if (temp.getPath().equals(lastpath)) {
				postion = i;
				break;
			}
			i++;
		}
		return postion;
	}

	public void clear() {
		his.clear();
	}

	/**
	 * Only one trailing slash is stripped. Matching is a plain string prefix, so "/mnt/usb" also
	 * removes keys under "/mnt/usb2".
	 */
	public void clear(String devname) {
		if (devname.endsWith("/"))
			devname = devname.substring(0, devname.lastIndexOf("/"));
		for (Iterator<String> iterator = his.keySet().iterator(); iterator
				.hasNext();) {
			String key = iterator.next();
			if (key.startsWith(devname)) {
				iterator.remove();
			}
		}
	}

	public static class BrowseHistroy {

		/**
		 * Both indexes stay -1 for entries made by parseRecoder or the no-argument constructor.
		 */
		private int firstitem = -1;
		private int selecteditem = -1;

		public BrowseHistroy() {
		}

		public BrowseHistroy(int frist, int selected) {
			this.firstitem = frist;
			this.selecteditem = selected;
		}

		public int getFirstitem() {
			return firstitem;
		}

		public void setFirstitem(int firstitem) {
			this.firstitem = firstitem;
		}

		public int getSelecteditem() {
			return selecteditem;
		}

		public void setSelecteditem(int selecteditem) {
			this.selecteditem = selecteditem;
		}

	}

}

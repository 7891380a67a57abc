/*
 * Copies a directory tree byte for byte and reports progress through OnCopyListener. The public
 * copyFolder first totals the tree's file lengths with getFolderSize and does nothing when that
 * total is zero. Otherwise the private recursive copyFolder walks each directory, copies files in
 * 5 KB chunks and recurses into subdirectories, passing the same total down. isHasCopySize answers
 * only whether the source tree holds any bytes.
 */
package com.yh.mediaprovider.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	static long size = 0;
	
	/**
	 * onCopy gets the byte count of the latest chunk, not a running sum, so the listener must add
	 * them up against total. onError gets whether the destination file exists when the copy
	 * failed.
	 */
	public interface OnCopyListener{
		void onCopy(long copied, long total);
		
		void onError(boolean isCopied);
	}

	/**
	 * 复制整个文件夹的内容
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf/ff
	 * @return boolean
	 */
	private static boolean copyFolder(String oldPath, String newPath, OnCopyListener onCopyListener, long total) {

		File folder = new File(oldPath);
		// A missing or non-directory source counts as success with nothing copied.
		if (!folder.exists() || !folder.isDirectory()) return true;
		File outFolder = new File(newPath);
		if (!outFolder.exists()) {
			outFolder.mkdirs();
		}
		String[] file = folder.list();
		File temp = null;
		for (int i = 0; i < file.length; i++) {
			if (oldPath.endsWith(File.separator)) {
				temp = new File(oldPath + file[i]);
			} else {
				temp = new File(oldPath + File.separator + file[i]);
			}
			if (temp.isFile()) {
				FileInputStream input = null;
				FileOutputStream output = null;
				// Destination paths are joined with "/", while source paths use File.separator.
				String outPath = newPath + "/" + (temp.getName().toString());
				try {
					input = new FileInputStream(temp);
					output = new FileOutputStream(outPath);

					byte[] b2 = new byte[1024 * 5];
					int len;
					while ((len = input.read(b2)) != -1) {
						output.write(b2, 0, len);
						if (onCopyListener != null) onCopyListener.onCopy(len, total);
					}
				} catch (Exception e) {
					// With a listener, it reports whether a partial output file was left behind
					// and aborts. Without one, it prints the trace and aborts. Either way, the
					// finally block still closes both streams.
					if (onCopyListener != null) {
						onCopyListener.onError(new File(outPath).exists());
						return false;
					}
					e.printStackTrace();
					return false;
				} finally {
					if (output != null) {
						try {
							output.flush();
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (temp.isDirectory()) {// 如果是子文件夹
				// A failure anywhere inside a subfolder returns false up the chain, so the
				// remaining siblings are not copied.
				if (!copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i], onCopyListener, total)) return false;
			}
		}
		return true;

	}
	
	public static void copyFolder(String oldPath, String newPath, OnCopyListener onCopyListener) {
		File folder = new File(oldPath);
		if (folder.exists() && folder.isDirectory()) {
			long total = getFolderSize(folder);
			// A tree with only empty files or folders totals zero, so the destination is not even
			// created.
			if (total == 0) return;
			copyFolder(oldPath, newPath, onCopyListener, total);
		}
	}
	
	public static boolean isHasCopySize(String oldPath, String newPath) {
		File folder = new File(oldPath);
		if (folder.exists() && folder.isDirectory()) {
			long total = getFolderSize(folder);
			return total != 0;
		}
		return false;
	}
	
	/**
	 * 取得文件夹大小
	 */
	public static long getFolderSize(File file){  
        // Sums file lengths recursively. Directories add nothing of their own, so a tree of empty
        // folders totals 0.
        long size = 0;  
        File[] fileList = file.listFiles();  
        for (int i = 0; i < fileList.length; i++)  
        {  
            if (fileList[i].isDirectory())  
            {  
                size = size + getFolderSize(fileList[i]);  
            }  
            else  
            {  
                size = size + fileList[i].length();  
            }  
        }  
        return size;  
	}
}

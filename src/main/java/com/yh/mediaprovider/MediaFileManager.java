/*
 * Lists the media files of a directory on a mounted SD or USB device and tracks devices going on
 * and off, reporting both to registered listeners. setCurrentDir resolves the target directory and
 * starts a BackgroundWork task, which reads the directory in chunks of 500 entries on a
 * single-thread pool. Each chunk comes from an SQLite cache (Audio table for the music filter,
 * Video otherwise) or, when the cache has no rows for it, from disk, and is then cached. Device
 * events from DeviceManager are posted to a private HandlerThread, which cancels a scan under an
 * unplugged device, deletes that device's cached rows and notifies device listeners. onDestroy or
 * onDestroyWithoutCleanMedia stop the handler thread and the pool.
 */
package com.yh.mediaprovider;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.yh.log.Log;
import com.yh.mediaprovider.base.MediaProvider;
import com.yh.mediaprovider.manager.DeviceManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaFileManager {
	/**
	 * Directory that the most recent setCurrentDir call resolved and handed to the scan task.
	 */
	String finalPathString;
	private Context mContext;
	private Handler mHandler;
	private HandlerThread mHandlerThread;
	private DatabaseHelper mDbHelper;
	private DeviceManager mDeviceManager;
	// setCurrentDir 定义的过滤器
	private FileFilter mFileFilter;

	private Vector<onFileListChangeListener> mFileListChangeListener = new Vector<onFileListChangeListener>();

	public static interface onFileListChangeListener {
		public void onFileListChange(String path, List<YHMediaFile> list);
	}

	private Vector<onDevicesChangeListener> mDevicesChangeListener = new Vector<onDevicesChangeListener>();

	public static interface onDevicesChangeListener {
		public void onDeviceOn(DeviceManager dm, String usbPath);

		public void onDeviceOff(DeviceManager dm, String usbPath);
	}

	/**
	 * Message codes that DeviceManagerCaller posts and onMessageHandle dispatches on the handler
	 * thread.
	 */
	private static final int TYPE_USB_ON = 2;
	private static final int TYPE_USB_OFF = 3;

	ProgressDialog mProgressView;

	private DeviceManagerCaller mDeviceManagerCaller = new DeviceManagerCaller();

	public MediaFileManager(Context context) {
		init(context);
	}

	public MediaFileManager(Context c, boolean isAutoScanFiles) {
		init(c);
	}

	@SuppressLint("HandlerLeak")
	private void init(Context context) {
		mContext = context;
		mFileFilter = MediaProvider.MUSIC_FILTER;
		mDbHelper = new DatabaseHelper(context);
		mHandlerThread = new HandlerThread("MediaFileManager");
		mHandlerThread.start();
		// Messages are handled on the HandlerThread, so device changes and cache deletion run off
		// the caller's thread.
		mHandler = new Handler(mHandlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				onMessageHandle(msg);
			}

		};

		mDeviceManager = DeviceManager.getInstance(mContext);
		mDeviceManager.addManagerCaller(mDeviceManagerCaller);
	}

	private void onMessageHandle(Message msg) {
		try {
			Log.d("onMessageHandle what:%s", msg.what);
			switch (msg.what) {
			case TYPE_USB_ON: {
				String usb_path = msg.obj.toString();
				onDeviceChange(true, usb_path);
			}
				break;
			case TYPE_USB_OFF: {
				String usb_path = msg.obj.toString();
				onDeviceChange(false, usb_path);
			}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DeviceManager getDeviceManager() {
		return mDeviceManager;
	}

	public void addOnListChangeListener(onFileListChangeListener l) {
		Log.d("addOnListChangeListener:%s", l);
		if (!mFileListChangeListener.contains(l)) {
			mFileListChangeListener.add(l);
		}
	}

	public void removeOnListChangeListener(onFileListChangeListener l) {
		mFileListChangeListener.remove(l);
	}

	/**
	 * Iterates over a copy of the listeners so a callback may add or remove listeners without
	 * breaking the loop; a null list makes every listener get the device root path with
	 * getRootList() instead.
	 */
	public void onFileListChange(String mPath, List<YHMediaFile> list) {
		Log.d("mFileListChangeListener:%s", mFileListChangeListener.size());
		Iterator<onFileListChangeListener> i = new ArrayList<onFileListChangeListener>(
				mFileListChangeListener).iterator();
		onFileListChangeListener l;
		while (i.hasNext()) {
			l = i.next();
			if (l != null) {
				if (list == null) {
					// 回到挂载设备
					l.onFileListChange(DeviceManager.getRootPath(),
							getRootList());
					continue;
				}
				l.onFileListChange(mPath, list);
			}
		}
	}

	/**
	 * Unlike addOnListChangeListener, duplicates are not filtered out. The new listener is sent
	 * onDeviceOn for each currently known SD device and then each USB device.
	 */
	public void addOnDevicesChangeListener(onDevicesChangeListener l) {
		mDevicesChangeListener.add(l);
		// 有可能恰好在添加监听器时，媒体服务不可用，如果Devices有变化，监听器不能实时相应
		// 所以此处由上层模块主动获取一次所有的挂载设备列表
		if (l != null) {
			ArrayList<YHMediaFile> sdArrayList = mDeviceManager
					.getSDDevicesList();
			for (int i = 0; i < sdArrayList.size(); i++) {
				l.onDeviceOn(mDeviceManager, sdArrayList.get(i).getPath());
			}

			ArrayList<YHMediaFile> usbArrayList = mDeviceManager
					.getUSBDevicesList();
			for (int i = 0; i < usbArrayList.size(); i++) {
				l.onDeviceOn(mDeviceManager, usbArrayList.get(i).getPath());
			}
		}
	}

	/**
	 * Runs on the handler thread. On removal, a running scan whose directory lies under usb_path
	 * is cancelled and dropped; in both directions the device's cached rows are deleted before the
	 * listeners are told.
	 */
	public void onDeviceChange(boolean deviceOn, String usb_path) {
		try {
			if (!deviceOn) {
				if (getScanningPath().startsWith(usb_path)) {
					backgroundWorkScanPath.cancel(true);
					backgroundWorkScanPath = null;
					Log.v("onDeviceChange:!deviceOn && backgroundWorkScanPath != null && backgroundWorkScanPath.isRunning()");
				}
			}
			cleanCache(usb_path);

			Iterator<onDevicesChangeListener> i = new ArrayList<onDevicesChangeListener>(
					mDevicesChangeListener).iterator();
			onDevicesChangeListener l;
			while (i.hasNext()) {
				l = i.next();
				if (l != null) {
					Log.d("onDevicesChangeListener:%s", l);
					if (deviceOn) {
						l.onDeviceOn(mDeviceManager, usb_path);
					} else {
						l.onDeviceOff(mDeviceManager, usb_path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every Audio and Video row whose path begins with usbpath (LIKE pattern usbpath +
	 * "%"). It locks mDbHelper like the scan tasks, so it never overlaps a cache read or write.
	 */
	private void cleanCache(String usbpath) {
		synchronized (mDbHelper) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getReadableDatabase();
				String sqlAudio = "delete from Audio where path like ?";
				String sqlVideo = "delete from Video where path like ?";
				db.execSQL(sqlAudio, new Object[] { usbpath + "%" });
				db.execSQL(sqlVideo, new Object[] { usbpath + "%" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public void removeOnDevicesChangeListener(onDevicesChangeListener l) {
		mDevicesChangeListener.remove(l);
	}

	/*
	 * 可能出现返回空列表情况： 1 未挂载设备 2 所有挂载设备都为空
	 */
	public List<YHMediaFile> getRootList() {
		return mDeviceManager.getTotalDevicesList();
	}

	/**
	 * Single worker thread shared by every scan task; chunks therefore run one at a time, and
	 * shutting it down ends all scanning for this instance.
	 */
	ExecutorService threadPool = Executors.newSingleThreadExecutor();
	BackgroundWork backgroundWorkScanPath = null;

	public void setCurrentDir(YHMediaFile path, FileFilter type,
			ProgressDialog progressView) {
		// Each scan keeps the filter that was set when it started, for filtering and table
		// choice.
		mFileFilter = type;
		mProgressView = progressView;
		Log.d("setCurrentDir:%s", path.getPath());
		// "../" is the first entry of each listing, created with the listed directory as its
		// parent. If that directory is a device root, the device list is shown; otherwise the scan
		// target is the parent of that directory.
		if (path.getName().equals("../")) {
			if (mDeviceManager.isDevicesRootPath(path.getParent())) {
				onFileListChange(DeviceManager.getRootPath(), getRootList());
				return; // 根路径不接受前进
			} else {
				YHFile rootpath = new YHFile(path.getParent());
				finalPathString = rootpath.getParent();
			}
		} else {
			// 此处判断名称为空时，返回根目录
			if ("".equals(path.getName()) || path.getName() == null) {
				if (mDeviceManager.isInRootPath(path.getParent())) {
					Log.e("===========path:%s", path.getPath());
					onFileListChange(DeviceManager.getRootPath(), getRootList());
					return;
				}
			}
			finalPathString = path.getPath();
		}
		// Only one scan is kept at a time: a running one is cancelled before the new task replaces
		// it.
		if (backgroundWorkScanPath != null && backgroundWorkScanPath.isRunning()) {
			backgroundWorkScanPath.cancel(true);
		}
		backgroundWorkScanPath = new BackgroundWork(mProgressView);
		backgroundWorkScanPath.execute(finalPathString);
	}

	public void setCurrentDir(YHMediaFile path, FileFilter type) {
		setCurrentDir(path, type, null);
	}

	/**
	 * Only flags the task; its chunk worker blocks before reading the next file until resume is
	 * called.
	 */
	public void suspend() {
		if (backgroundWorkScanPath != null && backgroundWorkScanPath.isRunning()) {
			backgroundWorkScanPath.suspend();
		}
	}

	public void resume() {
		if (backgroundWorkScanPath != null && backgroundWorkScanPath.isRunning()) {
			backgroundWorkScanPath.resume();
		}
	}

	/**
	 * Besides unhooking from DeviceManager, this also calls DeviceManager.onDestroy(), which
	 * onDestroyWithoutCleanMedia leaves out. Pending device messages are dropped, a running scan
	 * is cancelled, the pool is shut down and the looper quits.
	 */
	public synchronized void onDestroy() {
		try {
			if (mDeviceManager != null) {
				mDeviceManager.removeManagerCaller(mDeviceManagerCaller);
				mDeviceManager.onDestroy();
			}

			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}

			if (backgroundWorkScanPath != null && backgroundWorkScanPath.isRunning()) {
				backgroundWorkScanPath.cancel(true);
			}
			if (!threadPool.isShutdown()) {
				threadPool.shutdownNow();
			}

			if (mHandlerThread != null) {
				mHandlerThread.getLooper().quit();
				mHandlerThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void onDestroyWithoutCleanMedia() {
		try {
			if (mDeviceManager != null) {
				mDeviceManager.removeManagerCaller(mDeviceManagerCaller);
			}
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
			if (backgroundWorkScanPath != null && backgroundWorkScanPath.isRunning()) {
				backgroundWorkScanPath.cancel(true);
			}
			if (!threadPool.isShutdown()) {
				threadPool.shutdownNow();
			}
			if (mHandlerThread != null) {
				mHandlerThread.getLooper().quit();
				mHandlerThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 正在扫描的目录（以分隔符结尾），未扫描时为空串
	private String getScanningPath() {
		if (backgroundWorkScanPath != null && backgroundWorkScanPath.isRunning()) {
			return backgroundWorkScanPath.getScanningPath() + File.separator;
		}
		return "";
	}

	/**
	 * Scans one directory: doInBackground calls getList, which feeds MyTask chunks to the pool and
	 * pushes the growing list to file-list listeners after each chunk.
	 */
	private class BackgroundWork extends AsyncTask<String, Integer, List<YHMediaFile>> {

		private ProgressDialog mProgressDialog;
		private String mPath = "";
		/**
		 * Listing of the directory being scanned; MyTask reads entries from it by index.
		 */
		private File[] fileList;
		private CompletionService<ArrayList<YHMediaFile>> pool = new ExecutorCompletionService<ArrayList<YHMediaFile>>(
				threadPool);
		private boolean isRunning = false;
		/**
		 * Suspend flag and monitor: loadFile waits on mSuppendLock while the flag is set, and
		 * resume clears it and notifies.
		 */
		private AtomicBoolean isSuppend = new AtomicBoolean(false);
		private Object mSuppendLock = new Object();
		private int taskNum = 0;
		/**
		 * Number of directory entries handled per MyTask chunk.
		 */
		private int step = 500;
		/**
		 * Copied when the task is created, so a later setCurrentDir cannot change the filter or
		 * cache table of a scan already running.
		 */
		private FileFilter mFileFilter = MediaFileManager.this.mFileFilter;

		public BackgroundWork(ProgressDialog theProgressDialog) {
			mProgressDialog = theProgressDialog;
			if (mProgressDialog != null) {
				mProgressDialog.setCanceledOnTouchOutside(true);
				// Cancelling the dialog, including by a touch outside it, cancels the scan.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						BackgroundWork.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				if (mProgressDialog != null) {
					mProgressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isRunning = true;
		}

		@Override
		protected List<YHMediaFile> doInBackground(String... params) {
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				YHFile file = new YHFile(params[0]);
				mPath = params[0];
				if (mPath.endsWith("/")) {
					mPath = mPath.substring(0, mPath.lastIndexOf("/"));
				}
				if (file.canRead() && file.isDirectory()) {
					return getList(file, mFileFilter, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<YHMediaFile> result) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isRunning = false;
			isSuppend.set(false);
		}

		@Override
		protected void onCancelled() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			isRunning = false;
			// A chunk worker may be blocked in wait(); this resume is the task's own, which clears
			// the flag and wakes it so the pool thread can finish.
			if (isSuppend.get()) {
				resume();
			}
			super.onCancelled();
			Log.w("BackgroundWork.onCancelled:%s", isCancelled());
		}

		/**
		 * True only between onPreExecute and onPostExecute or onCancelled, and false as soon as
		 * cancel is requested.
		 */
		public boolean isRunning() {
			return isRunning && !isCancelled();
		}

		public String getScanningPath() {
			return mPath;
		}

		/**
		 * The "../" entry, with the scanned directory as its parent, is placed first when
		 * hasDirectory is set.
		 */
		private ArrayList<YHMediaFile> getList(File file, FileFilter fileFilter, boolean hasDirectory) {
			ArrayList<YHMediaFile> pathList = new ArrayList<YHMediaFile>();
			if (hasDirectory) {
				pathList.add(YHMediaFile.newFile(file.getPath(), "../", false));
			}

			fileList = null;
			if (file.canRead()) {
				fileList = file.listFiles();
			}

			if (fileList != null && fileList.length > 0) {
				int len = fileList.length;
				// Integer division plus one: 1234 entries give taskNum 3, with chunks [0,500),
				// [500,1000) and [1000,1234). Exactly 1000 entries also give 3, the last chunk
				// being [1000,1000), which yields an empty list.
				taskNum = len / step + 1;
				try {
					ArrayList<YHMediaFile> stepResult = null;
					for (int i = 0; i < taskNum; i++) {
						if (!isRunning()) {
							return null;
						}
						int start = i * step;
						int end;
						if (start + step > len) {
							end = len;
						} else {
							end = start + step;
						}
						Log.d("开始文件浏览任务", "start:%s,end:%s", start, end);
						// Each chunk is submitted and then waited for with take(), so chunks
						// complete in order and pathList grows in listing order.
						pool.submit(new MyTask(start, end));
						Future<ArrayList<YHMediaFile>> future = pool.take();
						stepResult = future.get();
						// A cancel while the chunk ran discards its result instead of reporting
						// it.
						if (!isRunning()) {
							return null;
						}
						pathList.addAll(stepResult);
						// Listeners get the same pathList object each time, now holding every
						// chunk read so far; the dialog is closed once the first chunk is shown,
						// and the 200 ms pause comes between chunks.
						onFileListChange(mPath, pathList);
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				pathList = null;
			}
			return pathList;
		}

		public void suspend() {
			if (!isSuppend.get()) {
				isSuppend.set(true);
			}
		}

		public void resume() {
			if (isSuppend.get()) {
				isSuppend.set(false);
				synchronized (mSuppendLock) {
					mSuppendLock.notify();
				}
			}
		}

		class MyTask implements Callable<ArrayList<YHMediaFile>> {
			int mStart, mEnd;
			private ContentValues contentValues = new ContentValues();

			public MyTask(int start, int end) {
				mStart = start;
				mEnd = end;
			}

			@Override
			public ArrayList<YHMediaFile> call() throws Exception {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				ArrayList<YHMediaFile> result;
				synchronized (mDbHelper) {
					result = loadCache(mStart, mEnd);
				}
				if (result == null || result.size() <= 0) {
					result = loadFile(mStart, mEnd);
					Log.e("loadFile:%s %s->%s", mPath, mStart, mEnd);
				} else {
					Log.e("loadCache:%s %s->%s", mPath, mStart, mEnd);
				}
				Log.e("Call:%s->%s result:%s", mStart, mEnd, result.size());
				return result;
			}
			/**
			 * Entries are keyed by their index in fileList, and SparseArray.valueAt walks keys in
			 * ascending order, so the result keeps listing order. The suspend check runs before
			 * each file, and the loop stops as soon as the task is no longer running.
			 */
			private ArrayList<YHMediaFile> loadFile( int start, int end) throws Exception {
				SparseArray<YHMediaFile> array = new SparseArray<YHMediaFile>();
				for (int i = start; i < end && isRunning(); i++) {
                    synchronized (mSuppendLock) {
                        while (isSuppend.get()) {
                        	mSuppendLock.wait();
                        }
                    }
					File tempFile = fileList[i];
					if (isRunning() && tempFile.canRead() && mFileFilter.accept(tempFile)) {
						array.put(i, YHMediaFile
								.newFile(tempFile.getParent(), tempFile.getName(),
										tempFile.isFile()));
					}
				}
				ArrayList<YHMediaFile> result = new ArrayList<YHMediaFile>(
						array.size());
				for (int i = 0; i < array.size(); i++) {
					result.add(array.valueAt(i));
				}
				// A chunk cut short by cancellation is not written to the cache.
				if (isRunning()) {
					synchronized (mDbHelper) {
						savaCache(array);
					}
				}
				array.clear();
				return result;
			}

			/**
			 * Table is chosen by identity: only the exact MUSIC_FILTER object goes to Audio, any
			 * other filter goes to Video. All rows of the chunk are inserted in one transaction,
			 * each carrying its listing index as fileindex.
			 */
			private void savaCache(SparseArray<YHMediaFile> files) {
				if (mFileFilter == MediaProvider.MUSIC_FILTER) {
					SQLiteDatabase db = null;
					try {
						contentValues.clear();
						db = mDbHelper.getWritableDatabase();
						db.beginTransaction();
						for (int i = 0; i < files.size(); i++) {
							int index = files.keyAt(i);
							YHMediaFile temp = files.valueAt(i);
							contentValues.put("name", temp.getName());
							contentValues.put("parent",
									temp.getParent());
							contentValues.put("path", temp.getPath());
							contentValues.put("filetype",
									temp.isFile() ? "file" : "dir");
							contentValues.put("fileindex", index);
							db.insert("Audio", null,
									contentValues);
							// The shared ContentValues is cleared after each insert so no column
							// carries over to the next row.
							contentValues.clear();
						}
						db.setTransactionSuccessful();
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (db != null) {
							db.close();
						}
					}
				} else {
					SQLiteDatabase db = null;
					try {
						contentValues.clear();
						db = mDbHelper.getWritableDatabase();
						db.beginTransaction();
						for (int i = 0; i < files.size(); i++) {
							int index = files.keyAt(i);
							YHMediaFile temp = files.valueAt(i);
							contentValues.put("name", temp.getName());
							contentValues.put("parent",
									temp.getParent());
							contentValues.put("path", temp.getPath());
							contentValues.put("filetype",
									temp.isFile() ? "file" : "dir");
							contentValues.put("fileindex", index);
							db.insert("Video", null,
									contentValues);
							contentValues.clear();
						}
						db.setTransactionSuccessful();
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (db != null) {
							db.close();
						}
					}

				}
			}

			/**
			 * Selects rows whose parent equals mPath and whose fileindex lies in [start, end); the
			 * bounds are ints concatenated into the SQL, while the path is bound as an argument.
			 * Any exception yields the rows read so far, possibly none.
			 */
			private ArrayList<YHMediaFile> loadCache(int start, int end) {
				if (mFileFilter == MediaProvider.MUSIC_FILTER) {
					String sql = "select * from Audio where parent =? and fileindex>=" + start
							+ " and fileindex<" + end;
					SQLiteDatabase db = null;
					Cursor cursor = null;
					ArrayList<YHMediaFile> list = new ArrayList<YHMediaFile>();
					try {
						db = mDbHelper.getReadableDatabase();
						cursor = db.rawQuery(sql, new String[] { mPath });
						while (cursor.moveToNext()) {
							String name = cursor.getString(cursor.getColumnIndex("name"));
							String parent = cursor.getString(cursor.getColumnIndex("parent"));
							list.add(YHMediaFile.newFile(parent, name, cursor
									.getString(cursor.getColumnIndex("filetype"))
									.equals("file") ? true : false));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
						if (db != null) {
							db.close();
						}
					}
					return list;
				} else {
					String sql = "select * from Video where parent =? and fileindex>=" + start
							+ " and fileindex<" + end;
					SQLiteDatabase db = null;
					Cursor cursor = null;
					ArrayList<YHMediaFile> list = new ArrayList<YHMediaFile>();
					try {
						db = mDbHelper.getReadableDatabase();
						cursor = db.rawQuery(sql, new String[] { mPath });
						while (cursor.moveToNext()) {
							String name = cursor.getString(cursor.getColumnIndex("name"));
							String parent = cursor.getString(cursor.getColumnIndex("parent"));
							list.add(YHMediaFile.newFile(parent, name, 
					cursor.getString(cursor.getColumnIndex("filetype"))
									.equals("file") ? true : false));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
						if (db != null) {
							db.close();
						}
					}
					return list;
				}
			}

		}
	}

	/**
	 * Forwards DeviceManager callbacks as messages to the handler thread; once mHandler is cleared
	 * by an onDestroy method, events are dropped.
	 */
	private class DeviceManagerCaller implements DeviceManager.IDevicemanagerCaller {
		@Override
		public void onDeviceOn(String deviceName) {
			if (mHandler != null) {
				Message message = new Message();
				message.obj = deviceName;
				message.what = TYPE_USB_ON;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onDeviceOff(String deviceName) {
			if (mHandler != null) {
				Message message = new Message();
				message.obj = deviceName;
				message.what = TYPE_USB_OFF;
				mHandler.sendMessage(message);
			}
		}
	}
}

package com.yh.carcontrol.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.yh.carcontrol.utils.Utils;
import com.yh.executor.ThreadExecutor;
import com.yh.library.utils.RemoteVersion;
import com.yh.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 版本更新：asks the update server for the latest client (this app) and device (car firmware)
 * versions, and downloads and installs a new client. Results go to the one registered
 * IOnVersionStateListener, from a background thread.
 */
public class UpdateManager {
	/**
	 * 版本查询：type is "client" or "device"; id is the package name or the car's hardware id.
	 * The reply is the RemoteVersion as JSON (versionUuid, version, size, updateContent).
	 */
	public static String versionurl = "http://upload.example:8090/file/api-git/version.get?type=%s&id=%s";
	/**
	 * 安装包下载：the package name and the version uuid.
	 */
	public static String downloadurl = "http://upload.example:8090/file/api-git/version.download?id=%s&uuid=%s";

	private static UpdateManager instance;
	private static IOnVersionStateListener onVersionStateListener;
	private Context context;

	/**
	 * The context is replaced on every call, so dialogs open on the latest activity.
	 */
	public static synchronized UpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateManager();
		}
		instance.context = context;
		return instance;
	}

	public static void setIOnVersionStateListener(IOnVersionStateListener listener) {
		onVersionStateListener = listener;
	}

	/**
	 * 检查客户端版本
	 */
	public void checkClientVersion() {
		final String id = context.getPackageName();
		ThreadExecutor.submit(new Runnable() {
			@Override
			public void run() {
				RemoteVersion remoteVersion = getRemoteVersion("client", id);
				if (onVersionStateListener != null) {
					onVersionStateListener.updateClientVersionState(remoteVersion);
				}
			}
		});
	}

	/**
	 * 检查设备固件版本，by the hardware id the car last reported.
	 */
	public void checkDeviceVersion() {
		final String id = Utils.getUtilsInstance().getHardWareID(context);
		ThreadExecutor.submit(new Runnable() {
			@Override
			public void run() {
				RemoteVersion remoteVersion = getRemoteVersion("device", id);
				if (onVersionStateListener != null) {
					onVersionStateListener.updateDeviceVersionState(remoteVersion);
				}
			}
		});
	}

	/**
	 * Never null: a failed query gives an empty RemoteVersion, whose uuid 0 means none known.
	 */
	private RemoteVersion getRemoteVersion(String type, String id) {
		RemoteVersion remoteVersion = null;
		HttpURLConnection connection = null;
		try {
			String url = String.format(versionurl, type, URLEncoder.encode(id, "UTF-8"));
			connection = open(url);
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			copy(connection.getInputStream(), reply, null, 0);
			Log.e("版本查询 %s：%s", url, reply.toString("UTF-8"));
			remoteVersion = JSON.parseObject(reply.toString("UTF-8"), RemoteVersion.class, Feature.SupportNonPublicField);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return remoteVersion != null ? remoteVersion : new RemoteVersion();
	}

	/**
	 * 下载新版本并安装：a progress dialog follows the download, then the system installer opens
	 * the file.
	 */
	public void showDownLoadDialog(final RemoteVersion remoteVersion) {
		final Context context = this.context;
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("正在下载 " + remoteVersion.getVersion());
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		final File apk = new File(dir, "carcontrol.apk");
		final String url = String.format(downloadurl, context.getPackageName(), remoteVersion.getVersionUuid());
		ThreadExecutor.submit(new Runnable() {
			@Override
			public void run() {
				boolean result = false;
				HttpURLConnection connection = null;
				try {
					connection = open(url);
					copy(connection.getInputStream(), new FileOutputStream(apk), dialog, connection.getContentLength());
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				final boolean downloaded = result;
				ThreadExecutor.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (downloaded) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							ThreadExecutor.showToast("下载失败！");
						}
					}
				});
			}
		});
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + connection.getResponseCode() + ": " + url);
		}
		return connection;
	}

	/**
	 * Copies and closes both streams. With a dialog and a known length, the dialog shows the
	 * percentage copied.
	 */
	private static void copy(InputStream in, OutputStream out, ProgressDialog dialog, int length) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			long total = 0;
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				total += count;
				if (dialog != null && length > 0) {
					dialog.setProgress((int) (total * 100 / length));
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public interface IOnVersionStateListener {
		void updateClientVersionState(RemoteVersion remoteVersion);

		void updateDeviceVersionState(RemoteVersion remoteVersion);
	}
}

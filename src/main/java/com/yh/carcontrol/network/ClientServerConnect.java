/*
 * Keeps one connection to the RPC server and passes its replies to registered listeners. init
 * creates the singleton, points PkgSendServer at the configured host and port with this object as
 * its callback, and listens for connectivity changes that open or close the client. Once the
 * server reports open, a 30-second silence timer and a heartbeat thread start; every message
 * restarts the timer, and when it expires the client is closed and reopened. Each message is
 * parsed into a Pkg and routed by its status byte to each listener's success or error handler.
 */
package com.yh.carcontrol.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;
import com.yh.carcontrol.rpc.client.YHTCP;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Utils;
import com.yh.executor.ThreadExecutor;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 与服务器连接管理类
 */
public class ClientServerConnect implements YHTCP.Iface {
	/**
	 * Status byte values in field 0 of a reply; only 0 counts as success, and any other value goes
	 * to handleServerErroMsg.
	 */
	public static final byte CODE_OK = 0;
	public static final byte CODE_ERRO = 1;
	private static volatile ClientServerConnect instance;
	/**
	 * Static, so reinitServer and the receiver calls keep using the context given to the first
	 * init.
	 */
	private static Context context;
	String packageName = "com.yh.carcontrol";
	ArrayList<IOnServerReceiveListener> serverReceiveListeners = new ArrayList<ClientServerConnect.IOnServerReceiveListener>();

	private WifiStateReceiver wifiStateReceiver;

	private SendTickectThread sendTickectThread;

	private ClientServerConnect(Context context) {
		ClientServerConnect.context = context;
		String serviceIpUrl = Utils.getUtilsInstance().getServerURL(context);
		int port = Utils.getUtilsInstance().getServerPort(context);
		PkgSendServer.init(context, "rpcserver", serviceIpUrl,port, this);

		registerNetWorkReceiver();
	}

	/**
	 * Returns null until init has run.
	 */
	public static ClientServerConnect getInstance() {
		return instance;
	}

	/**
	 * Double-checked locking on a volatile field: only the first call constructs the instance, and
	 * later calls, even with another context, change nothing.
	 */
	public static void init(Context context) {
		if (instance == null) {
			synchronized (ClientServerConnect.class) {
				if (instance == null) {
					instance = new ClientServerConnect(context);
				}
			}
		}
	}

	/**
	 * Rereads the server host and port and passes them to PkgSendServer.reinit with the same name
	 * and callback.
	 */
	public void reinitServer() {
		
		String serviceIpUrl = Utils.getUtilsInstance().getServerURL(context);
		int port = Utils.getUtilsInstance().getServerPort(context);
		PkgSendServer.reinit(context, "rpcserver", serviceIpUrl,port, this);
	}
	
	/**
	 * The silence timer is cancelled first so it cannot trigger a reopen while the network
	 * callbacks, the heartbeat and the client are being shut down.
	 */
	public void release() {
		TimeTask.cancal("onMessage");
		unRegisterNetWorkListener();
		stopTick();
		closeClient();
		removeAllOnServerReceiveListener();
	}

	/**
	 * 手动开启通信
	 */
	public void openClient() {
		Log.e("openClient");
		PkgSendServer.getInstance().open();
	}

	/**
	 * 手动关闭通信
	 */
	public void closeClient() {
		Log.e("closeClient");
		// Cancelling the silence timer keeps a closed client from being reopened by a timeout.
		TimeTask.cancal("onMessage");
		PkgSendServer.getInstance().close();
	}

	public boolean isServiceConnected() {
		return PkgSendServer.getInstance().isOpened();
	}

	/**
	 * 注册监听网络状态广播
	 */
	public void registerNetWorkReceiver() {

		// The null check means repeated calls register only one receiver; the constructor already
		// calls this once.
		if (wifiStateReceiver == null) {
			wifiStateReceiver = new WifiStateReceiver();
			wifiStateReceiver.setOnReceivedMessageListener(netWorkListener);

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(wifiStateReceiver, filter);

			Log.e("监听网络状态");
		}

	}

	/**
	 * 取消监听网络状态广播
	 */
	public void unRegisterNetWorkListener() {
		if (wifiStateReceiver != null) {
			wifiStateReceiver
					.removeOnReceivedMessageListener(netWorkListener);
			context.unregisterReceiver(wifiStateReceiver);
			wifiStateReceiver = null;

			Log.e("取消监听网络状态");
		}
	}

	/**
	 * 网络监听
	 */
	public WifiStateReceiver.NetWorkListener netWorkListener = new WifiStateReceiver.NetWorkListener() {
		// Changed only through setIsNetWorkAvailable; neither callback below updates it.
		boolean isNetWorkAvailable = false;

		@Override
		public void netWorkAvailable() {
			Log.e("netWork可用 GetLocationPoint");

			openClient();

		}

		@Override
		public void netWorkInavailable() {
			Log.e("netWork不可用");

			closeClient();
			ThreadExecutor.showToast("网络连接断开，请检查网络!");

		}

		@Override
		public boolean getIsNetWorkAvailable() {
			return isNetWorkAvailable;
		}

		@Override
		public void setIsNetWorkAvailable(boolean value) {
			isNetWorkAvailable = value;
		}
	};

	public void addOnServerReceiveListener(
			IOnServerReceiveListener serverReceiveListener) {

		// Duplicates, judged by equals, are ignored, so each listener is called once per message.
		if (!serverReceiveListeners.contains(serverReceiveListener)) {
			Log.e("addOnServerReceiveListener" + serverReceiveListener);
			serverReceiveListeners.add(serverReceiveListener);
		}
	}

	public void removeOnServerReceiveListener(
			IOnServerReceiveListener serverReceiveListener) {
		Log.e("removeOnServerReceiveListener" + serverReceiveListener);
		serverReceiveListeners.remove(serverReceiveListener);
	}

	public void removeAllOnServerReceiveListener() {
		serverReceiveListeners.clear();
	}

	public interface IOnServerReceiveListener {
		public void handleServerReceiveMsg(Pkg pkg);

		public void handleServerErroMsg(Pkg pkg);
	}

	// ========================= 接收服务器消息 =========================

	@Override
	public void onOpen() {
		Log.e("已打开服务器响应");
		// Starts the 30 s silence window; if no message restarts it, onTimeOutListener reopens the
		// connection.
		TimeTask.start("onMessage", 30000L, onTimeOutListener);
		startTick();
		
		String phoneNum = Utils.getUtilsInstance().getPhoneNum(context);
		// Car info is requested only when a phone number is saved and it is not the fixed excluded
		// value.
		if (!TextUtils.isEmpty(phoneNum)&&!"34343434343".equals(phoneNum)) {
			PkgSendServer.getInstance().sendToServerGetCarInfo();
		}
	}

	@Override
	public void onMessage(ByteBuffer data, int offset, int length) {
		byte[] omsg = data.array();
		Pkg oPkg = PkgParser.parsers(omsg);
		// Any message counts as activity and pushes the timeout back another 30 s.
		TimeTask.start("onMessage", 30000L, onTimeOutListener);

		// Field 0 is the status byte compared with CODE_OK below; field 1 is a message string used
		// only in the log.
		byte bIsOK = oPkg.get(0);
		String ssString = oPkg.getStr(1);

		
		Log.e("服务器消息onMessage cmd:%s bIsOK=%s msg:%s", oPkg.cmd, bIsOK,
				ssString);

		// Listeners run in order on this callback's thread, over a copy so one may remove itself.
		// An exception in one is printed and the rest still run.
		ArrayList<IOnServerReceiveListener> listeners = new ArrayList<IOnServerReceiveListener>(serverReceiveListeners);
		if (listeners.size() > 0) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					IOnServerReceiveListener serverReceiveListener = listeners
							.get(i);
					Log.e("IOnServerReceiveListener:%s",
							serverReceiveListener);
					if (bIsOK == ClientServerConnect.CODE_OK) {
						serverReceiveListener.handleServerReceiveMsg(oPkg);
					} else {
						serverReceiveListener.handleServerErroMsg(oPkg);
					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onLogin() {
		Log.e("已登录响应");
	}

	@Override
	public void onClose() {
		Log.e("服务器响应已关闭");
		TimeTask.cancal("onMessage");
		stopTick();
		
	}

	/**
	 * 心跳计时触发超时函数，超时后会执行本函数
	 */
	private TimeTask.OnTimeOutListener onTimeOutListener = new TimeTask.OnTimeOutListener() {

		@Override
		public void onTimeOut() {
			Log.e("服务器通信超时！！！");
			reopenClient();
		}

	};

	/**
	 * 重启和服务器通信
	 */
	public void reopenClient() {
		// closeClient cancels the silence timer, and a new timer starts only when onOpen arrives
		// again.
		closeClient();
		openClient();
	}

	public void startTick() {
		// At most one heartbeat thread runs; stopTick nulls the field so a later onOpen can start
		// a fresh one.
		if(sendTickectThread == null) {
			sendTickectThread = new SendTickectThread();
			sendTickectThread.start();
		}
	}
	
	public void stopTick() {
		if(sendTickectThread!=null) {
			sendTickectThread.interrupt();
			sendTickectThread = null;
		}
	}
	
	class SendTickectThread extends Thread{
		public SendTickectThread() {
			super("SendTickectThread");
		}
		@Override
		public void run() {
			// Sends a heartbeat with argument 40000, then sleeps 10 s. An interrupt during the
			// sleep, or one set while sending, makes sleep throw and ends the loop.
			while (true) {
				PkgSendServer.getInstance().sendTicket(40000);
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}

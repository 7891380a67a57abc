/*
 * Bridges a serial-side controller and a network socket: AT-style commands from onReciveCommand
 * and bytes received by the socket are wrapped into Messages and handled one at a time on a
 * private HandlerThread. Handlers drive the socket, switch mobile data through PppdManager and
 * reply with AT^ strings through SerialPortManager. Socket callbacks report errors and connects.
 * Consecutive failures are counted in erroCount and reset on each connect. Once the count exceeds
 * ERRO_MAX, the controller is sent AT^END and isVaild turns false, which silences every later
 * reply.
 */
package com.yh.cloudctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.yh.cloudctrl.pppd.PppdManager;
import com.yh.cloudctrl.socket.AbsSocket;
import com.yh.cloudctrl.socket.SocketManager;
import com.yh.log.Log;
import com.yh.multimedia.communication.serial.SerialPortManager;

/*
 * cloudCtrl事件处理
 */
public class CloudCtrlEvent {
	
	public static final String SPLITECHAR = ",";
	public static final int CLOSED = 0;				//串口1正常状态，关闭
	public static final int OPENED = 1;				//串口1正常状态,开启状态
	public static final int NO =0;
	public static final int YES=1;
	public static final int ERRO_MAX=3;
	public static final String KEY_BYTES="key_bytes";
	public static final String KEY_STRING="key_string";
	
	
	
	
	/**
	 * The singleton is built eagerly at class load, so the worker thread and socket listener exist
	 * before the first getInstance call.
	 */
	private static CloudCtrlEvent instance = new CloudCtrlEvent();

	public static CloudCtrlEvent getInstance() {
		return instance;
	}
	/**
	 * Instance field initializers, including socket and context, run before this body even though
	 * they are declared below, so socket is non-null when the listener is attached.
	 */
	private CloudCtrlEvent(){
		handlerThread = new HandlerThread("CloudCtrlEvent");
		handlerThread.setDaemon(true);
		handlerThread.start();
		// Every command and every received packet goes through this handler, so their effects on
		// the socket and mobile data are applied in arrival order on one thread.
		handler = new WorkHandler(handlerThread.getLooper());
		
		socket.setSocketListener(new AbsSocket.SocketAdapter(){
		

			   
			// Socket payloads are not parsed here; they are tagged ACTION_RECVDATA and relayed
			// unchanged to the controller on the handler thread.
			@Override  
		    public void onRecv(Object data) {  
				super.onRecv(data);  
			    try {  
			    	byte[] datas = (byte[])data;  
			    	String command = new String(datas).trim();
				    Log.i("recv Socket data："+datas.length+":"+command);  

			    	Message msg = buildMessage(datas,command, CloudCtrlEventAction.ACTION_RECVDATA);
				    handler.sendMessage(msg);
				 
			    } catch (Exception e) {  
			        e.printStackTrace();  
			    } 
		    }  
			@Override
			public void onErro(AbsSocket socket,int erroCode,Object extresData)
			{
				super.onErro(socket,erroCode,extresData);
				
				// Code 5 only reports an error whose last field is 1; it does not disconnect,
				// reset mobile data or count toward erroCount.
				if(erroCode==5)//未知主机异常，可能因为手机断网，
				{
					String com1 = String.format("AT^ERROR%s%s%s%s%s%s", SPLITECHAR,0,SPLITECHAR,0,SPLITECHAR,1);
					sendToCloudCtrl(com1);
					Log.e("notify cloudctrl onErro unknow host:"+ com1);
				}else{
				
					//网络异常
				    socket.disConnect();
					PppdManager.resetMobileDataEnabled(context);		//重置3g

					String com1 = String.format("AT^ERROR%s%s%s%s%s%s", SPLITECHAR,0,SPLITECHAR,0,SPLITECHAR,0);
					sendToCloudCtrl(com1);
					Log.e("notify cloudctrl onErro："+ com1);
					
					//等待pppd结果
					try {
						// The one-second pause blocks the thread that delivered this callback
						// before the failure is counted and a new share is requested.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					//失败超过ERRO_MAX次，就给中心发送结束
					onErroEvent();
				}
			}
			@Override
			public void onConnected(String host, int port)
			{
				super.onConnected(host, port);
				// A successful connect sends fresh status to the controller and clears the
				// consecutive-failure count.
				responseStatus();
				onShareOk();
			}
			@Override
			public void onDisconnet(String host, int port)
			{
				super.onDisconnet(host, port);
			}
			
		});
	}
	/**
	 * After this the handler is null and its looper has quit, so queued commands are no longer
	 * processed.
	 */
	public void onDestroy(){
		socket.onDestroy();
		if(handler!=null){
			handler.removeCallbacks(null);
			handler.getLooper().quit();
			handler=null;
		}
	}
	
	/**
	 * Only changed through setSerialstatus; nothing in this class reads the serial port to update
	 * it.
	 */
	private int serialstatus = CLOSED;						//串口状态,抄表模块的
	public int getSocketstatus(){
		return socket.isConnected()?OPENED:CLOSED;
	}
	public int getSerialstatus() {
		return serialstatus;
	}
	public void setSerialstatus(int serialstatus) {
		this.serialstatus = serialstatus;
	}

	public  int getPppdstatus(){
		return PppdManager.isPppdOpened()?YES:NO;
	}

	private AbsSocket	socket		= new SocketManager();
	private Handler handler = null;
	private HandlerThread handlerThread = null;
	
	private int erroCount = 0;				//连续错误次数
	/**
	 * Written by notifyEnd and read by both send paths and responseStatus from different threads,
	 * hence volatile; nothing in this class sets it back to true.
	 */
	private volatile boolean isVaild = true;			//该终端是否可用，false时，通知中心关闭
	private Context context = SerialPortManager.getInstance().getContext();
	/**
	 * Runs on the caller's thread; the action is picked from the command prefix by
	 * CloudCtrlEventAction.parseActionId and the work happens later on the handler thread.
	 */
	public void onReciveCommand(byte[]buff,String command){
		Log.i("recv cloudctrl command："+command);
		Message msg = buildMessage(buff,command);
		handler.sendMessage(msg);		
	}
	@SuppressLint("HandlerLeak")
	class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception from a command handler is caught here, so one malformed command does
			// not end the worker thread.
			try {
				String command = null;
				byte[] obj = null;
				Bundle data = msg.getData();
				if(data!=null)
				{
					command = data.getString(KEY_STRING);
					obj = data.getByteArray(KEY_BYTES);
				}
				switch (msg.what) {
				case CloudCtrlEventAction.ACTION_GETSTATUS:
					responseStatus();
					break;
				case CloudCtrlEventAction.ACTION_IPOPEN:
					doIpOpen(command);
					break;
				case CloudCtrlEventAction.ACTION_IPCLOSE:
					doIpClose(command);
					break;
				case CloudCtrlEventAction.ACTION_PPPDCLOSE:
					doPppdClose();
					break;
				case CloudCtrlEventAction.ACTION_PPPDREDIAL:
					doPppdRedial();
					break;
				case CloudCtrlEventAction.ACTION_DEFAULT:
					doResetDefault();
					break;
				case CloudCtrlEventAction.ACTION_SHARESTAT:
					doShareState(command);
					break;
				case CloudCtrlEventAction.ACTION_ERROR:
					onErro(command);
					break;
				case CloudCtrlEventAction.ACTION_END:
					responseEnd();
					break;
				case CloudCtrlEventAction.ACTION_DATA:
					doData(obj);					
					break;
				case CloudCtrlEventAction.ACTION_RECVDATA:
					doRecvDataFromSocket(obj);
					break;
				default:
					Log.e("handleMessage unknow msg.what");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The raw bytes and the text travel together, so each handler can read back whichever form it
	 * needs by KEY_BYTES or KEY_STRING.
	 */
	private Message buildMessage(byte[] buff,String command,int action){
		Message msg = Message.obtain();
		msg.what = action;
		 Bundle data = new Bundle();  
		 data.putByteArray(KEY_BYTES, buff);  
         data.putString(KEY_STRING, command);  
         msg.setData(data);
		return  msg;
	}
	private Message buildMessage(byte[] buff,String command){

		int action = CloudCtrlEventAction.parseActionId(command);
		return buildMessage( buff, command,action);
	}
	//A,GETSTATUS,B//查询状态
	public void responseStatus(){
		try {
			if(isVaild)
			{
				//SOCKET状态要和PPPD关联，
				int socket = getSocketstatus();
				int serial = getSerialstatus();
				int pppd = getPppdstatus();
				// The socket value is OPENED or CLOSED and is compared with YES, which shares the
				// value 1. Example: socket 1 and pppd 0 drop the socket, and since pppd is not YES
				// the reply reports the socket as CLOSED: AT^STATUSIND,0,<serial>,0.
				if(socket==YES&&pppd==NO)//socket连接着，3g没有打开
				{
					this.socket.disConnect();
				}
				String command = String.format("AT^STATUSIND%s%s%s%s%s%s", SPLITECHAR,pppd==YES?socket:CLOSED,SPLITECHAR,serial,SPLITECHAR,pppd);
				sendToCloudCtrl(command);
				Log.i("responseStatus:%s", command);
			}else{
				Log.i("responseStatus isVaild false");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//A,IPOPEN，B,B,C,C,D,D//socket连接
	public void  doIpOpen(String command){
		try {
			// Expects comma-separated fields with the host at index 2 and the port at index 3; a
			// short command or a non-numeric port is caught and logged, and no status reply is
			// sent.
			String [] datas =command.split(SPLITECHAR);
			String ip = datas[2];
			int port = Integer.valueOf(datas[3]);
			Log.w("doIPOpen:"+ip+":"+port);
			socket.connect(ip, port);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//A,IPCLOSE，B,B//socket断开
	public void  doIpClose(String command){
		Log.e("doIpClose:");
		socket.disConnect();	//关闭socket,和pppd状态无关
		responseStatus();
	}
	//A,PPPDCLOSE, B,B//关闭pppd3g
	public void doPppdClose(){
		try {
			Log.e("doPppdClose:");
			PppdManager.setMobileDataStatus(context, false);	//关闭3g
			responseStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//A,PPPDREDIAL,B//重拨pppd
	public void doPppdRedial(){
		try {
			Log.e(" doPppdRedial");
			PppdManager.resetMobileDataEnabled(context);	//开启3g
			responseStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//A,DEFAULT,B//恢复默认状态
	public void doResetDefault(){
		Log.e(" doResetDefault");
		PppdManager.setMobileDataStatus(context, false);	//关闭3g
		socket.disConnect();
		responseStatus();
	}
	//C,SHARESTAT//开始切换
	public void  doShareState(String command){
		try {
			// Only a second field equal to 1 turns mobile data on; any other value leaves it
			// unchanged, and status is reported either way.
			boolean state = Integer.valueOf(command.split(SPLITECHAR)[1])==1?true:false;
			if(state){
				PppdManager.setMobileDataStatus(context, true);	//开启3g
			}
			responseStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//F,ERROR,A,B,C//
	public void onErro(String command){
		Log.e("recv cloudctrl Erro:"+ command);
		try {
			 String [] datas =command.split(SPLITECHAR);
			 int master = Integer.valueOf(datas[1]);
			 //status:1为socket连接异常
			 //status:0为pppd连接异常
			 int status = Integer.valueOf(datas[2]);
			 // Only master 1 with status 0 takes the reset path; every other pair is just logged.
			 if(master==YES&&status==NO){
				 //PPPD连接异常
				    socket.disConnect();
					PppdManager.resetMobileDataEnabled(context);		//重置3g

					String com1 = String.format("AT^ERROR%s%s%s%s%s%s", SPLITECHAR,0,SPLITECHAR,0,SPLITECHAR,0);
					sendToCloudCtrl(com1);
					Log.e("response cloudctrl onErro："+ com1);
					
					//等待pppd结果
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					//失败超过ERRO_MAX次，就给中心发送结束
					onErroEvent();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//G,END,K,//结束切换
	public void  responseEnd(){
		try {
			// The socket is closed and mobile data switched off before the AT^END,OK confirmation
			// goes out.
			socket.disConnect();
			PppdManager.setMobileDataStatus(context, false);	//关闭3g
			
			String command = "AT^END,OK";
			sendToCloudCtrl(command);
			Log.e("response cloudctrl End："+ command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doData(byte[] data){
		Log.i("recv cloudctrl forwarded message:"+data.length);
		socket.send(data);
	}
	/**
	 * Bytes from the socket go to the controller unchanged, subject to the isVaild check.
	 */
	public void doRecvDataFromSocket(byte[] data){
		sendToCloudCtrl(data);
	}
	public void requstShare(){
		try {
			String command = String.format("AT^SHARESTART");
			sendToCloudCtrl(command);
			Log.i("requstShare："+command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Synchronized because it is reached from both the socket error callback and the handler
	 * thread. With ERRO_MAX 3, failures one to three each send AT^SHARESTART, and the fourth in a
	 * row sends AT^END and disables all replies.
	 */
	private synchronized void onErroEvent(){
		erroCount++;
		Log.e("onErroEvent:"+erroCount);
		if(erroCount>ERRO_MAX){
			notifyEnd();
		}else{
			requstShare();
		}
	}
	/**
	 * Resetting here means only failures with no connect between them count toward the limit.
	 */
	private synchronized void onShareOk(){
		Log.e("onShareOk");
		erroCount=0;
	}
	private void notifyEnd(){
		try {
			String command = String.format("AT^END");
			sendToCloudCtrl(command);
			Log.i("notifyEnd："+command);
			// Cleared after the AT^END send, so that final message still passes the isVaild check.
			isVaild = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Every reply in this class goes through one of these two overloads, so once isVaild is false
	 * nothing more reaches the controller.
	 */
	private void sendToCloudCtrl(String command){
		if(isVaild){
			SerialPortManager.getInstance().sendToCloudCtrl(command);
		}else{
			Log.e("sendToCloudCtrl："+"isVaild false"+command);
		}
	}
	private void sendToCloudCtrl(byte[] command){
		if(isVaild){
			SerialPortManager.getInstance().sendToCloudCtrl(command);
		}else{
			Log.e("sendToCloudCtrl："+"isVaild false"+command);
		}
	}
}

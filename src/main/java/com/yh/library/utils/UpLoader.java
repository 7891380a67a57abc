package com.yh.library.utils;

import android.content.Context;

import com.yh.log.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpLoader {
	public static String releaseurl = "http://upload.example:8090/file/api-git/gpsstream.post?phone=%s&owner=%s&did=%s";

	/**
	 *
	 * @param context
	 * @param filepath
	 * @param phone  手机号
	 * @param owner  创建者
	 * @param did 	 设备号
	 * @return true if the server answered with status "success"
	 */
	public static boolean upload(Context context, String filepath, String phone, String owner , String did){
		boolean result = false;
		try{
			String url = releaseurl;
			String serverUrl = String.format (url,phone, owner,did);
			Log.e("start upload url:"+serverUrl+" file:"+filepath);
			System.out.println("upload start:"+serverUrl);
			result = postStream(serverUrl,filepath);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	public static boolean postStream(String actionUrl, String uploadFile) {
		boolean result = false;

		int start = uploadFile.lastIndexOf("/")+1;
		int strend = uploadFile.length();
		String fileName = uploadFile.substring(start, strend);

		HttpURLConnection connection = null;
		try {
			URL pathUrl = new URL(actionUrl);
			// 打开连接
			connection = (HttpURLConnection) pathUrl.openConnection();
			connection.setDoInput(true);// 允许输入流，即允许下载
			connection.setDoOutput(true);// 允许输出流，即允许上传
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.addRequestProperty("FileName", fileName);
			// 设置请求体的类型是文本数据
			connection.setRequestProperty("content-type", "text/html");
			BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
			File file = new File(uploadFile);
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int numReadByte = 0;
			while ((numReadByte = fileInputStream.read(bytes, 0, 1024)) > 0) {
				out.write(bytes, 0, numReadByte);
			}
			out.flush();
			fileInputStream.close();

			// 获取服务器返回的信息
			InputStream is = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer buffer = new StringBuffer();
			String str = "";
			while ((str = reader.readLine()) != null) {
				buffer.append(str);
			}

			String resp = buffer.toString();
			System.out.println("upload end:"+resp);
			JSONObject job = new JSONObject(resp);
			String status = job.getString("status");
			if( (status != null) && (status.equals("success")) ){
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				connection = null;
			}
		}

		return result;
	}
}

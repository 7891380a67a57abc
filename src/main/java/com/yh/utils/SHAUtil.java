package com.yh.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAUtil {
	/**
	 * SHA摘要
	 * @param code 算法名称
	 * @param data 原始数据
	 * @return byte[] 摘要，算法不存在时为null
	 */
	private static byte[] Encode(String code, byte[] data) {
		byte[] shaDigest = null;
		try{
			MessageDigest md=MessageDigest.getInstance(code);
			shaDigest=md.digest(data);          
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}  		
		return shaDigest;
	}
	
	private static String toHexString(byte[] data){
		String res = null;
		if(data != null){
			res = "";
			for(byte b:data){
				res += String.format("%02x", b);
			}
		}
 		return res;
	}
	
	/**
	 * SHA_256加密
	 * @param data 原始数据
	 * @return byte[]
	 */
	public static byte[] sha256(byte[] data){
		return Encode("SHA-256", data);
	}
	
	/**
	 * SHA_512加密
	 * @param data 原始数据
	 * @return byte[]
	 */
	public static byte[] sha512(byte[] data){
		return Encode("SHA-512", data);
	}
	
	/**
	 * SHA-256加密
	 * @param message 原始消息
	 * @return SHA-256 String code
	 */
	public static String sha256(String message){
		return toHexString(Encode("SHA-256", message.getBytes()));
	}
	
	/**
	 * SHA-512加密
	 * @param message 原始消息
	 * @return SHA-512 String code
	 */
	public static String sha512(String message){
		return toHexString(Encode("SHA-512", message.getBytes()));
	}
}

package com.yh.utils;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class RegUtil {
	
	//电子邮箱
	private static Pattern patternEmail = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		 
	//电话号码
	private static Pattern patternPhone = Pattern.compile("^((\\+086\\-0[0-9]{2,3}\\-)|(0[0-9]{2,3}\\-))?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?$");
		 
	//手机号码
	private static Pattern patternMobile = Pattern.compile("^((\\+086\\-)|(086\\-))?((145|147)|(15[0-35-9])|(17[6-8])|((13|18)[0-9]))\\d{8}$");
		 
	//用户账号
	private static Pattern patternAccount = Pattern.compile("^[a-zA-Z0-9][a-zA-Z0-9_]{5,11}$"); 
	
	//用户客户名
	private static Pattern patternName = Pattern.compile("[a-zA-Z0-9\\u4E00-\\u9FA5][a-zA-Z0-9\\u4E00-\\u9FA5_]*"); 
		 
	//经度
	private static Pattern patternLongitude = Pattern.compile("(?:[0-9]|[1-9][0-9]|1[0-7][0-9])\\.[0-9]{1,8}|180");
	
	//纬度
	private static Pattern patternLatitude = Pattern.compile("(?:[0-9]|[1-8][0-9])\\.[0-9]{1,8}|90(?:\\.0{1,8})?");
		 
	//设备序列号ID(设备id)
	private static Pattern patternDeviceId = Pattern.compile("(^[0-9a-fA-F]{24}$)|(^[0-9a-fA-F]{32}$)");
	
	//主账户密码(MD5加密密码)
	private static Pattern patternPassword = Pattern.compile("^[0-9a-fA-F]{32}$");
	
	//车牌号
	private static Pattern patternCarLicense = Pattern.compile("^[\\u4E00-\\u9FA5][\\da-zA-Z]{1}[\\s\\-]?[\\da-zA-Z]{5}$");
	
	//SIM卡号ICCID
	private static Pattern patternICCID = Pattern.compile("^[a-zA-Z0-9]{1,20}$");
	
	/**
	 * 邮箱
	 * @param email 字符串
	 * @return 是否是邮箱地址
	 */
	public static boolean Email(String email){
		 return StringUtils.isBlank(email) ? false : patternEmail.matcher(email).matches();
	}

	/**
	 * 电话
	 * @param phone 字符串
	 * @return 是否是电话号码
	 */
	public static boolean Phone(String phone){
		 return StringUtils.isBlank(phone) ? false : patternPhone.matcher(phone).matches();
	}

	/**
	 * 手机
	 * @param mobile 字符串
	 * @return 是否是手机号码
	 */
	public static boolean Mobile(String mobile){
		 return StringUtils.isBlank(mobile) ? false : patternMobile.matcher(mobile).matches();
	}

	/**
	 * 检查账号
	 * @param userAccount 字符串
	 * @return 是否是合法的账号（允许大小写字母、数字和下划线，必须以字母或数字开头，且长度控制在6~12）
	 */
	public static boolean UserAccount(String userAccount){
		 return StringUtils.isBlank(userAccount) ? false : patternAccount.matcher(userAccount).matches();
	}

	/**
	 * 检查用户名称
	 * @param userName 字符串
	 * @return 是否是合法的用户名称（允许大小写字母、数字、汉字和下划线，不能以下划线开头）
	 */
	public static boolean UserName(String userName){
		 return StringUtils.isBlank(userName) ? false : patternName.matcher(userName).matches();
	}
 
	/**
	 * 经度
	 * @param longitude 字符串
	 * @return 是否是经度
	 */
	public static boolean Longitude(String longitude){
		 return StringUtils.isBlank(longitude) ? false : patternLongitude.matcher(longitude).matches();
	}	
	
	/**
	 * 纬度
	 * @param latitude 字符串
	 * @return 是否是纬度
	 */
	public static boolean Latitude(String latitude){
		 return StringUtils.isBlank(latitude) ?  false : patternLatitude.matcher(latitude).matches();
	}	
	
	/**
	 * 客户端ID
	 * @param deviceID 字符串
	 * @return 是否是客户端ID
	 */
	public static boolean Device(String deviceID){
		 return StringUtils.isBlank(deviceID) ?	 false : patternDeviceId.matcher(deviceID).matches();
	}

	/**
	 * 车牌号
	 * @param carLicense 字符串
	 * @return 是否是车牌号
	 */
	public static boolean CarLicense(String carLicense){
		 return StringUtils.isBlank(carLicense) ?  false : patternCarLicense.matcher(carLicense).matches();
	}

	/**
	 * SIM卡号ICCID
	 * @param ICCID 字符串
	 * @return 是否是ICCID
	 */
	public static boolean ICCID(String ICCID){
		 return StringUtils.isBlank(ICCID) ?  false : patternICCID.matcher(ICCID).matches();
	}
	
	/**
	 * 检查MD5加密后的密码
	 * @param password 字符串
	 * @return 是否是32位十六进制的MD5密码
	 */
	public static boolean password(String password){
		 return StringUtils.isBlank(password) ? false : patternPassword.matcher(password).matches();
	}
	
	public static void main(String[] args) {
		System.err.println(CarLicense("京N 9AW08"));
		System.err.println(CarLicense("京N9AW08"));
		System.err.println(CarLicense("京N-9AW08"));
		System.err.println(Longitude("108.413133"));
		System.err.println(Latitude("22.817153"));
	}
}

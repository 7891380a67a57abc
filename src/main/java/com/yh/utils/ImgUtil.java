/*
 * Converts path strings to and from Base64 text, and writes image bytes to a new file named by the
 * current time plus the extension of a given file name. Both Base64 directions use the platform
 * default charset, so a round trip gives back the original path only on the same platform.
 */
package com.yh.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.util.Base64;

public class ImgUtil {
	/**
	 * 图片路径转化（Base64编码）
	 * @param imgPath String
	 * @return String
	 */
	public static String encodeImgPath(String imgPath){
		// Blank input, meaning null, empty or only whitespace, gives an empty string rather than
		// an encoding of the whitespace.
		if(StringUtils.isBlank(imgPath)){
			return "";
		}
		return new String(Base64.encodeBase64(imgPath.getBytes()));
	}
	/**
	 * 图片路径转化（Base64解码）
	 * @param imgPath String
	 * @return String
	 */
	public static String decodeImgPath(String imgPath){
		if(StringUtils.isBlank(imgPath)){
			return "";
		}
		return new String(Base64.decodeBase64(imgPath.getBytes()));
	}
	
	/**
	 * 保存图片
	 * @param path 保存目录
	 * @param fileName 原文件名（取其扩展名）
	 * @param file 图片数据
	 * @return 保存的文件名，数据为空时返回空串，失败时返回null
	 */
	public static String saveImg(String path, String fileName, byte[] file){
		// An empty or null byte array skips all file work, and the method returns "".
		String savePath = "";
		if(null != file && file.length > 0){
			FileOutputStream fileOutputStream = null;
			// The name is appended straight onto path, so the directory string needs its own
			// trailing separator.
			savePath = DateUtil.curTime() + FileUtil.getFileExternWithDot(fileName);
			File tempFile = new File(path + savePath);
			// A file with the same time-based name is deleted first, so the new data replaces it.
			if(tempFile.exists()){
				tempFile.delete();
			}
			try{
				fileOutputStream = new FileOutputStream(tempFile);
				BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
				bos.write(file);
				bos.flush();
				bos.close();
			}catch(Exception e){
				// null signals a write failure, as distinct from "" for empty data.
				savePath = null;
			}finally{
				// Closing the raw stream here also covers the case where write throws before
				// bos.close runs.
				if(fileOutputStream != null){
					try{
						fileOutputStream.close();
					}catch(Exception e){
					}
				}
			}
		}
		return savePath;
	}
}

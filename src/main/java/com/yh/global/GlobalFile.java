/*
 * Persists two firmware version markers as one-line text files in the shared config directory and
 * reads them back, reporting failure through return values instead of exceptions.
 */
package com.yh.global;

import com.yh.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class GlobalFile {
	public final static String FILEPATH_UTC = "/mnt/sdcard/lanmerel/config/utc.ini";
	public final static String FILEPATH_STM32 = "/mnt/sdcard/lanmerel/config/stm32.ini";
	/**
	 * Creates missing directories and the file, then overwrites it with the version text; returns
	 * false if any step throws.
	 */
	public static boolean savaStm32Ver(String version)
	{
		boolean result =false;
		try {
			File xmlFile = new File(FILEPATH_STM32);
			if(!xmlFile.exists()){
				File parentFile = xmlFile.getParentFile();
				if(parentFile!=null && !parentFile.exists())
					parentFile.mkdirs();
				xmlFile.createNewFile();
			}
			PrintWriter pw = new PrintWriter(xmlFile);
			pw.write(version);
			pw.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("保存STM32版本%s->%s",version,result);
		return result;
	}
	public static String readStm32Ver()
	{
		// Returns "" when the file is missing or reading throws; an empty file yields null from
		// readLine.
		String version = "";
		try {
			File xmlFile = new File(FILEPATH_STM32);
			if(xmlFile.exists())
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new FileInputStream(xmlFile)));
				version = br.readLine();
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("读取Stm32版本%s",version);
		return version;
	}
	public static boolean savaUtcVer(String version)
	{
		boolean result =false;
		try {
			File xmlFile = new File(FILEPATH_UTC);
			if(!xmlFile.exists()){
				File parentFile = xmlFile.getParentFile();
				if(parentFile!=null && !parentFile.exists())
					parentFile.mkdirs();
				xmlFile.createNewFile();
			}
			PrintWriter pw = new PrintWriter(xmlFile);
			pw.write(version);
			pw.close();
			result =true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("保存UTC版本%s->%s",version,result);
		return result;
	}
	/**
	 * Parses the first line as an int; a missing file, an empty file or non-numeric text all yield
	 * 0, for example "12a" gives 0.
	 */
	public static int readUtcVer()
	{
		int version = 0;
		try {
			File xmlFile = new File(FILEPATH_UTC);
			if(xmlFile.exists())
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new FileInputStream(xmlFile)));
				String ver = br.readLine();
				br.close();
				version=Integer.valueOf(ver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("读取UTC版本%s",version);
		return version;
	}
}

/*
 * Parses a flat XML document into a map from element name to text and returns those values with
 * surrounding spaces removed. loadConfigFile(String) opens the file and hands the stream to
 * loadConfigFile(InputStream), which fills a new instance and closes the stream. Callers then read
 * individual values through getConfig.
 */
package com.yh.multimedia.config;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigFile {

	private Map<String, String> map = new HashMap<String, String>();
	private String name;

	public void insert(String key, String value) {
		// The first value for a key wins, so later elements with the same name are ignored.
		if (!map.containsKey(key)) {
			map.put(key, value);
		}
	}

	public String getTableName() {
		return name;
	}

	public void setTableName(String name) { // 设置表名
		this.name = name;
	}

	public String getConfig(String idString) {
		String string = "";
		try {
			string = map.get(idString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing key gives an empty string, never null.
		if (string != null) {
			string = GetElementText(string);
		} else {
			string = "";
		}

		return string;
	}

	/**
	 * Only the space character is trimmed, not tabs or newlines: "  on " gives "on" and "" gives
	 * "". An all-space string such as "   " sets st to 0 while en keeps its start value of 2, so
	 * it is returned unchanged.
	 */
	public static String GetElementText(String str) {
		if (str != null) {

			int st = 0;
			int en = str.length() - 1;

			while (st < str.length() && str.charAt(st) == ' ') {
				st++;
			}
			//全为空格
			if (st == str.length()) {
				st = 0;
			} else {
				while (en >= 0 && str.charAt(en) == ' ') {
					en--;
				}
			}
			return str.substring(st, en + 1);
		}
		return "";
	}

	public static ConfigFile loadConfigFile(String file) {
		ConfigFile configFile = null;
		File xmlFile = new File(file);
		// A missing or unreadable file gives null rather than an empty instance.
		if (xmlFile.exists() && xmlFile.canRead()) {
			try {
				InputStream inputStream = new FileInputStream(xmlFile);
				configFile = ConfigFile.loadConfigFile(inputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return configFile;
	}

	public static ConfigFile loadConfigFile(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		ConfigFile configFile = new ConfigFile();
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(inputStream, "utf-8");
			
			
			int eventType;
			String tag;
			eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					// Depth 1 is the root element, so only its descendants are stored. nextText
					// moves the parser to the end tag, and an element that has child elements
					// throws XmlPullParserException, which stops the parse.
					if (xmlParser.getDepth() > 1) {
							tag = xmlParser.getName();
							configFile.insert(tag, xmlParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return configFile;
	}

}

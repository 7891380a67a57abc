/*
 * Offers JSON conversion in two styles: org.json for maps and lists of maps, and fastjson for
 * beans and generic objects. load and save read or write a whole file in UTF-8 through deserialize
 * and serialize, so a saved object loads back as the same class.
 */
package com.yh.utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	private static final String DEFAULT_CHARSET_NAME = "UTF-8";

	/**
	 * A null or empty map gives "" rather than "{}".
	 */
	public static String map2json(Map<String, Object> map) {
		String json = "";
		if (map != null && map.size() > 0) {
			JSONObject jsonObject = new JSONObject(map);
			json = jsonObject.toString();
		}

		return json;
	}

	/**
	 * Wraps the maps in an array under key; for example, key "items" with two maps gives
	 * {"items":[{...},{...}]}. A null or empty list gives "".
	 */
	public static String list2json(List<Map<String, Object>> list, String key) throws org.json.JSONException {
		String json = "";
		if (list != null && list.size() > 0) {
			JSONObject mJsonObject = new JSONObject();
			JSONArray jarr = new JSONArray();
			for (Map<String, Object> l : list) {
				jarr.put(map_2_json(l));
			}
			mJsonObject.put(key, jarr);
			json = mJsonObject.toString();
		}
		return json;
	}

	/**
	 * Returns null for a null or empty map, which list2json then adds to the array as is.
	 */
	public static JSONObject map_2_json(Map<String, Object> map) {
		JSONObject mJsonObject = null;
		if (map != null && map.size() > 0) {
			mJsonObject = new JSONObject(map);
		}
		return mJsonObject;
	}

	/**
	 * 将对象转换为json字符串
	 * 
	 * @param bean
	 * @return String(json)
	 */
	public static String beanToJson(Object bean) {
		Object jsonObject = JSON.toJSON(bean);
		String json = jsonObject.toString();
		return json;
	}

	/**
	 * 将对象序列化为json字符串
	 * 
	 * @param object
	 * @return String(json)
	 */
	public static <T> String serialize(T object) {
		String jsonObj = JSON.toJSONString(object);
		return jsonObj;
	}

	/**
	 * 将json字符串转换为bean对象
	 */
	public static <T> T deserialize(String string, Class<T> clz) {
		T t = JSON.parseObject(string, clz);
		return t;
	}

	public static <T> T load(Path path, Class<T> clz) throws IOException {
		// Reads the entire file into memory before parsing.
		String string = new String(Files.readAllBytes(path), DEFAULT_CHARSET_NAME);
		return deserialize(string, clz);
	}

	public static <T> void save(Path path, T object) throws IOException {
		// Missing parent directories are created first; a bare file name has no parent and skips
		// this.
		if (path.getParent() != null && Files.notExists(path.getParent()))
			Files.createDirectories(path.getParent());
		// TRUNCATE_EXISTING keeps old bytes from trailing after a shorter new document.
		Files.write(path,
				serialize(object).getBytes(DEFAULT_CHARSET_NAME),
				StandardOpenOption.WRITE,
				StandardOpenOption.CREATE,
				StandardOpenOption.TRUNCATE_EXISTING);
	}

}

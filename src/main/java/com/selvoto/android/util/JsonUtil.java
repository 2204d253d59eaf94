/*
 * Converts between JSON and Java objects with Gson. Each call builds a fresh Gson from one shared
 * builder whose date format is yyyy-MM-dd HH:mm:ss, so Date fields parse and print in that
 * pattern.
 */
package com.selvoto.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Json工具类
 * 
 */
public final class JsonUtil {
	static final GsonBuilder gsonBuilder = new GsonBuilder();
	static {  
		gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
	} 

	/**
	 * 将json对象转为java
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T fromJson3(String json, Class<T> classOfT) {
		Gson gson = gsonBuilder.create();
		return gson .fromJson(json, classOfT);
	}
	
	/**
	 * 将json对象转为java
	 * 
	 * @param json
	 * @param valueType
	 * @return
	 */
	public static <T> T fromJson2(String json, Type valueType) {
		// Takes a Type so generic targets such as lists keep their element type.
		Gson gson = gsonBuilder.create();
		return gson.fromJson(json, valueType);
	}
	

	/**
	 * 将java对象转为json
	 * 
	 * @param value
	 * @return
	 */
	public static String toJson2(Object value) {
		Gson gson = gsonBuilder.create();
		return gson.toJson(value);
	}
}

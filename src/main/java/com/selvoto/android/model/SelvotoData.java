/*
 * Envelope for data exchanged with the server: an error message, a block flag and a map from
 * string keys to string values, where structured values are stored as JSON text. fromJson and
 * toJsonString convert the whole envelope with Gson using the yyyy-MM-dd HH:mm:ss date format, and
 * the typed getters parse single entries on demand. isSuccess reports success when errorMsg is
 * null or empty, so callers check it before reading content.
 */
package com.selvoto.android.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: SelvotoData
 * </p>
 * <p>
 * Description: POPERSON应用数据实体
 * </p>
 * 
 * 
 */
public class SelvotoData implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 5369449789709652179L;
	
	public static final String POPERSONDATA_KEY = "selvotoData";
	//错误提示信息
	private String errorMsg;
	//兼容直接块处理
	private boolean block;
	//参数Map
	private Map<String,String> content = new HashMap<String, String>();

	/**
	 * 将jsonStr转换为PopersonData对象
	 * @param data
	 * @return
	 */
	public static SelvotoData fromJson(String data) {
		if(StringUtil.isEmpty(data)){
			return null;
		}
		Gson gson = new GsonBuilder().
                setDateFormat("yyyy-MM-dd HH:mm:ss").
                create();
		return gson.fromJson(data, new TypeToken<SelvotoData>() {}.getType());
	}
	
	/**
	 * 如果对象为其他类型将转换为Json字符串传递
	 * @param key
	 * @return
	 */
	public String getContent(String key) {
		return content.get(key);
	}

	public Map<String,String> getContent() {
		return content;
	}

	public Date getContentDate(String key) {
		String date = content.get(key);
		if(!StringUtil.isEmpty(date)){
			return DateUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss");
		}
		return null;
	}
	
	public Double getContentDouble(String key) {
		String value = content.get(key);
		// Returns null rather than throwing when the key is missing or the value fails
		// StringUtil's check, so callers must handle null; the Date, Integer and Long getters
		// behave the same way.
		if(!StringUtil.isEmpty(value) && StringUtil.isDecimal(value)){
			return Double.parseDouble(value);
		}
		return null;
	}

	public Integer getContentInteger(String key) {
		String value = content.get(key);
		if(!StringUtil.isEmpty(value) && StringUtil.isInteger(value)){
			return Integer.parseInt(value);
		}
		return null;
	}

	public Long getContentLong(String key) {
		String value = content.get(key);
		if(!StringUtil.isEmpty(value) && StringUtil.isInteger(value)){
			return Long.parseLong(value);
		}
		return null;
	}

	/**
	 * 值为long的JSON数组
	 * 
	 * @param key
	 * @return
	 */
	public List<Long> getContentLongList(String key) {
		List<Long> result = new ArrayList<Long>();
		String values = content.get(key);
		// A missing or empty value gives a new empty list; otherwise the text is parsed as a JSON
		// array of longs.
		if (StringUtil.isEmpty(values)) {
			return result;
		}
		result = JsonUtil.fromJson2(values, new TypeToken<List<Long>>() {
		}.getType());
		return result;
	}

	public String getContentString(String key) {
		return content.get(key);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public JSONObject getJsonObject(String key) throws JSONException {
		//将源数据转化为json对象
		JSONObject contentJson = new JSONObject(content);
		//try 如果isNull,返回的是null，并不是抛出异常
		if(!contentJson.isNull(key)){
			// The stored value is itself JSON text, so it is parsed a second time; text that is
			// not a JSON object throws JSONException to the caller.
			return new JSONObject(contentJson.getString(key));
		}else{
			return null;
		}
	}
	
	public ArrayList<JSONObject> getJsonObjectList(String key) throws JSONException{
		JSONObject contentJson = new JSONObject(content);
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		if(!contentJson.isNull(key)){
			//将源数据转化为json数组
			JSONArray jsonArray = new JSONArray(contentJson.getString(key));
			int num = jsonArray.length();
			for(int i = 0;i < num;i++){
				// optJSONObject yields null for an element that is not an object, so the list
				// keeps one entry per array element. Example: [{"a":1},5] gives a list of two
				// entries, the second null.
				list.add(jsonArray.optJSONObject(i));
			}
			return list;
		}else{
			return list;
		}
	}

	/***
	 * 转换对象JSON以指定类型返回（支持泛型）
	 * 
	 * @param key
	 *            对象主键
	 * @param moduleClass
	 *            对象类
	 * @return
	 */
	public <T> T getObjectFromJsonValue(String key, Class<T> moduleClass) {
		String json = content.get(key);
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return JsonUtil.fromJson3(json, moduleClass);
	}

	/***
	 * 转换对象JSON以指定类型返回（支持泛型）
	 * 
	 * @param key
	 *            对象主键
	 * @param type
	 *            对象类型
	 * @return
	 */

	public <T> T getObjectFromJsonValue(String key, Type type) {
		String json = content.get(key);
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return JsonUtil.fromJson2(json, type);
	}
	
	public boolean isBlock() {
		return block;
	}

	public boolean isSuccess() {
		return errorMsg == null || errorMsg.length() == 0;
	}
	
	public SelvotoData put(String key, String value) {
		// Returns this so calls can be chained, as in put("a","1").put("b","2").
		content.put(key, value);
		return this;
	}

	public void putContent(String key, Object content){
		// Java picks this overload when the argument's static type is not String and stores
		// JsonUtil's JSON text for it; a String-typed argument goes to the overload below and is
		// stored as is.
		this.content.put(key, JsonUtil.toJson2(content));
	}

	public void putContent(String key, String content){
		this.content.put(key, content);
	}

	public void setBlock(boolean block) {
		this.block = block;
	}
	
	public void setContent(Map<String,String> content) {
		// Replaces the map itself, so every getter reads whatever map is passed; a null map makes
		// them throw NullPointerException.
		this.content = content;
	}
	
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public String toJsonString() {
		Gson gson = new GsonBuilder().
                setDateFormat("yyyy-MM-dd HH:mm:ss").
                create();
		return gson.toJson(this);
	}

}

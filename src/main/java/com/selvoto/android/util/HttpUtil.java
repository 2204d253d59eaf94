/*
 * Static helpers for reading the installed version name and the device ANDROID_ID, turning an
 * Apache HTTP entity into a string, and parsing a JSON reply into CurrentLocationResult objects.
 * readResponseBody unwraps gzip, picks a charset and buffers the whole body in memory.
 * parseLocationResults takes such a string and maps each element of its "results" array field by
 * field, keeping whatever it managed to parse.
 */
package com.selvoto.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.selvoto.android.model.CurrentLocationResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助类
 * 
 */
public final class HttpUtil {

	//取应用程序版本号（显示在应用程序上的版本号）
	public static String getVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// Reached only when the package manager cannot find this app's own package; the caller
		// gets null instead of an exception.
		return null;
	}
	
	
	//取本机客户端标识（ANDROID_ID，同一设备上本应用的每次请求都相同）
	public static String getClientId(Context context) {
		// Returns the secure-settings ANDROID_ID string as the system provides it; this method
		// adds no fallback if that value is null.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	
	//读取http返回的字符串
	public static String readResponseBody(HttpEntity entity) throws IOException
	{
	    if (entity == null)
	      throw new IllegalArgumentException("HTTP entity may not be null");
	    InputStream inputStream = entity.getContent();
	    // A null content stream gives an empty string rather than an exception.
	    if (inputStream == null)
	    	return "";
	    // The stream is wrapped only when the Content-Encoding header contains "gzip", for example
	    // "gzip" or "x-gzip"; any other encoding is read as is.
	    if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip"))
	    	inputStream = new GZIPInputStream(inputStream);
	    // A declared length above Integer.MAX_VALUE is rejected here, before the long value is
	    // cast to int below.
	    if (entity.getContentLength() > 2147483647L)
	      throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
	    int i = (int)entity.getContentLength();
	    // An unknown length is reported as -1, so the buffer starts at 4096 chars; CharArrayBuffer
	    // grows as needed in either case.
	    if (i < 0)
	    	i = 4096;
	    String charsetStr = EntityUtils.getContentCharSet(entity);
	    if (charsetStr == null)
	    	charsetStr = null;
	    String charEncStr = charsetStr;
	    // If Content-Type names no charset, the body is decoded as ISO-8859-1, which maps each
	    // byte to exactly one char.
	    if (charEncStr == null)
	    	charEncStr = "ISO-8859-1";
	    InputStreamReader reader = new InputStreamReader(inputStream, charEncStr);
	    CharArrayBuffer buffer = new CharArrayBuffer(i);
	    try
	    {
	      // Reads in 1024-char chunks until end of stream; closing the reader in finally also
	      // closes the stream underneath it, including the gzip wrapper.
	      char[] chars = new char[1024];
	      int j;
	      while ((j = reader.read(chars)) != -1)
	        buffer.append(chars, 0, j);
	    }finally{
	      reader.close();
	    }
	    return buffer.toString();
	}
	
	
	//解析返回的查询结果为JSON 的 List
	public static List<CurrentLocationResult> parseLocationResults(String results){
        // The list is returned even after a JSON error, holding the elements parsed before the
        // failure, or none.
        List<CurrentLocationResult> listResult = new ArrayList<CurrentLocationResult>();
        try {
            JSONObject j = new JSONObject(results);
            // Expects a top-level object with a "results" array; if the key is missing, a
            // JSONException is thrown and an empty list is returned.
            JSONArray ja = j.getJSONArray("results");
            //使用 json 解析
            for(int i =0;i<ja.length();i++){
                CurrentLocationResult cr = new CurrentLocationResult();
                JSONObject jo=ja.getJSONObject(i);
                // Each field is copied only when its key is present and not JSON null; absent
                // fields are left unset by this method.
                if(!jo.isNull("name")){
                    cr.setName(jo.getString("name"));
                }
                if(!jo.isNull("location")){
                    // A present "location" must contain numeric "lat" and "lng"; if either is
                    // missing, the exception stops parsing for all remaining elements.
                    cr.setLatitude(jo.getJSONObject("location").getDouble("lat"));
                    cr.setLongitude(jo.getJSONObject("location").getDouble("lng"));
                }
                if(!jo.isNull("address")){
                    cr.setAddress(jo.getString("address"));
                }
                if(!jo.isNull("telephone")){
                    cr.setTelephoneNum(ja.getJSONObject(i).getString("telephone"));
                }
                if(!jo.isNull("detail_url")){
                    cr.setDetailUrl(ja.getJSONObject(i).getString("detail_url"));
                }
                if(!ja.getJSONObject(i).isNull("tag")){
                    cr .setTag(ja.getJSONObject(i).getString("tag"));
                }
                if(!ja.getJSONObject(i).isNull("uid")){
                    cr .setUid(ja.getJSONObject(i).getString("uid"));
                }

                listResult.add(cr);
            }
        } catch (JSONException e) {
            // The error is only printed, so the caller cannot tell a failed parse from an empty
            // result set.
            e.printStackTrace();
        }
        return listResult;
    }
		
	
	
}

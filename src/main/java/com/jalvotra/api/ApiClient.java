/*
 * Sends POST requests to one app service endpoint through a shared HttpClient, logging each
 * request first. Each public method fills RequestParams with a fixed key value plus its own fields
 * and hands them to post, which passes the callback on unchanged. The first two methods also add
 * the app type read from the raw property resource.
 */
package com.jalvotra.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import jalvotra.app.android.yyago.R;

import com.jalvotra.http.HttpClient;
import com.jalvotra.http.RequestParams;
import com.jalvotra.http.ResponseCallback;
import com.jalvotra.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Properties;

@SuppressLint("SimpleDateFormat")
public class ApiClient {
	
	private static HttpClient client;
	
    static {
        // Created once at class load and shared by every request; the timeout of 10000
        // milliseconds is ten seconds.
        client = new HttpClient();
        client.setTimeout(10000);
    }
    
    /**
     * 获取配置文件里的app类型
     */
    private static String getAppId(Context context){
    	// Returns null when the resource cannot be read or has no appId entry.
    	String appId = null;
    	Properties properties = new Properties();
        try {
        	InputStream in = context.getResources().openRawResource(R.raw.property);
        	properties.load(in);
        	in.close();
        	appId = properties.getProperty("appId");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return appId;
    }
    
    /**
     * 获取app信息
     */
    public static void fetchAppInfo(Context context, ResponseCallback callback){
    	String url = "https://service.example/api/app";
    	RequestParams params = new RequestParams();
		params.put("key", "980001");
		params.put("app_type", getAppId(context));
		post(url, params, callback);
    }
    
    /**
     * 获取版本更新列表
     */
    public static void fetchUpdateList(Context context, Integer oldVersionInt, Integer newVersionInt, int pageNum, ResponseCallback callback){
    	String url = "https://service.example/api/app";
    	RequestParams params = new RequestParams();
		params.put("key", "980003");
		// Both Integer arguments must be non-null because toString is called on them; a pageNum of
		// 3 is sent as the string 3.
		params.put("from_version", oldVersionInt.toString());
		params.put("target_version", newVersionInt.toString());
		params.put("app_type", getAppId(context));
		params.put("num",""+pageNum);
		post(url, params, callback);
    }
    
    /**
     * 发送更新日志
     */
    public static void reportUpdateLog(Context context, String oldVersion, String newVersion, ResponseCallback callback){
    	String url = "https://service.example/api/app";
    	RequestParams params = new RequestParams();
		params.put("key", "980002");
		// This value is kept only if UTF-8 encoding fails. Otherwise it is replaced by a
		// URL-encoded Chinese message that gives the current time, the change from oldVersion to
		// newVersion, and an online count of -1 for the old version and +1 for the new one.
		String log_content = "errorCode";
		try {
			log_content = URLEncoder.encode(""+DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()) + "从【" + oldVersion + "】版本更新到最新版本【" + newVersion + "】。【" + oldVersion + "】版本在线人数-1， 【" + newVersion + "】版本在线人数+1", "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		params.put("log_content", log_content);
		params.put("old_version", oldVersion);
		params.put("new_version", newVersion);
		
		post(url, params, callback);
    }

    public static void post(String url, RequestParams params,ResponseCallback callback) {
        if (null != params) {
        	LogUtils.log("RequstClient", "发起post请求:" + url + "?" + params.toString());
        } else {
        	LogUtils.log("RequstClient", "发起post请求:" + url);
        }
        client.post(url,params,callback);
    }

}

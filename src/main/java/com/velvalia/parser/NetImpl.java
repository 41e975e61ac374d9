/*
 * Keeps one shared xUtils HttpUtils client, created on first use with a 30-second timeout, three
 * retries and a cache expiry of 30. Each method is a thin wrapper that sends a GET or POST through
 * it to the caller's RequestCallBack. The requestCommon variants put a value into the url query
 * parameter of a shop endpoint. The other methods send to a URL built by or passed to the caller.
 */
package com.velvalia.parser;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetImpl {

	HttpUtils http;

	/**
	 * Null until the first getInstance call.
	 */
	private static NetImpl uniqueInstance = null;

	/**
	 * 私有化本类的构造函数
	 **/
	private NetImpl() {
		http = new HttpUtils();
		http.configTimeout(30 * 1000);
		http.configRequestRetryCount(3);
		http.configCurrentHttpCacheExpiry(30);

	}

	/**
	 * The client is shared, so this changes the cache expiry for every later request from any
	 * caller.
	 */
	public void setCurrentCacheExpiryTime(long CacheExpiryTime) {
		http.configCurrentHttpCacheExpiry(CacheExpiryTime);

	}

	/**
	 * 取得该类实例的唯一入口
	 **/
	public static NetImpl getInstance() {
		// The first call creates the instance and later calls return the same one.
		if (uniqueInstance == null) {
			uniqueInstance = new NetImpl();
		}
		return uniqueInstance;
	}

	/**
	 * 以 POST 方式请求给定的 url
	 * @param url 
	 * @param callBack
	 */
	public void requestUrl(String url, RequestCallBack<String> callBack) {
		System.out.println("url === "+ url);

		// No params are attached, so any query must already be part of url.
		http.send(Constant.METHODPOST, url, callBack);
	}
	
	/**
	 * 以 POST 方式请求给定的 url
	 * @param url 
	 * @param callBack
	 */
	public void requestUrlPost(String url, RequestCallBack<String> callBack) {
		http.send(Constant.METHODPOST, url, callBack);
	}
	

	/**
	 * 将 Json 作为 url 参数,以 GET 方式请求 HOST
	 * @param Json
	 * @param callBack
	 */
	public void requestCommon(String Json, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		// The value is added as given. requestCommon3 URL-encodes it first.
		params.addQueryStringParameter("url", Json);
		http.send(Constant.METHODGET, InterfaceConstant.HOST, params, callBack);
		System.out.println(InterfaceConstant.HOST);
	}
	
	public void requestCommon3(String Json, RequestCallBack<String> callBack)
	{
		RequestParams params = new RequestParams();	
		try {
			// If UTF-8 encoding throws, the request is never sent and callBack is never called.
			params.addQueryStringParameter("url", URLEncoder.encode(Json, "UTF-8"));
			http.send(Constant.METHODGET, InterfaceConstant.HOST, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	
	}	
	
	public void requestCommon4(String Json, RequestCallBack<String> callBack)
	{
		RequestParams params = new RequestParams();	
		try {
			params.addQueryStringParameter("url", URLEncoder.encode(Json, "UTF-8"));
			// Same as requestCommon3 but targets HOST2, which has no "?url=" suffix, so the query
			// comes only from params.
			http.send(Constant.METHODGET, InterfaceConstant.HOST2, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	
	}		
	
	public void requestCommon2(String url, RequestCallBack<String> callBack) {
		http.send(Constant.METHODGET, url, callBack);
	}

	
	/**
	 * 按类型请求资讯数据
	 * @param type 
	 * @param callBack
	 */
	public void requestInformation(String type, RequestCallBack<String> callBack) {
		// type is concatenated without encoding and pageno is left empty.
		http.send(Constant.METHODGET,
				"http://www.walletapi.example/data_inte.php?type=" + type + "&pageno=", callBack);
		

	}
	

}

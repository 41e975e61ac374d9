/* Stand-in for xUtils 2.x ResponseInfo: carries the response body in the public field result. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

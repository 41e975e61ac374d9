/* Stand-in for xUtils 2.x RequestCallBack: the callbacks of HttpUtils.send, called on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Not called by the stand-in (no progress reports). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** Not called by the stand-in (requests cannot be stopped). */
	public void onStopped() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}

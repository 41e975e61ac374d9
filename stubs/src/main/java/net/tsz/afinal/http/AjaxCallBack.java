/* Stand-in for afinal AjaxCallBack: the callbacks of FinalHttp, called on the main thread. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when none was received. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

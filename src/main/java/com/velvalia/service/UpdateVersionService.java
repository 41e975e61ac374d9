package com.velvalia.service;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.application.AppContext;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.UpdateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start-up version check: asks the server's getversion action, as the settings screen does, and
 * tells the user to update when the server's version code is higher than the app's own.
 */
public class UpdateVersionService {

	private Context context;

	public UpdateVersionService(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		NetImpl.getInstance().requestUrl(AppContext.hostUrl + "/picload.do?method=getversion", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A reply without a JSON object only logs, it never crashes start-up.
					int vs = new JSONObject(UpdateUtil.JSONTokener(responseInfo.result)).getInt("versioncode");
					if (vs > UpdateUtil.getVersion(context))
						Toast.makeText(context, "请更新应用程序", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("version check failed: " + msg);
			}
		});
	}
}

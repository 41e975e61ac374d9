/*
 * Settings tab that wires four text views in its layout to actions: opening the nearby-person
 * screen, checking the app version against the server, opening the update-content screen, and
 * logging out after a confirmation dialog. onCreateView fetches the shared NetImpl before
 * onViewCreated attaches the listeners that use it. The version check cuts the outermost JSON
 * object out of the server text and compares its versioncode with the installed version. Logout
 * resets static login state in AppContext and ManagerFrament, then asks Type2Activity's instance
 * to show fragment 0.
 */
package com.velvalia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.application.AppContext;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.NearPersonActivity;
import com.velvalia.ui.R;
import com.velvalia.ui.Type2Activity;
import com.velvalia.ui.UpdateContentActivity;
import com.velvalia.utils.UpdateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFrament extends Fragment{

	/**
	 * Assigned in onCreateView, which runs before onViewCreated, so it is set before the update
	 * listener can fire.
	 */
	NetImpl netImpl;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		netImpl = NetImpl.getInstance();
		return inflater.inflate(R.layout.setting_fragment_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.nearPersonTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), NearPersonActivity.class));
			}
		});

		view.findViewById(R.id.settingUpdateTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer comes back later through this callback, not as a return value of
				// requestUrl.
				netImpl.requestUrl(AppContext.hostUrl+"/picload.do?method=getversion", new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result.toString());
						System.out.println(responseInfo.result+"====");
						String result = UpdateUtil.JSONTokener(responseInfo.result.toString());
                        try {
							// 截取返回内容中的 JSON 对象部分
							JSONObject object = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}")+1));
							int vs = object.getInt("versioncode");
							// Server 5 against installed 4 asks for an update, 4 against 4 reports
							// the latest version, and a server value below the installed one shows
							// nothing.
							if(vs > UpdateUtil.getVersion(getActivity()))
								Toast.makeText(getActivity(), "请更新应用程序", Toast.LENGTH_SHORT).show();
							else if(vs == UpdateUtil.getVersion(getActivity()))
								Toast.makeText(getActivity(), "当前是最新版本", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							// Malformed JSON or a missing versioncode key ends here with only a
							// stack trace and no toast.
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure is only written to standard output; the user sees no
						// message.
						System.out.println("click +1 error");
					}
				});

			}
		});
		view.findViewById(R.id.settingUpdateContentTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),UpdateContentActivity.class));
			}
		});
		view.findViewById(R.id.loginOutTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive button clears the session; the negative one only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("退出登录?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Toast.makeText(getActivity(), "退出登录成功", Toast.LENGTH_SHORT).show();
						// Both the flag and the user are cleared, the manager tab loads again on the
						// next login, then the host activity switches to fragment 0.
						AppContext.IS_LOGIN = false;
						AppContext.loginUser = null;
						ManagerFrament.isFirst = true;
						Type2Activity.getInstance().ToFragment(0);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				Dialog noticeDialog = builder.create();
				noticeDialog.show();
			}
		});
	}
}

/*
 * Logs a member in against the server and remembers them locally. initView prefills the form from
 * the first Member row in the local database, keeps the login button enabled only while both
 * fields hold text, and on click sends the URL-encoded name with an MD5 hash of the encoded
 * password. A successful reply is parsed into AppContext.loginUser, sets the login flag, starts
 * the user key request, replaces the stored Member row and closes the screen; codes 2 and 3 put a
 * message in errorTv and move focus. Returning from registration with RESULT_OK also closes this
 * screen.
 */
package com.velvalia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Member;
import com.velvalia.parser.InterfaceConstant;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.MD5;
import com.velvalia.utils.ToastUtils;
import com.velvalia.utils.TranCharset;
import com.velvalia.views.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * Request code for RegisterActivity, matched in onActivityResult.
	 */
	private final static int ToRegister = 3;// 注册界面 请求码
	private EditText userNameEt;
	private EditText userPwdEt;
	private TextView errorTv;// 错误提示
	private Button loginBtn;// 登录按钮

	private Member member;

	private NetImpl netImpl;

	/**
	 * xUtils database holding the remembered member; each successful login drops the table before
	 * saving, so it keeps one row.
	 */
	private DbUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		netImpl = NetImpl.getInstance();
		db = DbUtils.create(this);
		initView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from registration closes login; a cancelled registration leaves
		// the form open.
		if (requestCode == ToRegister && resultCode == Activity.RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {

		userNameEt = (EditText) this.findViewById(R.id.userNameEt);// 用户名输入框
		userPwdEt = (EditText) this.findViewById(R.id.userPwdEt);// 密码输入框
		try {
			// A null result leaves the fields empty; a database error is only logged and the form
			// also starts empty.
			member = db.findFirst(Member.class);
			if (member != null) {
				userNameEt.setText(member.getUserid());
				userPwdEt.setText(member.getPwd());
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		loginBtn = (Button) this.findViewById(R.id.loginBtn);
		errorTv = (TextView) this.findViewById(R.id.errorTv);
		this.findViewById(R.id.noUserTv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(LoginActivity.this,
								RegisterActivity.class), ToRegister);
					}
				});
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userNameStr, userPwdStr;
				try {
					// Both fields are URL-encoded first, so the MD5 below is taken over the
					// encoded password, not the typed one, and requestUserKey receives the same
					// encoded name and hash.
					userNameStr = URLEncoder.encode(userNameEt.getText()
							.toString(), "utf-8");
					userPwdStr = URLEncoder.encode(userPwdEt.getText()
							.toString(), "utf-8");
					System.out.println("username 编码后 "
							+ TranCharset.getEncoding(userNameStr) + " 编码前"
							+ TranCharset
									.getEncoding(userNameEt.getText().toString()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "数据格式转码失败",
							Toast.LENGTH_SHORT).show();
					// Abandons this login attempt after the toast; no request is sent.
					return;
				}
				netImpl.requestUrl(AppContext.hostUrl
						+ "MemberAction.do?method=userLoad&userName="
						+ userNameStr + "&pwd=" + MD5.GetMD5Code(userPwdStr)+"&loginip="+AppContext.remoteIP,
						new RequestCallBack<String>() {
							// Created in onStart and cancelled at the end of both onSuccess and
							// onFailure, so each request has its own dialog.
							private CustomProgressDialog customProgressDialog;

							@Override
							public void onStart() {
								customProgressDialog = CustomProgressDialog
										.createDialog(LoginActivity.this);
								customProgressDialog
										.setCanceledOnTouchOutside(false);
								customProgressDialog.show();
								super.onStart();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								System.out.println(responseInfo.result
										.toString());
								try {
									JSONObject temp = new JSONObject(
											responseInfo.result.toString());
									// resultcode 2 means the account does not exist and 3 a wrong
									// password, per the messages set; any other code is taken as
									// success and the body is parsed as a member.
									if (temp.getInt("resultcode") == 2) {
										errorTv.setText("此帐号不存在");
										userNameEt.requestFocus();
									} else if (temp.getInt("resultcode") == 3) {
										errorTv.setText("您输入的密码是错的 ");
										userPwdEt.requestFocus();
									} else {
										member = JsonParser.parserUserLogin(responseInfo.result);
										// If parsing yields null the screen stays open with no
										// message; only the dialog is closed below.
										if (member != null) {
											AppContext.loginUser = member;
											AppContext.IS_LOGIN = true;
											// saveMember is the same object as
											// AppContext.loginUser, so clearing its password also
											// clears it on the in-memory login user.
											Member saveMember = AppContext.loginUser;
											saveMember.setPwd(null);
											Type2Activity.currentItemId = 2;
											requestUserKey(userNameStr, MD5.GetMD5Code(userPwdStr));
											try {
												// Dropping the table first leaves a single stored
												// member, which initView reads back next time; the
												// saved row has a null password.
												db.dropTable(Member.class);
												db.save(saveMember);
											} catch (DbException e) {
												e.printStackTrace();
											}
											// finish runs before the dialog is cancelled below,
											// and the cancel still happens since it is later in
											// the same method.
											finish();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									errorTv.setText("数据解析出错 ");
									userPwdEt.requestFocus();
								}
								// Reached after each branch above, including a JSON error, so the
								// dialog closes once a reply has been handled.
								customProgressDialog.cancel();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								ToastUtils.show(LoginActivity.this,
										R.string.requestError);
								customProgressDialog.cancel();
							}
						});
			}
		});
		// Sets the button state for the prefilled or empty fields; the listeners below repeat it
		// on every focus change and every edit of either field.
		check();
		userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				check();
				System.out.println("username change");
			}
		});
		userNameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				check();
			}
		});
		userPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				check();
				System.out.println("userpwd change");
			}
		});
		userPwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				check();
			}
		});
	}

	/**
	 * The button is enabled only when both fields are non-empty; e.g. name "a" with an empty
	 * password disables it and makes the password field focusable, while an empty name makes the
	 * name field focusable. The enabled background is set only in the last branch.
	 */
	private void check() {
		String userName = userNameEt.getText().toString();
		String userPwd = userPwdEt.getText().toString();
		if (userName.equals("") && userPwd.equals("")) {
			loginBtn.setEnabled(false);
			loginBtn.setTextColor(this.getResources()
					.getColor(R.color.CCCColor));
			userNameEt.setFocusable(true);
		} else if (userName.equals("") && !userPwd.equals("")) {
			loginBtn.setEnabled(false);
			loginBtn.setTextColor(this.getResources()
					.getColor(R.color.CCCColor));
			userNameEt.setFocusable(true);
		} else if (!userName.equals("") && userPwd.equals("")) {
			loginBtn.setEnabled(false);
			loginBtn.setTextColor(this.getResources()
					.getColor(R.color.CCCColor));
			userPwdEt.setFocusable(true);
		} else {
			loginBtn.setEnabled(true);
			loginBtn.setTextColor(this.getResources().getColor(R.color.white));
			loginBtn.setBackgroundResource(R.drawable.publish_btn_bg);
		}
	}

	/**
	 * Asks the key of a member who has just logged in (userid and pwd as the login sends them) and
	 * keeps it in AppContext.USER_TOKEN, which the shop requests send; a refusal leaves no key.
	 */
	static void requestUserKey(String userid, String pwd) {
		// The URL joins the USER_KEY prefix, the user id, the USER_LOGIN_PASSWORD part and the
		// password as given, with no further encoding here.
		NetImpl.getInstance().requestUrl(InterfaceConstant.USER_KEY + userid + InterfaceConstant.USER_LOGIN_PASSWORD + pwd,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						AppContext.USER_TOKEN = responseInfo.result;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						AppContext.USER_TOKEN = null;
					}
				});
	}
}

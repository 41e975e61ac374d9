/*
 * Runs the member registration screen, which collects a member type, a three-level region, user
 * name, password, main product, phone and real name. Each text field has a watcher that shows a
 * per-field hint and, for the user name and phone, asks the server whether the value is already
 * taken; after every edit check() runs the static registerCheck and enables the register button
 * only when it returns an empty string. Pressing the button, with the agreement box ticked, builds
 * a URL-encoded register request. On a parsed Member it stores login state in AppContext, replaces
 * the local Member table, and finishes with RESULT_OK. The region spinners cascade through AreaOpe
 * lookups and are preselected from AppContext.currentLocationCode through chained delayed posts.
 */
package com.velvalia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Member;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;
import com.velvalia.utils.DataCheck;
import com.velvalia.utils.MD5;
import com.velvalia.utils.ToastUtils;
import com.velvalia.views.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * userTypeSp supplies the member type label; the other three spinners form a cascade where
	 * each selection reloads the next level's list from AreaOpe.
	 */
	private Spinner userTypeSp,registerShengSp,registerShiSp,registerXianSp;
	private EditText userNameEt;
	/**
	 * Each input field has an image and a TextView; the field's watcher shows the image when the
	 * value passes and shows the TextView with a message when it fails, never both.
	 */
	private ImageView userNameTipImg;
	private TextView userNameTipTv;
	private EditText userPwdEt;
	private ImageView userPwdTipImg;
	private TextView userPwdTipTv;
	private EditText register_product_et;
	private ImageView register_productTipImg;
	private TextView register_productTipTv;
	private EditText register_phone_et;
	private ImageView register_phoneTipImg;
	private TextView register_phoneTipTv;
	private EditText register_realName_et;
	private ImageView register_realNameTipImg;
	private TextView register_realNameTipTv;
	private Button registerBtn;
	/**
	 * Shows the first failing rule returned by registerCheck, or the server's reason after a
	 * failed register request.
	 */
	private TextView errorTv;
	private TextView registerLoginTv;
	private CheckBox xieyiCheck;
	private TextView xieyiTv;
	/**
	 * Created in the register request's onStart and dismissed in its onSuccess or onFailure, so it
	 * is null until the first request starts.
	 */
	private CustomProgressDialog customProgressDialog;
	
	private ArrayAdapter<String> userTypeAdapter;
	private ArrayAdapter<AreaBean> shengAdapter,shiAdapter,xianAdapter;
	/**
	 * Filled from AreaOpe.getProvinces() once in initAdapter; positions in this list match
	 * positions in registerShengSp.
	 */
	private List<AreaBean> shengList;
	/**
	 * Replaced each time a first-level item is selected; the register button reads the selected
	 * code from it when there is no third level.
	 */
	private List<AreaBean> shiList;
	/**
	 * Set to an empty list when a second-level entry has no children, which makes the register
	 * button fall back to the second-level code.
	 */
	private List<AreaBean> xianList;
	
	/**
	 * Region detail for the current location, read with the keys "sheng", "shi" and "xian"; the
	 * last two entries may be null and are checked before use.
	 */
	private HashMap<String,AreaBean> from;
	private NetImpl netImpl;
	private DbUtils db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		netImpl = NetImpl.getInstance();
		db = DbUtils.create(this);
		// initView must run before initAdapter, because initAdapter attaches adapters to the
		// spinners that initView looks up.
		initView();
		initAdapter();
	}
	
	private void initView(){
		userTypeSp = (Spinner)findViewById(R.id.userTypeSp);
		registerShengSp = (Spinner)findViewById(R.id.registerShengSp);
		registerShiSp = (Spinner)findViewById(R.id.registerShiSp);
		registerXianSp = (Spinner)findViewById(R.id.registerXianSp);
		userNameEt = (EditText)findViewById(R.id.userNameEt);
		userNameTipTv = (TextView)findViewById(R.id.userNameTipTv);
		userNameTipImg = (ImageView)findViewById(R.id.userNameTipImg);
		userPwdEt = (EditText)findViewById(R.id.userPwdEt);
		userPwdTipImg = (ImageView)findViewById(R.id.userPwdTipImg);
		userPwdTipTv = (TextView)findViewById(R.id.userPwdTipTv);
		
		register_product_et = (EditText)findViewById(R.id.register_product_et);
		register_productTipImg = (ImageView)findViewById(R.id.register_productTipImg);
		register_productTipTv = (TextView)findViewById(R.id.register_productTipTv);
		
		register_phone_et = (EditText)findViewById(R.id.register_phone_et);
		register_phoneTipImg = (ImageView)findViewById(R.id.register_phoneTipImg);
		register_phoneTipTv = (TextView)findViewById(R.id.register_phoneTipTv);
		
		register_realName_et = (EditText)findViewById(R.id.register_realName_et);
		register_realNameTipImg = (ImageView)findViewById(R.id.register_realNameTipImg);
		register_realNameTipTv = (TextView)findViewById(R.id.register_realNameTipTv);
		
		registerBtn = (Button)findViewById(R.id.registerBtn);
		registerLoginTv = (TextView)findViewById(R.id.registerLoginTv);
		errorTv = (TextView)findViewById(R.id.errorTv);
		xieyiCheck = (CheckBox)findViewById(R.id.xieyiCheck);
		xieyiTv = (TextView)findViewById(R.id.xieyiTv);
		xieyiTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this, XieyiActivity.class));
			}
		});
		// Starts disabled; only check() turns it on, once every field passes registerCheck.
		registerBtn.setEnabled(false);
		registerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent only when the agreement box is ticked; otherwise a toast
				// asks the user to read and accept the agreement.
				if(xieyiCheck.isChecked()){
					String memberType = null;
					String userid = null;
					String pwd = null;
					String productName = null;
					String phone = null;
					String realName = null;
					try {
						// Every value is percent-encoded as UTF-8 because it is concatenated
						// straight into the query string; for example a space becomes "+" and "&"
						// becomes "%26".
						memberType = URLEncoder.encode(userTypeSp.getSelectedItem().toString(), "utf-8");
						userid = URLEncoder.encode(userNameEt.getText().toString(), "utf-8");
						pwd = URLEncoder.encode(userPwdEt.getText().toString(), "utf-8");
						productName = URLEncoder.encode(register_product_et.getText().toString(), "utf-8");
						phone = URLEncoder.encode(register_phone_et.getText().toString(), "utf-8");
						realName = URLEncoder.encode(register_realName_et.getText().toString(), "utf-8");
					} catch (UnsupportedEncodingException e1) {
						Toast.makeText(RegisterActivity.this, "输入转码失败", Toast.LENGTH_SHORT).show();
						e1.printStackTrace();
					}
					String city=null;
					// The region code is the selected third-level code when that level has
					// entries; otherwise it is the selected second-level code passed through
					// Integer.parseInt, so "0410" would be sent as "410".
					if(xianList!=null&&!xianList.isEmpty()){
						city = xianList.get(registerXianSp.getSelectedItemPosition()).getCode();
					}else{
						int shi = Integer.parseInt(shiList.get(registerShiSp.getSelectedItemPosition()).getCode());
						city = shi+"";
					}
					String httpUrl=null;
					// With a known location the request carries its longitude and latitude;
					// without one both are sent as 0.
					if(AppContext.currentLocation!=null){
						System.out.println("longitude"+AppContext.currentLocation.getLongitude()+"latitude"+AppContext.currentLocation.getLatitude());
						httpUrl = AppContext.hostUrl+"MemberAction.do?method=register&memberType="+memberType+"&userid="+userid+"&pwd="+MD5.GetMD5Code(pwd)
								  +"&city="+city+"&productName="+productName+"&phone="+phone+"&realName="+realName+"&longitude="+AppContext.currentLocation.getLongitude()
								  +"&latitude="+AppContext.currentLocation.getLatitude()+"&remodeIp="+ AppContext.remoteIP;
					}else{
						httpUrl = AppContext.hostUrl+"MemberAction.do?method=register&memberType="+memberType+"&userid="+userid+"&pwd="+MD5.GetMD5Code(pwd)
								  +"&city="+city+"&productName="+productName+"&phone="+phone+"&realName="+realName+"&longitude="+0+"&latitude="+0
								  +"&remodeIp="+ AppContext.remoteIP;
					}
					// keyPwd is the same MD5 hash that goes into the URL; both values are final so
					// the callback can hand them to LoginActivity.requestUserKey after success.
					final String keyUserid = userid, keyPwd = MD5.GetMD5Code(pwd);
					netImpl.requestUrlPost(httpUrl, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result.toString());
							customProgressDialog.dismiss();
							// A non-null Member means the account was created; null leads to
							// reading resultcode from the raw JSON.
							Member member = JsonParser.parserUserLogin(responseInfo.result);
							if(member!=null){
								AppContext.IS_LOGIN=true;
								AppContext.loginUser=member;
								// The password is cleared on the shared in-memory user as soon as
								// it is stored in AppContext.
								AppContext.loginUser.setPwd(null);
								LoginActivity.requestUserKey(keyUserid, keyPwd);
								System.out.println("mid======"+AppContext.loginUser.getMid());
								try {
									// Dropping the table before saving leaves exactly one Member
									// row, the new one; a DbException is only printed, and the
									// success dialog still appears.
									db.dropTable(Member.class);
									db.save(member);
								} catch (DbException e) {
									e.printStackTrace();
								}
								AlertDialog.Builder dialog = new AlertDialog.Builder(RegisterActivity.this);
								dialog.setTitle("恭喜您，成为绿果大家庭的一员!");
								dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// The caller receives RESULT_OK only after the user
										// confirms the dialog, and not when the screen is closed
										// through the login link.
										setResult(RESULT_OK);
										finish();
									}
								});
								dialog.create().show();
							}else{
								try {
									// resultcode 2 shows the account-exists message, any other
									// code shows a retry message, and an unparseable body shows a
									// parse-error message.
									if(new JSONObject(responseInfo.result.toString()).getInt("resultcode")==2){
										errorTv.setText("此帐号已存在");
									}else{
										errorTv.setText("注册失败,请重试");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									errorTv.setText("数据解析出错 ");
								}
							}
						}
						
						@Override
						public void onStart() {
							// The dialog is built here, before the request runs, so that both
							// result callbacks have a dialog to dismiss.
							customProgressDialog = CustomProgressDialog.createDialog(RegisterActivity.this);
							customProgressDialog.setCanceledOnTouchOutside(false);
							customProgressDialog.show();
							super.onStart();
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.show(RegisterActivity.this, R.string.requestError);
							customProgressDialog.dismiss();
						}
					});
				}else{
					Toast.makeText(RegisterActivity.this, "请浏览并勾选绿果使用协议", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		registerLoginTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Live validation of the user name: onTextChanged shows the hint and may query the server,
		// then afterTextChanged re-evaluates the whole form through check().
		userNameEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String userName = userNameEt.getText().toString();
				
				// An empty name shows the prompt to set a member name and sends no request.
				if(userName!=null&&!userName.equals("")){
					try {
						// Prints the percent-encoded bytes of the name to standard output; nothing
						// else reads them.
						byte [] list = URLEncoder.encode(userName, "utf-8").getBytes();
						for(int i=0;i<list.length;i++){
							System.out.print(list[i]+"  ");
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// Names that DataCheck.isChinese accepts must be 2 to 7 characters long and
					// all others 4 to 15, the same limits registerCheck enforces; for example
					// "abc" is 3 characters and shows the at-least-4 message.
					if(DataCheck.isChinese(userName)){
						//判断中文用户名长度
						if(userName.length()>=2&&userName.length()<=7){
							try {
								// Sent on each change while the length is in range; resultcode 1
								// marks the name as taken, and any other code shows the pass
								// image.
								netImpl.requestUrl(AppContext.hostUrl+"MemberAction.do?method=checkUserName&userName="+URLEncoder.encode(userName, "utf-8"), new RequestCallBack<String>() {
									
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										try {
											int userNameResult = new JSONObject(responseInfo.result).getInt("resultcode");
											if(userNameResult==1){
												System.out.println("存在");
												userNameTipTv.setVisibility(View.VISIBLE);
												userNameTipImg.setVisibility(View.GONE);
												userNameTipTv.setText("帐号已存在");
											}else{
												userNameTipTv.setVisibility(View.GONE);
												userNameTipImg.setVisibility(View.VISIBLE);
												System.out.println("不存在");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT).show();
									}
								});
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}else if(userName.length()<2){
							userNameTipTv.setVisibility(View.VISIBLE);
							userNameTipImg.setVisibility(View.GONE);
							userNameTipTv.setText("中文用户名长度不少于2位");
						}else{
							userNameTipTv.setVisibility(View.VISIBLE);
							userNameTipImg.setVisibility(View.GONE);
							userNameTipTv.setText("中文用户名长度不多于7位");
						}
					}else{
						//判断英文用户名长度
						if(userName.length()>=4&&userName.length()<=15){
							try {
								// Same availability request and resultcode handling as the
								// Chinese-name branch, reached only for names of 4 to 15
								// characters.
								netImpl.requestUrl(AppContext.hostUrl+"MemberAction.do?method=checkUserName&userName="+URLEncoder.encode(userName, "utf-8"), new RequestCallBack<String>() {
									
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										try {
											int userNameResult = new JSONObject(responseInfo.result).getInt("resultcode");
											if(userNameResult==1){
												System.out.println("存在");
												userNameTipTv.setVisibility(View.VISIBLE);
												userNameTipImg.setVisibility(View.GONE);
												userNameTipTv.setText("帐号已存在");
											}else{
												userNameTipTv.setVisibility(View.GONE);
												userNameTipImg.setVisibility(View.VISIBLE);
												System.out.println("不存在");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT).show();
									}
								});
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}else{
							if(userName.length()<4){
								userNameTipTv.setVisibility(View.VISIBLE);
								userNameTipImg.setVisibility(View.GONE);
								userNameTipTv.setText("英文用户名不少于4位");
							}else{
								userNameTipTv.setVisibility(View.VISIBLE);
								userNameTipImg.setVisibility(View.GONE);
								userNameTipTv.setText("英文用户名不多于15位");
							}
						}
					}
				}else{
					userNameTipTv.setVisibility(View.VISIBLE);
					userNameTipImg.setVisibility(View.GONE);
					userNameTipTv.setText("设置会员名");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				check();
			}
		});
		
		// Live password hint: it passes when the password has at least 6 characters and
		// DataCheck.equalStr, isOrderNumeric and isOrderNumeric_ all return false; "12345" fails
		// on length alone.
		userPwdEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pwd = userPwdEt.getText().toString();
				if(pwd.length()>=6){
					if(!DataCheck.equalStr(pwd)&&!DataCheck.isOrderNumeric(pwd)&&!DataCheck.isOrderNumeric_(pwd)){
						//符合要求
						userPwdTipImg.setVisibility(View.VISIBLE);
						userPwdTipTv.setVisibility(View.GONE);
					}else{
						userPwdTipImg.setVisibility(View.GONE);
						userPwdTipTv.setVisibility(View.VISIBLE);
						userPwdTipTv.setText("密码太过简单");
					}
				}else{
					userPwdTipImg.setVisibility(View.GONE);
					userPwdTipTv.setVisibility(View.VISIBLE);
					userPwdTipTv.setText("密码长度不少于6位");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				check();
			}
		});
		
		// Main product passes at 4 or more characters, so "ab12" passes and "abc" shows the hint.
		register_product_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String productName = register_product_et.getText().toString();
				if(productName.length()>=4){
					//符合要求
					register_productTipImg.setVisibility(View.VISIBLE);
					register_productTipTv.setVisibility(View.GONE);
				}else{
					//不符合要求
					register_productTipImg.setVisibility(View.GONE);
					register_productTipTv.setVisibility(View.VISIBLE);
					register_productTipTv.setText("主营产品不少于4位字符");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				check();
			}
		});
		
		register_phone_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phone = register_phone_et.getText().toString();
				// A value accepted by DataCheck.isMobile is sent to checkPhone, encoded as GBK;
				// resultcode 1 marks the number as taken, and any other code shows the pass image.
				if(DataCheck.isMobile(phone)){
					//符合要求
					try {
						netImpl.requestUrl(AppContext.hostUrl+"MemberAction.do?method=checkPhone&phone="+URLEncoder.encode(phone, "gbk"), new RequestCallBack<String>() {

							
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									int phoneResult = new JSONObject(responseInfo.result).getInt("resultcode");
									if(phoneResult==1){
										System.out.println("存在");
										register_phoneTipTv.setVisibility(View.VISIBLE);
										register_phoneTipImg.setVisibility(View.GONE);
										register_phoneTipTv.setText("手机号已存在");
									}else{
										register_phoneTipTv.setVisibility(View.GONE);
										register_phoneTipImg.setVisibility(View.VISIBLE);
										System.out.println("不存在");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT).show();
							}
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					//不符合要求
					register_phoneTipTv.setVisibility(View.VISIBLE);
					register_phoneTipImg.setVisibility(View.GONE);
					register_phoneTipTv.setText("请输入正确的手机号码");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				check();
			}
		});
		
		register_realName_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the changed text from the callback argument, which holds the same content
				// as register_realName_et.
				String realName = s.toString();
				// Real name passes at 2 or more characters.
				if(realName.length()>=2){
					//符合要求
					register_realNameTipImg.setVisibility(View.VISIBLE);
					register_realNameTipTv.setVisibility(View.GONE);
				}else{
					//不符合要求
					register_realNameTipImg.setVisibility(View.GONE);
					register_realNameTipTv.setVisibility(View.VISIBLE);
					register_realNameTipTv.setText("请输入2位以上的真实姓名");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				check();
			}
		});
	}
	
	private void initAdapter(){
		//初始化用户类型选项
		userTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		userTypeAdapter.add("农产品经纪人");
		userTypeAdapter.add("经销商");
		userTypeAdapter.add("涉农企业");
		userTypeAdapter.add("农业合作社");
		userTypeAdapter.add("家庭农场");
		userTypeAdapter.add("车主");
		userTypeAdapter.add("货运信息部");
		userTypeAdapter.add("物流公司");
		userTypeSp.setAdapter(userTypeAdapter);
		
		//初始化省份数据
		shengAdapter = new ArrayAdapter<AreaBean>(this, android.R.layout.simple_list_item_1);
		shengList = AreaOpe.getProvinces();
		// A null or empty province list leaves the first spinner with an empty adapter.
		if(shengList!=null&&!shengList.isEmpty()){
			for(int i=0;i<shengList.size();i++){
				shengAdapter.add(shengList.get(i));
			}
		}
		registerShengSp.setAdapter(shengAdapter);
		registerShengSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each first-level selection builds a fresh second-level adapter and a fresh
				// listener; if the lookup returns nothing, the second spinner keeps its previous
				// adapter.
				shiList = AreaOpe.getCits(shengList.get(position).getCode());
				if(shiList!=null&&!shiList.isEmpty()){
					shiAdapter = new ArrayAdapter<AreaBean>(RegisterActivity.this, android.R.layout.simple_list_item_1);
					for(int i=0;i<shiList.size();i++){
						shiAdapter.add(shiList.get(i));
					}
					registerShiSp.setAdapter(shiAdapter);
					registerShiSp.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Each second-level selection rebuilds the third level from the chosen
							// code.
							xianList = AreaOpe.getTowns(shiList.get(position).getCode());
							if(xianList!=null&&!xianList.isEmpty()){
								xianAdapter = new ArrayAdapter<AreaBean>(RegisterActivity.this, android.R.layout.simple_list_item_1);
								for(int i=0;i<xianList.size();i++){
									xianAdapter.add(xianList.get(i));
								}
								registerXianSp.setAdapter(xianAdapter);
							}else{
								// An empty list and empty adapter are installed instead of leaving
								// the old entries, so the register button sees no third level and
								// uses the second-level code.
								xianList = new ArrayList<AreaBean>();
								xianAdapter = new ArrayAdapter<AreaBean>(RegisterActivity.this, android.R.layout.simple_list_item_1);
								registerXianSp.setAdapter(xianAdapter);
								xianAdapter.notifyDataSetChanged();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Preselection runs when either a location code or a logged-in user exists, and always
		// resolves the region from currentLocationCode.
		if(AppContext.currentLocationCode!=null||AppContext.loginUser!=null){
			from = AreaOpe.GetAreaDetail(AppContext.currentLocationCode);
			for(int i=0;i<shengList.size();i++){
				// Finds the first-level index whose code equals the "sheng" entry of the resolved
				// region.
				if(shengList.get(i).getCode().equals(from.get("sheng").getCode())){
					final int shengpostion=i;
					// The three levels are selected in nested posts of 100, 200 and 300 ms,
					// roughly 100, 300 and 600 ms after initAdapter; each step runs after the
					// previous step has installed the adapter it selects from.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							registerShengSp.setSelection(shengpostion,true);
							System.out.println(from.get("sheng").getCode()+"==============="+shengList.get(shengpostion).getName());
							shiList = AreaOpe.getCits(shengList.get(shengpostion).getCode());
							if(shiList!=null&&!shiList.isEmpty()){
								shiAdapter = new ArrayAdapter<AreaBean>(RegisterActivity.this, android.R.layout.simple_list_item_1);
								for(int j=0;j<shiList.size();j++){
									shiAdapter.add(shiList.get(j));
								}
								// The second-level adapter is rebuilt here directly, so the
								// matching index found below refers to this list.
								registerShiSp.setAdapter(shiAdapter);
								for(int j=0;j<shiList.size();j++){
									if(from.get("shi")!=null){
										if(shiList.get(j).getCode().equals(from.get("shi").getCode())){
											final int shipostion=j;
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													registerShiSp.setSelection(shipostion);
													xianList =AreaOpe.getTowns(shiList.get(shipostion).getCode());
													if(xianList!=null&&!xianList.isEmpty()){
														xianAdapter = new ArrayAdapter<AreaBean>(RegisterActivity.this, android.R.layout.simple_list_item_1);
														for(int k=0;k<xianList.size();k++){
															xianAdapter.add(xianList.get(k));
														}
														// The third-level list is loaded for the matched
														// second-level code, and its matching entry is
														// selected after a further 300 ms.
														registerXianSp.setAdapter(xianAdapter);
														xianAdapter.notifyDataSetChanged();
														for(int k=0;k<xianList.size();k++){
															if(from.get("xian")!=null){
																if(xianList.get(k).getCode().equals(from.get("xian").getCode())){
																	final int xianpostion=k;
																	new Handler().postDelayed(new Runnable() {
																		@Override
																		public void run() {
																			registerXianSp.setSelection(xianpostion,true);
																		}
																	}, 300);
																	System.out.println(from.get("xian").getCode()+"相同 ==============="+xianList.get(k).getName());
																}
															}
														}
													}
												}
											}, 200);
											System.out.println(from.get("shi").getCode()+"相同 ==============="+shiList.get(j).getName());
										}
									}
								}
							}
						}
					}, 100);
				}
			}
		}
	}
	
	/**
	 * Recomputes the register button after every edit in any field; the form's state comes only
	 * from the current text, not from the hint views or the server availability answers.
	 */
	private void check(){
		String userName = userNameEt.getText().toString();
		String userPwd = userPwdEt.getText().toString();
		String product = register_product_et.getText().toString() ;
		String phone = register_phone_et.getText().toString();
		String realName = register_realName_et.getText().toString();
		if(userName.equals("")&&userPwd.equals("")){
			registerBtn.setEnabled(false);
		}else if(userName.equals("")&&!userPwd.equals("")){
			registerBtn.setEnabled(false);
		}else if(!userName.equals("")&&userPwd.equals("")){
			registerBtn.setEnabled(false);
		}
		// The registerCheck result alone decides the final state: an empty string enables the
		// button with white text, any message disables it, greys the text and shows the message in
		// errorTv.
		String resultStr = registerCheck(userName, userPwd, product, phone, realName);
		if(resultStr.equals("")){
			errorTv.setText("");
			registerBtn.setEnabled(true);
			registerBtn.setTextColor(getResources().getColor(R.color.white));
		}else{
			errorTv.setText(resultStr);
			registerBtn.setEnabled(false);
			registerBtn.setTextColor(getResources().getColor(R.color.CCCColor));
		}
	}
	
	/**
	 * Static check that returns the first failing rule's message, in this order: user name,
	 * password, main product, phone, real name; it returns "" only when all pass. For example, the
	 * name "ab" with the password "123" returns the at-least-4 name message, and the password is
	 * never examined. A null or empty name returns the set-name prompt, but pwd, productName and
	 * realName are dereferenced and must be non-null.
	 */
	public static String registerCheck(String userName,String pwd,String productName,String phone,String realName){
		String resultStr="";
		if(userName!=null&&!userName.equals("")){
			// The length limits depend on DataCheck.isChinese: 2 to 7 characters when it is true,
			// 4 to 15 otherwise; "张三" passes at 2 characters, while "abcdefghijklmnop" fails at
			// 16.
			if(DataCheck.isChinese(userName)){
				//判断中文用户名长度
				if(userName.length()<2||userName.length()>7){
					if(userName.length()<2){
						return "中文用户名长度不少于2位";
					}else{
						return "中文用户名长度不多于7位";
					}
				}
			}else{
				//判断英文用户名长度
				if(userName.length()<4||userName.length()>15){
					if(userName.length()<4){
						return "英文用户名不少于4位";
					}else{
						return "英文用户名不多于15位";
					}
				}
			}
		}else{
			return "设置会员名";
		}
		// A password of 6 or more characters must also fail all three DataCheck pattern tests; the
		// exact patterns are defined in DataCheck.
		if(pwd.length()>=6){
			if(!DataCheck.equalStr(pwd)&&!DataCheck.isOrderNumeric(pwd)&&!DataCheck.isOrderNumeric_(pwd)){
				//符合要求
			}else{
				return "密码太过简单";
			}
		}else{
			return "密码长度不少于6位";
		}
		if(productName.length()>=4){
			//符合要求
		}else{
			return "主营产品不少于4位中文字符";
		}
		// Phone validity is delegated entirely to DataCheck.isMobile.
		if(DataCheck.isMobile(phone)){
			//符合要求
		}else{
			return "请输入正确的手机号码";
		}
		if(realName.length()>=2){
			//符合要求
		}else{
			return "请输入2位以上真实姓名";
		}
		// Reached only when every rule passes, so the returned value is still the initial empty
		// string.
		return resultStr;
	}
}

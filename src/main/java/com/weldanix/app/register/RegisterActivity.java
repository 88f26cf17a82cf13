/*
 * Sign-up screen that takes a phone number, an SMS verification code, a password and its
 * confirmation. The get-code button calls NetService.getCode. On success it stores the server's
 * code in mCode and starts a 60-second countdown that keeps the button disabled. The register
 * button runs userRegister, which checks each field in a fixed order, including comparing the
 * typed code with mCode, and then calls NetService.userRegister. After a successful registration,
 * HttpLogin signs in with the same credentials, and its listener closes LoginActivity.instance and
 * this screen. Because mCode is only set by a successful getCode response, a code must be
 * requested before registering can pass.
 */
package com.weldanix.app.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.NetService;
import com.weldanix.app.register.net.HttpLogin;
import com.weldanix.app.setting.WebViewActivity;
import com.weldanix.app.tools.DoubleClickController;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.ToastView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mRegisterEdit, mCodeEdit, mPasswordEdit, mConfirmEdit;
	 private TextView register_button;
	/**
	 * Set by launch and cleared in onDestroy, so the static field does not keep a finished caller
	 * reachable.
	 */
	private static Activity prevActivity;
	private LinearLayout mBg;
	/**
	 * Stays null until a getCode response succeeds, and code.equals(null) is false, so
	 * userRegister rejects every code until then.
	 */
	private String mCode;
	
	private TextView mGetCodeText;
	/**
	 * Starts the screen without the "regist" extra, so regist is false and back uses the default
	 * behaviour.
	 */
	public static void launch(Activity activity){
		prevActivity = activity;
		Intent intent = new Intent(activity,  RegisterActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		randomGuideBackground(mBg,1.0f);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching mGetCodeText after the activity is
		// gone.
		timer.cancel();
		prevActivity = null;
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		// The extra defaults to false when absent and decides what onBackPressed does.
		regist = getIntent().getBooleanExtra("regist", false);
		initView();
		register_button.setOnClickListener(this);
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mBg);
		// imm must be assigned here because hideSoftKeyboard dereferences it on every background
		// touch.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Opens the protocol page in WebViewActivity, passing the URL as "web_url" and the number 4 as
	 * "type".
	 */
	public void protocol(View view){
		String url = "http://www.app-host.example/tanInfo/statics/app/protocol.htm";
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("web_url", url);
		i.putExtra("type", 4);
		startActivity(i);
	}
	
	private void initView(){
		findViewById(R.id.deal).setVisibility(View.VISIBLE);
		mRegisterEdit = (EditText) findViewById(R.id.phone_edit);
		mCodeEdit = (EditText) findViewById(R.id.code_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mConfirmEdit = (EditText) findViewById(R.id.confirm_password_edit);
		// The register button uses the reset_button id, so onClick matches R.id.reset_button to
		// reach userRegister.
		register_button = (TextView) findViewById(R.id.reset_button);
		mBg = (LinearLayout) findViewById(R.id.register_layout);
		mGetCodeText = (TextView) findViewById(R.id.getCode_text);
		
		//设置字体
		FontUtils.setTextFont(this, mRegisterEdit,mCodeEdit,mPasswordEdit,mConfirmEdit);
		FontUtils.setTextFont(this, register_button, mGetCodeText, (TextView) findViewById(R.id.tvTitle)
				,(TextView) findViewById(R.id.desc_protocol),(TextView) findViewById(R.id.protocol));
		
		 //获取验证码
        mGetCodeText.setOnClickListener(this);
        
        
        //设置监听
        mRegisterEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
        
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
			
			private void checkPassWord(){
				String values = mPasswordEdit.getText().toString();
				 if(TextUtils.isEmpty(values)){
	            	ToastView.toast("密码不能为空");
	            }else if(values.length()>=6&&values.length()<=15){
	            }else{
	            	ToastView.toast("请设置6-15位的密码");
	            }
			}
		});
        
        mConfirmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
			
			private void checkConfirmPwd(){
				String values1 = mPasswordEdit.getText().toString();
				String values2 = mConfirmEdit.getText().toString();
				if(TextUtils.isEmpty(values1)){
	            	ToastView.toast("密码不能为空");
	            }else{
	            	if(TextUtils.isEmpty(values2)){
	            		ToastView.toast("确认密码不能为空");
	            	}else if(values2.length()>=6&&values2.length()<=15){
	            		 if(TextUtils.equals(values1, values2)){
	            			 
	            		 }else{
	            			 ToastView.toast("两次密码不同，请重输");
	            		 }
	            	}else{
	            		ToastView.toast("请设置6-15位的密码");
	            	}
	            }
			}
		});
        
        // Any touch on the background hides the keyboard. Returning false leaves the event
        // unconsumed so other handling still runs.
        mBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCode_text:
			getCode();
			break;
		case R.id.reset_button:
			userRegister();
			break;
		default:
			break;
		}
	}
	
	boolean regist ;
	@Override
	public void onBackPressed() {
		// With regist true, back opens LoginActivity explicitly and finishes this screen instead
		// of popping the back stack.
		if(regist){
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}else{
			super.onBackPressed();
		}
	}

	
	/**
	 * Validates the phone number, then asks the server whether it is registered. A resultCode of
	 * "1" with result 1 shows the server message and disables the get-code button. Any other
	 * resultCode re-enables it. A resultCode of "1" with any other result leaves the button as it
	 * was.
	 */
	private void checkRegister(){
		final String _uname = mRegisterEdit.getText().toString();
		if (TextUtils.isEmpty(_uname)) {
			ToastView.toast("请输入手机号");
			return;
		} else {
			Pattern p1 = Pattern.compile(AppConstants.phonePattern);
			Matcher m1 = p1.matcher(_uname);
			// find() passes when any part of the text matches AppConstants.phonePattern, not only
			// the whole input.
			if (!m1.find()) {
				ToastView.toast("你的手机号码格式不正确！请重输");
				return;
			}
		}
		//检查手机号是否已注册
		NetService.getIns().checkRegister(_uname, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("t---------1", t);
				try {
					JSONObject json = new JSONObject(t);
					String code = json.getString("resultCode");
					if("1".equals(code)){
						int res = json.getInt("result");
						if(1 == res){
							ToastView.toast(json.getString("message"));
							mGetCodeText.setEnabled(false);
						}
					}else{
						mGetCodeText.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastView.toast("数据解析失败！");
				}
			};
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastView.toast("加载失败，请检查网络！");
			}
		});
	}

	private void getCode(){
		final String _uname = mRegisterEdit.getText().toString().trim();
		if (TextUtils.isEmpty(_uname)) {
			ToastView.toast("请输入手机号");
			return;
		} else {
			Pattern p1 = Pattern.compile(AppConstants.phonePattern);
			Matcher m1 = p1.matcher(_uname);
			if (!m1.find()) {
				ToastView.toast("你的手机号码格式不正确！请重输");
				return;
			}
		}
		
		// The request is sent only when DoubleClickController.allow returns true for "getCode".
		// Both callbacks reset that key and close the waiting dialog, so a later click can send
		// again once a response arrives.
		if (DoubleClickController.allow("getCode")) {
			DialogTools.showWaittingDialog(this);
		NetService.getIns().getCode(_uname, "1", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				DoubleClickController.reset("getCode");
				DialogTools.closeWaittingDialog();
				try {
					JSONObject json = new JSONObject(t);
					if (json.getString("resultCode").equals("1")) {
						// The "result" field holds JSON as a string and is parsed a second time.
						// Its "code" is kept for userRegister, and the countdown starts only on
						// this path.
						JSONObject obj = new JSONObject(json.getString("result"));
						mCode=obj.getString("code");
						timer.start();
						ToastView.toast(json.getString("message"));
						
					}else {
						ToastView.toast(json.getString("message"));
					}
				
				
				} catch (JSONException e) {
					e.printStackTrace();
					ToastView.toast("数据解析失败！");
				}
			};
			@Override
			public void onFailure(Throwable t, int rate, String strMsg) {
				DoubleClickController.reset("getCode");
				DialogTools.closeWaittingDialog();
				ToastView.toast("加载失败，请检查网络！");
			}
		});
		}
	}
	
	 /**
	  * Counts down 60000 ms in 1000 ms ticks, showing whole seconds left; for example, 59000 ms
	  * left shows "59秒重试". onFinish restores the label and re-enables the button.
	  */
	 private CountDownTimer timer = new CountDownTimer(60000, 1000) {
	        public void onTick(long millisUntilFinished) {
	        	mGetCodeText.setText(millisUntilFinished / 1000 + "秒重试");
	        	mGetCodeText.setClickable(false);
	        	mGetCodeText.setEnabled(false);
	        }
	        public void onFinish() {
	        	mGetCodeText.setText("获取验证码");
	        	mGetCodeText.setClickable(true);
	        	mGetCodeText.setEnabled(true);
	        	
	        }
	    };
	    
	    /**
	     * Checks run in order, and the first failure shows a toast and returns. The order is:
	     * account present and matching the phone pattern; code present and equal to mCode;
	     * password and confirmation present and equal; no Han characters; length between 6 and 15.
	     * Only after all of these does the request go out.
	     */
	    public void userRegister(){
	    	final String account = mRegisterEdit.getText().toString().trim();
	    	final String password = mPasswordEdit.getText().toString().trim();
	    	String code = mCodeEdit.getText().toString().trim();
	    	String confirmPassword = mConfirmEdit.getText().toString().trim();
	    	
	    	if (TextUtils.isEmpty(account)){
	            ToastView.toast("请输入账号！");
	            return;
	        } else {
	        	 Pattern p1 = Pattern.compile(AppConstants.phonePattern);
				 Matcher m1 = p1.matcher(account);
				 if (!m1.find()){
					  ToastView.toast("你的手机号码格式不正确！请重输");
					  return;
				 }
			}
	    	
	    	if(TextUtils.isEmpty(code)){
	            ToastView.toast("请输入验证码");
	            return;
	    	}else {
				if (!code.equals(mCode)) {
					ToastView.toast("验证码错误");
					return;
				}
	    	}
	    	
	    	if(TextUtils.isEmpty(password)){
	            ToastView.toast("请输入密码");
	            return;
	        }
	    	
	    	if(TextUtils.isEmpty(confirmPassword)){
	            ToastView.toast("请再次输入密码");
	            return;
	        }
	    	
	    	if(!password.equals(confirmPassword)){
	    		ToastView.toast("两次输入密码不同,请重输");
	    		return;
	    	}
	    	
	    	
		    //密码中不能含有汉字
		    int count = 0;
		    // The pattern has no groups, so groupCount() is 0 and the inner loop adds one per
		    // match. For example, "ab中文" gives count 2, and any count above 0 rejects the
		    // password.
		    String regEx = "[\\u4e00-\\u9fa5]";
		    Pattern p = Pattern.compile(regEx);
		    Matcher m_u = p.matcher(password);
		    while (m_u.find()) {
		        for (int i = 0; i <= m_u.groupCount(); i++) {
		            count = count + 1;
		        }
		    }

		    if(count > 0) {
		        ToastView.toast("密码中不要含有汉字，请重输！");
		    } else {
		        //密码长度须为6-15个字符
		        int plen = new String(password).length();
		        if(plen < 6) {
		        	ToastView.toast("你的密码少于6个字符，请重输！");
		        } else if(plen > 15) {
		            ToastView.toast("你的密码超过15个字符，请重输！");
		        } else {
		        	// Uses the key "userRegister" with 5000 as the second argument. Both callbacks
		        	// reset the key and close the dialog.
		        	if (DoubleClickController.allow("userRegister",5000)) {
		        		DialogTools.showWaittingDialog(this);
		        		NetService.getIns().userRegister(account, password, "2", code,"1", new AjaxCallBack<String>() {
				        	@Override
				        	public void onSuccess(String t) {
								DoubleClickController.reset("userRegister");
								DialogTools.closeWaittingDialog();
				        		Log.d("t---------1", t);
				        		try {
									JSONObject json = new JSONObject(t);
									if (json.getString("resultCode").equals("1")) {
										ToastView.toast(json.getString("message"));
										// Logs in with the same trimmed account and password. The
										// listener finishes and clears LoginActivity.instance if
										// it exists, swallowing any exception, and then finishes
										// this screen.
										HttpLogin login = new HttpLogin(RegisterActivity.this, account, password);
										login.setLoginListener(new HttpLogin.LoginListener() {
											
											@Override
											public void onListener() {
												if(LoginActivity.instance!=null){
													try{
														LoginActivity.instance.finish();
														LoginActivity.instance = null;
													}catch (Exception e){}
												}
												finish();
											}
										});
									}else {
										ToastView.toast(json.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastView.toast("数据解析失败！");
								}
				        	};
				        		@Override
			        			public void onFailure(Throwable t, int errorNo, String strMsg) {
									DoubleClickController.reset("userRegister");
									DialogTools.closeWaittingDialog();
				        			// The failure toast appends the message passed to the
				        			// callback.
				        			ToastView.toast("失败"+strMsg);
			        			};
			        	});
		        	}
		        }
		    }
	    }
	    
	InputMethodManager imm = null;
	public void hideSoftKeyboard(){
		// Nothing happens when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. Otherwise
		// the keyboard is hidden only if a view has focus, since the window token comes from that
		// view.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus() != null){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	@Override
	public void back(View view) {
		this.finish();
	}

}

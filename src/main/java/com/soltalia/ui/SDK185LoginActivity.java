/*
 * Login screen the SDK opens from SDK185Utl.login. onResume fills the fields from saved
 * preferences. The login button validates the input and sends a signed GET "login" request with
 * channel, gameid and deviceID, and the response is passed to loginHandler through a message. On
 * success the handler saves the typed credentials, reports the token and user id to SDK185Utl and
 * finishes; back press reports two empty strings, which SDK185Utl treats as failure. The register
 * and change-password links open their screens for a result, and onResume refreshes the fields
 * when they close.
 */
package com.soltalia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soltalia.main.SDK185Utl;
import com.soltalia.utl.CommonUtils;
import com.soltalia.utl.Config185SDK;
import com.soltalia.utl.DialogManager;
import com.soltalia.utl.HttpConnect;
import com.soltalia.utl.NetCallBack;
import com.soltalia.utl.ResourceUtils;
import com.soltalia.utl.SDK185SharedPreferences;
import com.soltalia.utl.StringUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK185LoginActivity extends BaseActivity {

	private Button loginButton;
	private TextView registerButton;
	private TextView changePwdTextView;

	private EditText accountEditText;
	private EditText pwdEditText;

	private String account;
	private String pwd;
	/**
	 * token and userid are written by the response callback before it posts LOGIN_SUCCESS, and
	 * loginHandler reads them when it handles that message.
	 */
	private String token;
	private String userid;

	public static final int REQUEST_REGISTER = 0; // 注册 请求码

	public static final int REQUEST_CHANGEPWD = 1; // 修改密码 请求码

	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_FAIL = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this,"sdk185_login"));
		// Touching outside the window does not close it. The screen then ends only through login
		// success or back press, and both report to the stored callback.
		setFinishOnTouchOutside(false);

		accountEditText = findViewById(ResourceUtils.getId(this,"sdk185_login_account"));
		pwdEditText = findViewById(ResourceUtils.getId(this, "sdk185_login_password"));

		loginButton = findViewById(ResourceUtils.getId(this, "sdk185_login_loginbutton"));
		registerButton = findViewById(ResourceUtils.getId(this, "sdk185_login_register"));
		registerButton.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG ); //下划线
		registerButton.getPaint().setAntiAlias(true);// 抗锯齿
		changePwdTextView = findViewById(ResourceUtils.getId(this, "sdk185_login_searchpw"));
		changePwdTextView.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG ); //下划线
		changePwdTextView.getPaint().setAntiAlias(true);// 抗锯齿

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				// account and pwd are stored in fields so loginHandler can save exactly what was
				// sent once the server accepts it.
				account = accountEditText.getText() + "";
				pwd = pwdEditText.getText() + "";
				login(account, pwd);
			}

		});
		
		registerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				register();
			}

		});

		changePwdTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				changePwd();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after the register or change-password screen closes, so credentials they
		// saved show up here without any work in onActivityResult.
		String account = SDK185SharedPreferences
				.getSharePreferencesAccount(getApplicationContext());
		String pwd = SDK185SharedPreferences
				.getSharePreferencesPwd(getApplicationContext());
		accountEditText.setText(account);
		pwdEditText.setText(pwd);
	}

	private void register() {
		Intent intent = new Intent();
		intent.setClass(this, SDK185RegisterActivity.class);
		startActivityForResult(intent,REQUEST_REGISTER);
	}

	private void changePwd() {
		Intent intent = new Intent();
		intent.setClass(this, SDK185ChangePWDActivity.class);
		startActivityForResult(intent,REQUEST_CHANGEPWD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are accepted and nothing more is done with them; the field refresh
		// happens in onResume.
		switch (requestCode) {
		case REQUEST_REGISTER:
			break;
		case REQUEST_CHANGEPWD:
			break;
		default:break;
		}
	}

	@Override
	public void onBackPressed() {
		// Empty token and user id make SDK185Utl.loginCallback call fail on the game's callback.
		SDK185Utl.getIntence().loginCallback("", "");
		finish();
	}

	private void login(String account, String pwd) {
		System.out.println("channel:"+Config185SDK.getInstance().getChannel());
		System.out.println("gameid:"+Config185SDK.getInstance().getGameId());
		// Validation uses the same checkAccountString as the change-password screen; any result
		// other than "success" is shown as the error text.
		if (!"success".equals(StringUtl.checkAccountString(this, account, pwd))) {
			Toast.makeText(this, StringUtl.checkAccountString(this, account, pwd), Toast.LENGTH_LONG).show();
		} else {
			DialogManager.showProgress(this, "", getString(ResourceUtils.getStringId(this,"sdk185_logining")), true, false);
			HttpConnect httpConnect = new HttpConnect();
			// The sign comes from StringUtl.sign over the raw account and password, while the URL
			// carries them Uri-encoded. Channel and game id come from Config185SDK, so init must
			// have run first.
			String url = SDK185Utl.BASEURL
					+ "&a=login&username="
					+ Uri.encode(account)
					+ "&password="
					+ Uri.encode(pwd)
					+ "&sign="
					+ StringUtl.sign(account,
					pwd)
					+ "&channel="+Config185SDK.getInstance().getChannel()
					+ "&gameid="+Config185SDK.getInstance().getGameId()
					+ "&deviceID="+deviceID;
			httpConnect.sendGet(url, new NetCallBack() {

				@Override
				public void callBack(String response) {
					DialogManager.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only code 0 is success. The server's "username" field becomes the user
						// id passed to the game, and a missing "token" or "username" ends in the
						// network-error path.
						int code = jsonObject.getInt("code");
						if (code == 0) {//成功
							token = jsonObject.getString("token");
							userid = jsonObject.getString("username");
							loginHandler.sendEmptyMessage(LOGIN_SUCCESS);
						} else {
							Message message = new Message();
							message.what = LOGIN_FAIL;
							message.obj = jsonObject.getString("mess");
							loginHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						System.err.println(e.toString());
						Message message = new Message();
						message.what = LOGIN_FAIL;
						message.obj = getString(ResourceUtils.getStringId(SDK185LoginActivity.this,"sdk185_newwork_error"));
						loginHandler.sendMessage(message);
					}
				}
			});
		}
	}

	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				// The typed values are saved only after the server accepts them, so a failed
				// attempt leaves the earlier saved credentials in place.
				SDK185SharedPreferences.saveSharePreferences(
						getApplicationContext(), account, pwd);
				SDK185Utl.getIntence().loginCallback(token, userid);
				finish();
				break;
			case LOGIN_FAIL:
				String mess = (String)msg.obj;
				Toast.makeText(getApplicationContext(),
						mess, Toast.LENGTH_SHORT).show();
				break;
			default:break;
			}
		}
	};

}

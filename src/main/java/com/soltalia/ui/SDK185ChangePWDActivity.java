/*
 * Password-change screen, reached from the login screen. onResume fills the account and
 * old-password fields from saved preferences. The confirm button validates the input, shows a
 * progress dialog and sends a signed GET "modify" request to BASEURL. The response callback parses
 * the JSON and posts a message to changePwdHandler. On success the handler saves the account with
 * the new password and finishes; on failure it shows the server's "mess" text or a network-error
 * string.
 */
package com.soltalia.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soltalia.main.SDK185Utl;
import com.soltalia.utl.CommonUtils;
import com.soltalia.utl.DialogManager;
import com.soltalia.utl.HttpConnect;
import com.soltalia.utl.MD5;
import com.soltalia.utl.NetCallBack;
import com.soltalia.utl.ResourceUtils;
import com.soltalia.utl.SDK185SharedPreferences;
import com.soltalia.utl.StringUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK185ChangePWDActivity extends BaseActivity {

	/**
	 * Set at the end of onCreate and used by the response callback to look up the network-error
	 * string.
	 */
	public static SDK185ChangePWDActivity instance;
	
	private Button sureButton;
	private Button backButton;

	private EditText accountEditText;
	private EditText oldpwdEditText;
	private EditText newpwdEditText;

	/**
	 * account and newpwd are kept in fields because changePwdHandler saves them later, after the
	 * response arrives.
	 */
	private String account;
	private String newpwd;

	private static final int CHANGEPW_SUCCESS = 0;
	private static final int CHANGEPW_FAIL = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this,"sdk185_changepwd"));

		accountEditText = findViewById(ResourceUtils.getId(this,"sdk185_changepwd_account"));
		oldpwdEditText = findViewById(ResourceUtils.getId(this,"sdk185_changepwd_oldpassword"));
		newpwdEditText = findViewById(ResourceUtils.getId(this,"sdk185_changepwd_new_password"));

		sureButton = findViewById(ResourceUtils.getId(this,"sdk185_changepwd_changepwd"));
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				// Appending "" turns the Editable text into a String, so an empty field gives "".
				account = accountEditText.getText() + "";
				String oldPwd = oldpwdEditText.getText() + "";
				newpwd = newpwdEditText.getText() + "";
				changepwd(account,oldPwd,newpwd);
			}

		});

		backButton =findViewById(ResourceUtils.getId(this,"sdk185_changepwd_back"));
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		instance = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String account = SDK185SharedPreferences
				.getSharePreferencesAccount(getApplicationContext());
		String pwd = SDK185SharedPreferences
				.getSharePreferencesPwd(getApplicationContext());
		accountEditText.setText(account);
		// The old-password field is filled with the saved password, so a user who logged in before
		// only has to type the new one.
		oldpwdEditText.setText(pwd);
	}

	private void changepwd(String account,String oldPwd,String newPwd) {
		// checkAccountString returns "success" or an error message to show, so on failure it is
		// called a second time just to get that text.
		if (!"success".equals(StringUtl.checkAccountString(this, account, oldPwd))) {
			Toast.makeText(this, StringUtl.checkAccountString(this, account, oldPwd), Toast.LENGTH_LONG).show();
		} else {
			// Both ends are inclusive: a 3-character or 22-character password passes, while "ab"
			// (2) and a 23-character one are refused.
			if(newPwd.length()<3|| newPwd.length()>22){
				Toast.makeText(this, "新密码长度必须为3~22之间", Toast.LENGTH_LONG).show();
				return;
			}
			DialogManager.showProgress(this,"", getString(ResourceUtils.getStringId(this,"sdk185_changeing")), true, false);
			HttpConnect httpConnect = new HttpConnect();
			// The sign is an MD5 over "newpassword=…&password=…&username=…" built from the raw
			// values, while the URL carries the Uri-encoded ones. For any value that encoding
			// changes, the signed text differs from what is sent.
			String url = SDK185Utl.BASEURL
					+ "&a=modify&username="
					+ Uri.encode(account)
					+ "&password="
					+ Uri.encode(oldPwd)
					+ "&newpassword="
					+ Uri.encode(newPwd)
					+ "&sign="
					+ MD5.getMD5Str("newpassword="
							+ newPwd + "&password=" + oldPwd + "&username="
							+ account) + "&deviceID="+deviceID;
			httpConnect.sendGet(url, new NetCallBack() {

				@Override
				public void callBack(String response) {
					System.out.println(response);
					// The dialog is closed before parsing, so it goes away on both the success and
					// error paths.
					DialogManager.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.getInt("code");
						// Only code 0 is success. Any other code shows the server's "mess" text;
						// if that key or "code" is missing, the JSONException path shows the
						// network-error string instead.
						if (code == 0) {//成功
							changePwdHandler.sendEmptyMessage(CHANGEPW_SUCCESS);
						} else {
							Message message = new Message();
							message.what = CHANGEPW_FAIL;
							message.obj = jsonObject.getString("mess");
							changePwdHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						System.err.println(e.toString());
						Message message = new Message();
						message.what = CHANGEPW_FAIL;
						message.obj = getString(ResourceUtils.getStringId(instance,"sdk185_newwork_error"));
						changePwdHandler.sendMessage(message);
					}
				}
			});
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * toast, the save and finish run on that thread and not on the thread that delivered the
	 * response.
	 */
	private Handler changePwdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGEPW_SUCCESS:
				Toast.makeText(getApplicationContext(),
						"修改成功", Toast.LENGTH_SHORT).show();
				// Saving the new password means the login screen's onResume shows it when this
				// screen closes.
				SDK185SharedPreferences.saveSharePreferences(
						getApplicationContext(), account,newpwd);
				finish();
				break;
			case CHANGEPW_FAIL:
				String mess = (String)msg.obj;
				Toast.makeText(getApplicationContext(),
						mess, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}

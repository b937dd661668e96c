/*
 * Registers a new account with the SDK server. The screen starts in quick mode, prefilled with a
 * generated account name and a fixed password; tapping the underlined link switches to empty
 * fields for manual entry. The register button stores the typed values, validates them through
 * StringUtl, shows a progress dialog and sends a signed GET. The reply callback posts to
 * registerHandler, which on success saves the credentials to shared preferences and closes the
 * screen, and on failure shows the server's text or a network error.
 */
package com.soltalia.ui;

import android.annotation.SuppressLint;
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

import com.soltalia.utl.CommonUtils;
import com.soltalia.utl.Config185SDK;
import com.soltalia.utl.DialogManager;
import com.soltalia.utl.HttpConnect;
import com.soltalia.utl.NetCallBack;
import com.soltalia.utl.ResourceUtils;
import com.soltalia.utl.SDK185SharedPreferences;
import com.soltalia.utl.StringUtl;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK185RegisterActivity extends BaseActivity {

	private EditText accountText;

	private EditText passwordText;

	private Button registerButton;

	private Button backButton;

	private TextView quickRegister;

	private boolean isInQuickReg = true;

	private String account;

	private String passwd;

	private static final int REGISTER_SUCCESS = 0;

	private static final int REGISTER_FAIL = 1;

	/**
	 * Moves the reply from the network callback into UI work on the thread that built the
	 * activity. On success it saves account and passwd, so those fields must be set before
	 * register() is called.
	 */
	private Handler registerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_SUCCESS:

				Toast.makeText(
						SDK185RegisterActivity.this.getApplicationContext(),
						"注册成功", Toast.LENGTH_LONG).show();

				SDK185SharedPreferences.saveSharePreferences(
						getApplicationContext(), account, passwd);

				finish();
				break;
			case REGISTER_FAIL:
				String m = (String) msg.obj;
				Toast.makeText(SDK185RegisterActivity.this.getApplicationContext(), m, Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	/**
	 * The name is "sy" plus a two-digit month, a two-digit day and a zero-padded six-digit random
	 * number. On 7 March with Math.random() giving 0.0421 the result is sy0307042100.
	 * Calendar.MONTH counts from 0, hence the +1.
	 */
	private String getQuickRegisterAccount() {

		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append("sy");
		sb.append(String.format("%02d", c.get(Calendar.MONTH) + 1));
		sb.append(String.format("%02d", c.get(Calendar.DAY_OF_MONTH)));
		sb.append(String.format("%06d", (int) (Math.random() * 1000000)));
		return sb.toString();
	}

	private void register(String username, String pwd1, String pwd2) {

		// checkAccountString returns "success" when the input passes; otherwise it returns the
		// message to show.
		String rets = StringUtl.checkAccountString(this, username, pwd1);

		if (!"success".equals(rets)) {
			Toast.makeText(this,
					StringUtl.checkAccountString(this, username, pwd1),
					Toast.LENGTH_LONG).show();
			return;
		}
 
		// The dialog stays up until the callback dismisses it, whatever the reply.
		DialogManager.showProgress(
				this,
				"",
				getString(ResourceUtils.getStringId(this,
						"sdk185_registering")), true, false);
		HttpConnect httpConnect = new HttpConnect();

		// Username and password are URL-encoded in the query, but the sign is computed from the
		// raw values. deviceID is inherited from BaseActivity.
		String url = "http://sdkapi.paycenter.example/index.php?c=sdk&a=register" + "&username="
				+ Uri.encode(username) + "&password=" + Uri.encode(pwd1) + "&" + "sign="
				+ StringUtl.sign(username, pwd1)
				+ "&channel=" + Config185SDK.getInstance().getChannel()
				+ "&gameid=" + Config185SDK.getInstance().getGameId() + "&deviceID=" + deviceID;

		httpConnect.sendGet(url, new NetCallBack() {

			@Override
			public void callBack(String json) {

				System.out.println(json);

				DialogManager.dismiss();

				// A code of 0 means success; any other code shows the server's mess text.
				// Malformed JSON, or a missing code or mess key, lands in the catch and shows the
				// network error string.
				try {
					JSONObject resultData = new JSONObject(json);
					int code = resultData.getInt("code");
					if (code == 0)
						registerHandler.sendEmptyMessage(REGISTER_SUCCESS);
					else {
						Message msg = new Message();
						msg.what = REGISTER_FAIL;
						msg.obj = resultData.getString("mess");
						registerHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					System.err.println(e.toString());
					Message msg = new Message();
					msg.what = REGISTER_FAIL;
					msg.obj = getString(ResourceUtils.getStringId(
							SDK185RegisterActivity.this,
							"sdk185_newwork_error"));
					registerHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The link always shows the label of the other mode, so tapping it acts as the switch.
	 */
	private void setQuickRegMode(boolean isQuickReg) {
		if (isQuickReg) {
			isInQuickReg = true;

			accountText.setText(getQuickRegisterAccount());
			passwordText.setText("123456");
			registerButton.setText(ResourceUtils.getStringId(this,
					"sdk185_quick_register_sure"));
			quickRegister.setText(ResourceUtils.getStringId(this,
					"sdk185_register_sure"));

		} else {
			isInQuickReg = false;
			accountText.setText("");
			passwordText.setText("");
			registerButton.setText(ResourceUtils.getStringId(this,
					"sdk185_register_sure"));
			quickRegister.setText(ResourceUtils.getStringId(this,
					"sdk185_quick_register_sure"));
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "sdk185_register"));
		accountText = findViewById(ResourceUtils.getId(this,
				"sdk185_register_account"));
		passwordText = findViewById(ResourceUtils.getId(this,
				"sdk185_register_password"));
		registerButton = findViewById(ResourceUtils.getId(this,
				"sdk185_register_register"));
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					// Appending "" turns the Editable into a String. The values are kept in fields
					// so the success handler can save them.
					account = accountText.getText() + "";
					passwd = passwordText.getText() + "";
					register(account, passwd, passwd);
				}
			}
		});

		backButton = findViewById(ResourceUtils.getId(this,
				"sdk185_register_back"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		quickRegister = findViewById(ResourceUtils.getId(this,
				"sdk185_quick_register"));

		quickRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		quickRegister.getPaint().setAntiAlias(true);

		quickRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setQuickRegMode(!isInQuickReg);
			}
		});

		// This call must stay after every findViewById above, because it writes to all four views.
		setQuickRegMode(true);
	}

}

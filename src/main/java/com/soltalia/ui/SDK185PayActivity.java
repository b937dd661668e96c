/*
 * Lets the player pick a payment method and sends the order to a web pay page. onCreate copies the
 * order fields from the launching intent. Each pay button, guarded against rapid repeat taps,
 * joins those fields with values from Config185SDK into a query string. The platform and Alipay
 * options open the page inside SDK185Pay185Activity, WeChat hands it to an outside app through
 * ACTION_VIEW, and the bank option only shows a notice. Every launched case finishes this screen,
 * so going back does not return to it.
 */
package com.soltalia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.soltalia.utl.CommonUtils;
import com.soltalia.utl.Config185SDK;
import com.soltalia.utl.ResourceUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SDK185PayActivity extends BaseActivity {
	private String rmb; // 价格，单位：元
	private String role; // 游戏的角色名
	private String username;
	private String sid; // 平台账号分配给用户的id
	private String type1; // 游戏的角色id
	private String type2;
	private String type3; // 扩展字段，自定义获取
	private String type4; // 扩展字段，自定义获取
	private String type5; // 扩展字段，自定义获取
	private Button pay185Button;
	private Button payAlipayButton;
	private Button payWXButton;
	private Button payBankButton;

	private static final String baseurl = "http://m.paycenter.example/sdkpay.html";
	/**
	 * This page is shared by Alipay and WeChat; the pay_type parameter (2 or 1) tells them apart.
	 */
	private static final String wxandzhifubaourl = "http://m.paycenter.example/sdkpay1.html";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "sdk185_pay"));

		// Any missing extra leaves its field null, and the string concatenation below writes it
		// into the URL as the text null.
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		sid = intent.getStringExtra("sid");
		rmb = intent.getStringExtra("rmb");
		role = intent.getStringExtra("role");
		type1 = intent.getStringExtra("type1");
		type2 = intent.getStringExtra("type2");
		type3 = intent.getStringExtra("type3");
		type4 = intent.getStringExtra("type4");
		type5 = intent.getStringExtra("type5");

		System.out.println("username：" + username);
		System.out.println("rmb：" + rmb);
		System.out.println("role：" + role);
		System.out.println("type1：" + type1);
		System.out.println("type2：" + type2);
		System.out.println("type3：" + type3);
		System.out.println("type4：" + type4);
		System.out.println("type5：" + type5);

		pay185Button = findViewById(ResourceUtils.getId(this, "sdk185_pay_185"));
		payAlipayButton = findViewById(ResourceUtils.getId(this, "sdk185_pay_zhifubao"));
		payWXButton = findViewById(ResourceUtils.getId(this, "sdk185_pay_weixin"));
		payBankButton = findViewById(ResourceUtils.getId(this, "sdk185_pay_bank"));

		pay185Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps that CommonUtils judges too soon after the previous one are ignored, so one
				// tap opens one payment page.
				if (!CommonUtils.isFastDoubleClick()) {
					// Only username and role pass through Uri.encode; the other values are
					// appended raw, so they must already be URL-safe. sid gets the channel
					// appended, so sid 42 with channel c1 becomes sid=42_c1. type1 is sent under
					// the name roleid.
					String url = baseurl 
							+ "?username="
							+ Uri.encode(username)
							+ "&gid=" + Config185SDK.getInstance().getGameId185() + "&channel="
							+ Config185SDK.getInstance().getChannel() + "&sid=" 
							+ sid + "_" + Config185SDK.getInstance().getChannel()
							+ "&rmb=" + rmb + "&role="
							+ Uri.encode(role) + "&roleid=" + type1 + "&type2="
							+ type2 + "&type3=" + type3 + "&type4="
							+ type4 + "&type5=" + type5;

					System.out.println("url:" + url);
					if ("".equals(url)) {
						Toast.makeText(SDK185PayActivity.this.getApplicationContext(), "url未null", Toast.LENGTH_LONG).show();
					} else {
						// The page opens in the app's own WebView screen, and finish() takes this
						// chooser off the back stack.
						Intent intent1 = new Intent(SDK185PayActivity.this,
								SDK185Pay185Activity.class);
						intent1.putExtra("url", url);
						startActivity(intent1);
						finish();
					}
				}
			}
		});

		payAlipayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!CommonUtils.isFastDoubleClick()) {

					// The parameters match the platform button, with pay_type=2 added and the
					// shared Alipay/WeChat page used as the target.
					String url = wxandzhifubaourl
							+ "?pay_type=2"
							+ "&username="
							+ Uri.encode(username)
							+ "&gid=" + Config185SDK.getInstance().getGameId185() + "&channel="
							+ Config185SDK.getInstance().getChannel() + "&sid=" 
							+ sid + "_" + Config185SDK.getInstance().getChannel()
							+ "&rmb=" + rmb + "&role="
							+ Uri.encode(role) + "&roleid=" + type1 + "&type2="
							+ type2 + "&type3=" + type3 + "&type4="
							+ type4 + "&type5=" + type5;
					System.out.println("url:" + url);
					if ("".equals(url)) {
						Toast.makeText(SDK185PayActivity.this.getApplicationContext(), "url未null", Toast.LENGTH_LONG).show();
					} else {
						Intent intent1 = new Intent(SDK185PayActivity.this,
								SDK185Pay185Activity.class);
						intent1.putExtra("url", url);
						startActivity(intent1);
						finish();
					}
				}
			}
		});

		payWXButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!CommonUtils.isFastDoubleClick()) {
					// pay_type=1 selects WeChat on the shared page; otherwise the query is the
					// same as the Alipay one.
					String url = wxandzhifubaourl
							+ "?pay_type=1"
							+ "&username="
							+ Uri.encode(username)
							+ "&gid=" + Config185SDK.getInstance().getGameId185() + "&channel="
							+ Config185SDK.getInstance().getChannel() + "&sid=" 
							+ sid + "_" + Config185SDK.getInstance().getChannel()
							+ "&rmb=" + rmb + "&role="
							+ Uri.encode(role) + "&roleid=" + type1 + "&type2="
							+ type2 + "&type3=" + type3 + "&type4="
							+ type4 + "&type5=" + type5;
					System.out.println("url:" + url);
					if ("".equals(url)) {
						Toast.makeText(SDK185PayActivity.this.getApplicationContext(), "url未null", Toast.LENGTH_LONG).show();
					} else {
						// 微信支付在外部浏览器中打开
						Intent intent = new Intent();        
					    // ACTION_VIEW with an http URI lets the system choose an outside browser
					    // instead of the embedded WebView.
					    intent.setAction(Intent.ACTION_VIEW);
					    intent.setData(Uri.parse(url));
					    startActivity(intent);
					    finish();
							
					}
				}

			}
		});

		payBankButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No payment starts here; the button only shows a not-yet-available notice.
				Toast.makeText(SDK185PayActivity.this.getApplicationContext(), "功能还未开放，敬请期待！", Toast.LENGTH_LONG).show();

			}
		});
		
	}

	

	/**
	 * Created along with the activity, so handleMessage runs on that thread's looper. Message 1000
	 * sends a GET to the shared pay page. The order values from the message's Bundle travel as
	 * request headers, not as query parameters, and the reply is read and printed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: { // 微信支付请求
				System.out.println("weixin pay -------------------url "
						+ wxandzhifubaourl);
				Bundle b = msg.getData();

				try {

					HttpGet httpRequest = new HttpGet(wxandzhifubaourl);

					// Each Bundle key becomes a header of the same name, mirroring the query names
					// the buttons use.
					httpRequest.addHeader("pay_type", b.getString("pay_type"));
					httpRequest.addHeader("username", b.getString("username"));
					httpRequest.addHeader("gid", b.getString("gid"));
					httpRequest.addHeader("channel", b.getString("channel"));
					httpRequest.addHeader("sid", b.getString("sid"));
					httpRequest.addHeader("rmb", b.getString("rmb"));
					httpRequest.addHeader("role", b.getString("role"));
					httpRequest.addHeader("roleid", b.getString("roleid"));
					httpRequest.addHeader("type2", b.getString("type2"));
					httpRequest.addHeader("type3", b.getString("type3"));
					httpRequest.addHeader("type4", b.getString("type4"));
					httpRequest.addHeader("type5", b.getString("type5"));
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpRequest);

					if (httpResponse == null) {
						Toast.makeText(SDK185PayActivity.this.getApplicationContext(), "服务器无响应，请联系客服！", Toast.LENGTH_LONG).show();
						finish();
					} else {

						// readLine drops line breaks, so ret holds the whole body joined into one
						// line; it is only printed.
						InputStream is = httpResponse.getEntity().getContent();

						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is));
						String tmp;
						String ret = "";
						while ((tmp = reader.readLine()) != null) {
							ret += tmp;
						}
						System.out
								.println("weixin pay -------------------url ret = ");
						System.out.println(ret);

					}

				} catch (Exception e) {
					// Any failure while building, sending or reading the request is only printed,
					// and the screen stays open.
					e.printStackTrace();
				}

			}
			// Case 1000 has no break and falls through to here, which just leaves the switch.
			default:
				break;
			}
		}
	};

}

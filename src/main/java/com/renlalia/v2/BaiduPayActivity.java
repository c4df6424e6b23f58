/*
 * Sells six coin packages through the Baidu game SDK. Each package button disables all six buttons
 * and calls submitPay, which builds a PayOrderInfo with a random UUID serial, the price in cents
 * and "server|user" extra info, then hands it to BDGameSDK.pay; the SDK callback shows a toast
 * with the outcome. onResume re-enables the buttons, dispactch shows or hides the progress dialog
 * for internal messages, and onActivityResult handles an activity result with code 8888.
 */
package com.renlalia.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.google.analytics.tracking.android.EasyTracker;
import com.renlalia.activity.CustomizeActivity;
import com.renlalia.baidu.R;
import com.renlalia.broadcast.Orderbroadcast;
import com.renlalia.client.MConsCalculate;
import com.renlalia.client.User;
import com.renlalia.v2.application.MGameApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class BaiduPayActivity extends CustomizeActivity {

	User user;

	/**
	 * Message codes shared by dispactch and onActivityResult.
	 */
	private final int PAY_OK = 2;

	private final int PAY = 1;

	/**
	 * Static and overwritten in each onCreate from the "channel" property; parseInt throws if that
	 * value is not numeric.
	 */
	public static int CHANNEL = 1;

	private Button btn_a;

	private Button btn_b;

	private Button btn_c;

	private Button btn_d;

	private Button btn_e;

	private Button btn_f;

	/**
	 * Set to 15 through 18 by the first four buttons; buttons e and f leave the previous value.
	 */
	private int code = 0;

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_pay_list_layout);
		user = getGameUser();

		// Parsed before any button is wired, so a bad property stops onCreate here.
		CHANNEL = Integer.parseInt(MConsCalculate.propertiesMap.get("channel"));

		btn_a = this.findViewById(R.id.gfan_pay_btna);
		btn_b = this.findViewById(R.id.gfan_pay_btnb);
		btn_c = this.findViewById(R.id.gfan_pay_btnc);
		btn_d = this.findViewById(R.id.gfan_pay_btnd);
		btn_e = this.findViewById(R.id.gfan_pay_btne);
		btn_f = this.findViewById(R.id.gfan_pay_btnf);

		btn_a.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The buttons stay disabled until onResume calls setButton(true), for example when
				// the activity comes back from the SDK payment screen.
				setButton(false);
				code = 15;
				String token = MGameApplication.Instance().getPfInfo().getToken();
				String name = MGameApplication.Instance().getGameUser().getUsername();
				// Prices are given in cents: 5*100 is 500 cents.
				submitPay(token, name, "25个金币", name, 5*100, 5*100);
			}
		});
		btn_b.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				setButton(false);
				code = 16;
				String token = MGameApplication.Instance().getPfInfo().getToken();
				String name = MGameApplication.Instance().getGameUser().getUsername();
				submitPay(token, name, "80个金币", name, 15*100, 15*100);
			}
		});
		btn_c.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				setButton(false);
				code = 17;
				String token = MGameApplication.Instance().getPfInfo().getToken();
				String name = MGameApplication.Instance().getGameUser().getUsername();
				submitPay(token, name, "300个金币", name, 50*100, 50*100);
			}
		});
		btn_d.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				setButton(false);
				code = 18;
				String token = MGameApplication.Instance().getPfInfo().getToken();
				String name = MGameApplication.Instance().getGameUser().getUsername();
				submitPay(token, name, "700个金币", name, 100*100, 100*100);
			}
		});
		btn_e.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				setButton(false);
				String token = MGameApplication.Instance().getPfInfo().getToken();
				String name = MGameApplication.Instance().getGameUser().getUsername();
				submitPay(token, name, "2500个金币", name, 300*100, 300*100);
			}
		});
		btn_f.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				setButton(false);

				String token = MGameApplication.Instance().getPfInfo().getToken();
				String name = MGameApplication.Instance().getGameUser().getUsername();
				submitPay(token, name, "5000个金币", name, 500*100, 500*100);
			}
		});
		Button btn_close = findViewById(R.id.close);
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	void setButton(boolean isClick) {
		btn_a.setEnabled(isClick);
		btn_b.setEnabled(isClick);
		btn_c.setEnabled(isClick);
		btn_d.setEnabled(isClick);
		btn_e.setEnabled(isClick);
		btn_f.setEnabled(isClick);
	}

	
	/**
	 * money goes to setTotalPriceCent; the server id comes from the server selected in the
	 * application object.
	 */
	public void submitPay(String userToken, 
			String username, 
			String subject, 
			String body, 
			int amount, 
			int money) {
		 int serverID = MGameApplication.Instance().getServer().getSelectedServer().getSvrId();
		PayOrderInfo order = new PayOrderInfo();
		// A new UUID for every call, so each tap creates its own order serial.
		String id = UUID.randomUUID().toString();
		order.setCooperatorOrderSerial(id);
			order.setProductName(subject);
			order.setTotalPriceCent(money);
			order.setRatio(5);
			// extra info: "<server id>|<user name>"
			order.setExtInfo(serverID + "|" + this.getGameUser().getUsername());
			BDGameSDK
	        .pay(order, null, new IResponse<PayOrderInfo>() {
	            @Override
	            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
	                String resultStr = "";
	                // Codes 0, -30, -31 and -32 each get a message; any other code leaves
	                // resultStr empty, and the toast is still shown.
	                switch (resultCode) {
	                case 0:
	                    resultStr = "支付成功:" + resultDesc;
	                    break;

	                case -30:
	                    resultStr = "取消支付";
	                    break;
	                case -31:
	                    resultStr = "支付失败： " + resultDesc;
	                    break;
	                case -32:
	                	resultStr = "订单已经提交，支付结果未知";
	                    break;
	                default:
	                    break;
	                }
	                
	                Utils.getToastLong(BaiduPayActivity.this, resultStr).show();

	            }
	        });
	}

	
	/**
     * 生产商户订单号，该值在商户服务器端随机生成，此处仅为demo演示
     *
     * @return
     */
    public String getOutTradeNo() {
        // Builds a ten-digit month-day-hour-minute-second stamp and appends a random int, which
        // may carry a minus sign.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        // Cuts the key to 15 characters: the ten-digit stamp plus the first five characters of the
        // random part.
        if (key.length() > 15) {
            key = key.substring(0, 15);
        }
        return key;
    }
    
    
    
   public String makeOrderId(String type)
    {
    	Date date = new Date();
    	
    	
    	// %< reuses the same Date, so the result is type followed by fourteen digits of year,
    	// month, day, hour, minute and second; "A" gives "A" plus those digits.
    	return String.format("%s%tY%<tm%<td%<tH%<tM%<tS", type, date);
    }


	@Override
	public void dispactch(Message msg, String[] strs) {
		// PAY shows the progress dialog, PAY_OK hides it and toasts success, and 10 forwards
		// command 9 to plusActivity before hiding it.
		switch (msg.what) {
		case PAY:
			progress.show();
			break;

		case PAY_OK:
			progress.dismiss();
			Utils.getToastLong(this, R.string.new_18).show();
			break;

		case 10:
			Orderbroadcast.forwardCommandPush("com.renlalia.plusActivity",
					9, null);
			progress.dismiss();
			break;

		default:
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the buttons disabled by a tap become usable again.
		setButton(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Utils.debug("payexample","islegalsign: true");
		// Only result code 8888 is handled, and it expects extras to be present. A resultCode
		// extra of "0000" posts PAY and sends a PAY_OK command with the request code, order id and
		// result; any other value shows a failure toast.
		if(resultCode == 8888) {
			Bundle extras = intent.getExtras();
			String orderId = extras.getString("orderId");
			String result = extras.getString("resultCode");
			Utils.debug ("request:" + requestCode + 
                    "result:" + result + 
                    "orderId:" + orderId);
			if(result.equals("0000")){
		   handler.sendEmptyMessage(PAY);
				Orderbroadcast.sendCommand(this, PAY_OK,
					"gfan_pay",
					new Object[] {requestCode,orderId,result});
			} else {
				Utils.getToastLong(this, "充值失败").show();
			}
			
		}
	}
	
}

/*
 * Shows the result screen after a payment or a completed trade and fills in the order's consignee
 * details. The "flag" extra selects the mode: "0" means a completed trade, with its own title,
 * image, button text and state label, and any other value, or no value, means a paid order.
 * onCreate builds an XML order-detail request for that mode and runs GetOrderDetailInfo, which
 * writes the result into the text views. The button opens the evaluation list or the order list,
 * and the Back key signals the app's order refresh handler.
 */
package com.norsalia.sz.client.main.wxapi.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.shopping.MyOrderListActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.WaitingAppriseActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetOrderDetailInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingOrderDetailModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private String payordercode;

	private CommonApplication app;

	private ImageView payImg;

	private TextView payButton;

	private TextView titleRight;

	private TextView userPhoneText;

	private TextView receiveAddressTxt;

	private TextView receiveUserName;

	private TextView tranStateTxt;

	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payordercode = getIntent().getStringExtra("payordercode");
		// getExtras is not null-checked, so the activity must be started with at least one extra;
		// a missing "flag" key leaves flag null, and the checks below treat null as paid mode.
		flag = this.getIntent().getExtras().getString("flag");
		this.setContentView(R.layout.pay_success_activity);
		this.setClickListener(this);
		this.initBaseView();
		this.initView();
		if (flag != null && flag.equals("0")) {
			// Trade mode requests the order code passed in the intent, and paid mode requests the
			// order held in XFJYUtils.payModel. For example, WXPayEntryActivity passes only
			// payordercode, so flag is null and that code is not used in the request.
			new GetOrderDetailInfo().execute(new String[] { getOrderDetailRequestStr1() });
		} else {
			new GetOrderDetailInfo().execute(new String[] { getOrderDetailRequestStr() });
		}
	}

	private void initView() {
		if (flag != null && flag.equals("0")) {
			this.setTitleText("交易完成");
		} else {
			this.setTitleText("支付成功");
		}
		app = (CommonApplication) this.getApplication();
		payImg = (ImageView) findViewById(R.id.success_img);
		titleRight = (TextView) findViewById(R.id.title_right_text);
		titleRight.setVisibility(View.INVISIBLE);
		payButton = (TextView) findViewById(R.id.review_order);
		payButton.setOnClickListener(this);
		userPhoneText = (TextView) this.findViewById(R.id.user_number);
		receiveAddressTxt = (TextView) this.findViewById(R.id.receive_address);
		receiveUserName = (TextView) findViewById(R.id.receive_name);
		tranStateTxt = (TextView) this.findViewById(R.id.pay_state);
		if (flag != null && flag.equals("0")) {
			payImg.setBackgroundResource(R.drawable.trade_success);
			payButton.setText("去评价");
		}
	}

	private String getOrderDetailRequestStr() {
		String request = "";
		// With no payModel, or no order value, the request stays empty and the task still runs
		// with "".
		if (XFJYUtils.payModel != null && XFJYUtils.payModel.getOrderValue() != null) {
			HeadModel header = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ORDER_DETAIL_INFO);

			HashMap<String, Object> paramters = new HashMap<String, Object>();
			paramters.put("userkey", CommonApplication.USER_KEY);
			paramters.put("ordercode", XFJYUtils.payModel.getOrderValue());
			paramters.put("goodskey", "");

			request = XmlUtils.createXML(header, paramters, true, true, null,
					null);
		}
		return request;
	}

	private String getOrderDetailRequestStr1() {
		HeadModel header = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ORDER_DETAIL_INFO);

		HashMap<String, Object> paramters = new HashMap<String, Object>();
		paramters.put("userkey", CommonApplication.USER_KEY);
		paramters.put("ordercode", payordercode);
		paramters.put("goodskey", "");

		String str1 = XmlUtils.createXML(header, paramters, true, true, null,
				null);
		return str1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_order:
			if (flag != null && flag.equals("0")) {
				Intent intent = new Intent(PaySuccessActivity.this,
						WaitingAppriseActivity_NEW.class);
				intent.putExtra("flag", "0");
				CommonApplication.startActvityWithAnim(this, intent);
				finish();
			} else {
				Intent intent = new Intent(this, MyOrderListActivity.class);
				// MyOrderListActivity receives intentflag as the int 0, while the trade branch
				// passes flag as the string "0".
				intent.putExtra("intentflag", 0);
				this.startActivity(intent);
				this.finish();
			}
			break;
		}
	}

	class GetOrderDetailInfo extends
			AsyncTask<String, Void, ShoppingOrderDetailModel> {
		@Override
		protected ShoppingOrderDetailModel doInBackground(String... str) {
			ShoppingOrderDetailModel sm = null;

			try {
				String httpRsult = CommonApplication.getInfo(str[0], 6);
				GetOrderDetailInfoAnalysis moa = new GetOrderDetailInfoAnalysis(
						httpRsult);
				sm = moa.GetOrderDetail();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return sm;
		}

		@Override
		protected void onPostExecute(ShoppingOrderDetailModel result) {
			super.onPostExecute(result);
			if (result != null) {
				setOrderDetailInfo(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public void setOrderDetailInfo(ShoppingOrderDetailModel orderDetialModel) {
		if (orderDetialModel != null) {
			String receiveNameStr = orderDetialModel.getConsigneename();
			String receiveAddressStr = orderDetialModel.getConsigneeaddress();
			String userPhone = orderDetialModel.getConsigneetel();
			userPhoneText.setText(userPhone);
			receiveAddressTxt.setText(receiveAddressStr);
			receiveUserName.setText(receiveNameStr);
			if (flag != null && flag.equals("0")) {
				tranStateTxt.setText("待评价");
			} else {
				tranStateTxt.setText("已支付");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sends message 0 only if the application and its handler exist; the event still goes
			// to super, so Back closes the activity as usual.
			if (app != null && app.getRefreshOrderHandler() != null) {
				app.getRefreshOrderHandler().sendEmptyMessage(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

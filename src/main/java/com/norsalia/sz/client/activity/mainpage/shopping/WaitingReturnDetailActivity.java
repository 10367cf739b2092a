/*
 * Shows the detail of one return or refund request for an order item and lets the buyer act on it.
 * On creation it reads the order code, goods and SKU keys and the all-refund flag from the
 * launching intent. It then starts three background requests: the refund detail, the seller's
 * remaining handling time, and the customer-service phone number. The detail result fills the
 * screen and stores the refund key, status and amounts that later actions reuse, so cancelling,
 * editing or shipping relies on that load having finished. Dialog callbacks drive the follow-up
 * requests: cancelling the refund, placing a phone call, and a server-time query that comes before
 * submitting the buyer's shipment.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetReturnMoneyResultAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.RefundDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.RefundDetailModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.RefundTimeModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.QueryServerTimeFromNet;
import com.norsalia.sz.client.activity.mainpage.shopping.net.RefundTimeAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.UpdateBuyerRefundAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.model.ParameterModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetParameterValueFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.CancelCollectDialog;
import com.norsalia.sz.client.common.view.CancelReturnDialog;
import com.norsalia.sz.client.common.view.UserSendDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

/**
 * The activity is itself every dialog and network listener it registers, so all callbacks below
 * run on this instance and share its fields.
 */
public class WaitingReturnDetailActivity extends BaseActivity implements View.OnClickListener,CancelCollectDialog.DoCancelListener,
CancelCollectDialog.CancelBtnListener,CancelReturnDialog.CancelReturnListeners,CancelReturnDialog.CancelDialogListeners,RefundTimeAsyncTask.RefundTimeListener
,UserSendDialog.ToDoSendListener,UpdateBuyerRefundAsyncTask.UpdateBuyerInfoListener,QueryServerTimeFromNet.GetServerTimeListener,GetParameterValueFromNet.GetParameterValueListener{
	private TextView refundState;
	private TextView refundCode;
	private TextView refundTime;
	private TextView applyStyle;
	private TextView receiveGoodsState;
	private TextView returnMoneyNum;
	private TextView returnTip;
	private TextView applyReason;
	private TextView returnDetail;
	private TextView replyReturn;
	private TextView canceReturnMoney;
	private TextView nodifyApply;
	private TextView customIntervene;
	private TextView which_reply;
	private TextView refuse_reason;
	private TextView remain_time;
	private TextView shop_address;
	private TextView returnSucces;
	private TextView send_text;
	private LinearLayout system_layout;
	private LinearLayout bottom_layout;
	private LinearLayout refuse_layout;
	private LinearLayout send_layout;
	private LinearLayout shop_reply_layout;
	private LinearLayout shop_address_layout;
	/**
	 * The detail and refund-time requests replace these keys with -1 when isallrefunds is "0". The
	 * cancel and shipment requests send them exactly as received.
	 */
	private String goodskey;
	private String skukey;
	
	private String ordercode;
	
	private CancelCollectDialog cancelOrderDialog;
	/**
	 * Set from the loaded detail, so it stays null until the first detail result arrives.
	 */
	private String refundkey;
	/**
	 * refundstatus selects which panels are shown and is also forwarded to the cancel request and
	 * the edit screen; affixurl is forwarded only when non-empty.
	 */
	private String refundstatus,affixurl;
	private String refundMaxMoney;
	private String pricemarkkey;
	/**
	 * "0" selects the whole-order path, where -1 stands in for the goods and SKU keys.
	 */
	private String isallrefunds;
	/**
	 * Keeps the last non-null refund amount, so a later load with no amount still leaves the
	 * earlier value for the edit screen.
	 */
	private String returnNumStr;
	private CancelReturnDialog cancelReturnDialog;
	private UserSendDialog userSendDialog;
	/**
	 * Hold the shipment input between toSendResult and getgetServerTimeResult.
	 */
	private String companyStr,numberStr;
	private String applyReasonStr,returnDetailStr;
	/**
	 * Null until the phone lookup returns a model; the customer-service button does nothing while
	 * it is null.
	 */
	private ParameterModel baseParameterModel = null;
	private String orderstatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, and isallrefunds is compared below without a
		// null check, so that key must be present.
		ordercode = getIntent().getExtras().getString("ordercode");
		goodskey = getIntent().getExtras().getString("goodskey");
		skukey = getIntent().getExtras().getString("skukey");
		isallrefunds = getIntent().getExtras().getString("isallrefunds");
		setContentView(R.layout.return_money_detail);
		setClickListener(this);
		this.initBaseView();
		initView();
		GetRefundDetailAsyncTask getRefundDetailAsyncTask=new GetRefundDetailAsyncTask();
		getRefundDetailAsyncTask.execute(refundDetailRequestStr());
		RefundTimeAsyncTask refundTimeAsyncTask;
		// For a whole-order refund the time query gets "-1" in place of the SKU key, matching the
		// -1 keys sent in the detail request.
		if(isallrefunds.equals("0")){
			refundTimeAsyncTask= new RefundTimeAsyncTask(ordercode,"-1");
		}else{
			refundTimeAsyncTask= new RefundTimeAsyncTask(ordercode,skukey);
		}
		refundTimeAsyncTask.setRefundTimeListener(this);
		refundTimeAsyncTask.execute((Void) null);
		//获取客服电话
		GetParameterValueFromNet getParameterValueFromNet = new GetParameterValueFromNet("SERVICETEL");
		// The result arrives in getParameterResult.
		getParameterValueFromNet.setGetParameterValueListener(this);
		getParameterValueFromNet.execute();
	}

	/**
	 *  初始化相关操作
	 */
	private void initView() {
		this.setTitleText("退货/退款详情");
		this.showLeftImg(R.drawable.bbs_return);
		refundState = (TextView) this.findViewById(R.id.refund_state);
		refundCode = (TextView) this.findViewById(R.id.refund_code);
		refundTime = (TextView) this.findViewById(R.id.refund_time);
		applyStyle = (TextView) this.findViewById(R.id.apply_style);
		receiveGoodsState = (TextView) this.findViewById(R.id.receive_goods);
		returnMoneyNum = (TextView) this.findViewById(R.id.return_money_num);
		returnTip = (TextView) this.findViewById(R.id.return_tip);
		applyReason = (TextView) this.findViewById(R.id.apply_reason);
		returnDetail = (TextView) this.findViewById(R.id.return_detail);
		replyReturn = (TextView) this.findViewById(R.id.system_return);
		
		system_layout = (LinearLayout) this.findViewById(R.id.system_layout);
		bottom_layout = (LinearLayout) this.findViewById(R.id.bottom_layout);
		refuse_layout = (LinearLayout) this.findViewById(R.id.refuse_layout);
		send_layout = (LinearLayout) this.findViewById(R.id.send_layout);
		shop_reply_layout = (LinearLayout) this.findViewById(R.id.shop_reply_layout);
		shop_address_layout = (LinearLayout) this.findViewById(R.id.shop_address_layout);
		
		canceReturnMoney = (TextView) this.findViewById(R.id.cancel_return_money);
		shop_address = (TextView) this.findViewById(R.id.shop_address);
		nodifyApply  = (TextView) this.findViewById(R.id.nodify_apply);
		customIntervene  = (TextView) this.findViewById(R.id.custom_intervene);
		which_reply = (TextView) this.findViewById(R.id.which_reply);
		refuse_reason = (TextView) this.findViewById(R.id.refuse_reason);
		remain_time = (TextView) this.findViewById(R.id.remain_time);
		returnSucces = (TextView) this.findViewById(R.id.return_success_detail);
		send_text = (TextView) this.findViewById(R.id.send_text);
		canceReturnMoney.setOnClickListener(this);
		nodifyApply.setOnClickListener(this);
		customIntervene.setOnClickListener(this);
		send_text.setOnClickListener(this);
	}
	/*
	 *请求退款详情的请求串
	 */
	private String refundDetailRequestStr(){
		// Builds the XML detail request, with the order code plus goods and SKU keys in the body.
		// For example, with isallrefunds "0" the body is ordercode, goodskey -1 and skukey -1;
		// otherwise the keys from the intent are used.
		HeadModel headModel=new HeadModel(XFJYUtils.REFUND_MODULAY, XFJYUtils.INTERFACE_REFUND_DETAIL);
		HashMap<String, Object> contentMap=new HashMap<String, Object>();
		contentMap.put("ordercode", ordercode);
		if(isallrefunds.equals("0")){
			contentMap.put("goodskey", "-1");
			contentMap.put("skukey", "-1");
		}else{
			contentMap.put("goodskey", goodskey);
			contentMap.put("skukey", skukey);
		}
		String requestStr=XmlUtils.createXML(headModel, contentMap, false, true, null, null);
		return requestStr;
	}
	/**
	 * 设置退货详情信息
	 */
	public void setRefundDetailInfo(RefundDetailModel refundDetailModel) {
		// Besides filling the text views, this stores refundkey, refundstatus, refundMaxMoney,
		// returnNumStr, affixurl, orderstatus and the reason strings, which the cancel and edit
		// actions read later.
		String refundCodeStr=refundDetailModel.getOrdercode();
		String refundTimeStr=refundDetailModel.getRefundtime();
		String applyStyleStr=refundDetailModel.getRefundtypename();
		String moneyInfoStr=refundDetailModel.getMoneyinfo();
		String shopAddress = refundDetailModel.getAddress();
		pricemarkkey = refundDetailModel.getPricemarkkey();
		applyReasonStr = refundDetailModel.getApplycausename();
		returnDetailStr = refundDetailModel.getRefundreason();
		String goodsstatusStr = refundDetailModel.getGoodsstatus();
		affixurl = refundDetailModel.getAffixurl();
		orderstatus = refundDetailModel.getOrderstatus();
		refundCode.setText(refundCodeStr);
		refundTime.setText(refundTimeStr);
		applyStyle.setText(applyStyleStr);
		// A null money info shows 无 ("none").
		if(moneyInfoStr != null){
			returnTip.setText(moneyInfoStr);
		}else{
			returnTip.setText("无");
		}
		// Goods status "0" shows goods received and "1" shows not received. Any other value, or
		// null, leaves the label as it was.
		if(goodsstatusStr != null && goodsstatusStr.equals("0")){
			receiveGoodsState.setText("收到货物");
		}else if(goodsstatusStr != null && goodsstatusStr.equals("1")){
			receiveGoodsState.setText("未收到货");
		}
		if(refundDetailModel.getRefundmoney() != null){
			returnNumStr = refundDetailModel.getRefundmoney();
		}
		returnMoneyNum.setText("￥"+refundDetailModel.getRefundmoney()+"元");
		applyReason.setText(applyReasonStr);
		returnDetail.setText(returnDetailStr);
		refundkey =refundDetailModel.getRefundkey();
		refundstatus = refundDetailModel.getRefundstatus();
		refundMaxMoney = refundDetailModel.getRefundmaxmoney();
		// Each status has its own if and at most one matches. A panel a branch does not touch
		// keeps its earlier visibility, which matters because onResume reloads and the status can
		// change between loads. A status outside 0 to 7 changes nothing.
		if(refundstatus.equals("0")){//申请中
			refundState.setText("退款中");
			which_reply.setText("系统回复 :");
			replyReturn.setText("待商家处理");
			shop_reply_layout.setVisibility(View.VISIBLE);
			system_layout.setVisibility(View.VISIBLE);
		}
		// Seller refused: the refusal panel shows the seller's explanation. The bottom action bar
		// is not hidden, so edit, cancel and customer service stay reachable.
		if(refundstatus.equals("1")){//拒绝申请
			refundState.setText("退款中");
			which_reply.setText("商家回复 :");
			replyReturn.setText("商家拒绝退款");
			shop_reply_layout.setVisibility(View.VISIBLE);
			refuse_layout.setVisibility(View.VISIBLE);
			refuse_reason.setText(refundDetailModel.getRefuseexplain());
		}
		// Seller agreed: the action bar is hidden and the return address and shipping panel
		// appear, so the buyer can enter shipment details.
		if(refundstatus.equals("2")){//商家同意
			refundState.setText("退款中");
			which_reply.setText("商家回复 :");
			replyReturn.setText("商家同意退款");
			shop_reply_layout.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);
			system_layout.setVisibility(View.VISIBLE);
			send_layout.setVisibility(View.VISIBLE);
			shop_address_layout.setVisibility(View.VISIBLE);
			shop_address.setText(shopAddress);
		}
		// Shows the same seller-agreed text and address as status 2, but explicitly hides the
		// shipping panel.
		if(refundstatus.equals("3")){
			refundState.setText("退款中");
			which_reply.setText("商家回复 :");
			replyReturn.setText("商家同意退款");
			shop_reply_layout.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);
			system_layout.setVisibility(View.VISIBLE);
			send_layout.setVisibility(View.GONE);
			shop_address_layout.setVisibility(View.VISIBLE);
			shop_address.setText(shopAddress);
		}
		if(refundstatus.equals("4")){
			refundState.setText("退款中");
			which_reply.setText("系统回复 :");
			replyReturn.setText("待处理中");
			shop_reply_layout.setVisibility(View.VISIBLE);
			system_layout.setVisibility(View.VISIBLE);
		}
		// Hides both the system panel and the action bar while the refund amount is being
		// returned.
		if(refundstatus.equals("5")){
			refundState.setText("退款中");
			which_reply.setText("系统回复 :");
			replyReturn.setText("退还金额");
			shop_reply_layout.setVisibility(View.VISIBLE);
			system_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
		}
		// Refund succeeded: the success detail is shown and no actions remain.
		if(refundstatus.equals("6")){//退款成功
			refundState.setText("退款成功");
			which_reply.setText("系统回复 :");
			replyReturn.setText("退款成功");
			returnSucces.setVisibility(View.VISIBLE);
			shop_reply_layout.setVisibility(View.VISIBLE);
			system_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
		}
		// Closed: the success detail is hidden explicitly in case an earlier load showed it.
		if(refundstatus.equals("7")){//交易关闭
			refundState.setText("交易关闭");
			which_reply.setText("系统回复 :");
			replyReturn.setText("退款关闭");
			returnSucces.setVisibility(View.GONE);
			shop_reply_layout.setVisibility(View.VISIBLE);
			system_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 撤销退款的请求字符串
	 */
	private String cancelReturnRequestStr(){
		// Sends the refund key, order code, current status and goods key from the last detail
		// load. refundkey is null if the detail has not arrived yet.
		HeadModel headModel=new HeadModel(XFJYUtils.REFUND_MODULAY, XFJYUtils.CANCEL_RETURN_MONEY);
		HashMap<String, Object> bodyMap=new HashMap<String, Object>();
		bodyMap.put("refundkey", refundkey);
		bodyMap.put("ordercode", ordercode);
		bodyMap.put("refundstatus", refundstatus);
		bodyMap.put("goodskey", goodskey);
		String requestStr=XmlUtils.createXML(headModel, bodyMap, false, true, null, null);
		return requestStr;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The title's left image closes the screen.
		case R.id.title_left_img:
			this.finish();
			break;
		case R.id.cancel_return_money:					//点击撤销退款
			// Cancelling requires a non-empty user key; without one the login/registration page is
			// opened instead.
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				// The dialog is built once and reused, so its text and listener are set only on
				// first use.
				if(cancelOrderDialog == null){
					cancelOrderDialog = new CancelCollectDialog(this, R.style.myDialogTheme);
			        cancelOrderDialog.setContentText("是否撤销退款？");
			        cancelOrderDialog.setDoCancelListener(this);
				}
		        cancelOrderDialog.show();
			}
			else{
				intent=new Intent(this,ChooseLoginRegistPage.class);
				CommonApplication.startActvityWithAnim(this, intent);
			}
			break;
		case R.id.nodify_apply:					//点击修改申请
			intent = new Intent(this,ApplyReturnActivity.class);
			// Passes the loaded detail state to the edit screen. applytype receives the refund
			// reason text and applyreason receives the cause name.
			intent.putExtra("refundkey", refundkey);
			intent.putExtra("refundstatus",refundstatus);
			intent.putExtra("refundMaxMoney", refundMaxMoney);
			intent.putExtra("lastApplyNum",returnNumStr);
			intent.putExtra("flag", "1");
			intent.putExtra("orderstatus", orderstatus);
			intent.putExtra("applytype", returnDetailStr);
			intent.putExtra("applyreason", applyReasonStr);
			// The attachment URL is added only when it is non-empty, so otherwise the edit screen
			// gets no such extra.
			if(affixurl != null && !affixurl.equals("")){
				intent.putExtra("affixurl", affixurl);
			}
			startActivity(intent);
			break;
		case R.id.custom_intervene:
			// The click is ignored until the phone lookup has returned a model.
			if(baseParameterModel == null){
				break;
			}
			if(cancelReturnDialog == null){
				// Created once, so the phone number shown is the one known at the first open.
				cancelReturnDialog = new CancelReturnDialog(this, R.style.myDialogTheme,1);
				cancelReturnDialog.setContentText("客服电话："+baseParameterModel.getParametervalue());
				cancelReturnDialog.setCancelReturnListeners(this);
			}
			cancelReturnDialog.show();
			break;
		case R.id.send_text:										//买家发货操作
			if(userSendDialog == null){
				userSendDialog = new UserSendDialog(this, R.style.myDialogTheme);
			}
			// The listener is set again on every open, although the dialog itself is reused.
			userSendDialog.setToDoSendListener(this);
			userSendDialog.show();
			break;
		default:
			break;
		}
	}
		
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so on first display the detail is requested
		// twice. On later resumes, such as returning from ApplyReturnActivity, it refreshes the
		// status and panels.
		super.onResume();
		GetRefundDetailAsyncTask getRefundDetailAsyncTask=new GetRefundDetailAsyncTask();
		getRefundDetailAsyncTask.execute(refundDetailRequestStr());
	}

	/**
	 * 关闭撤销退款弹窗
	 */
	@Override
	public void cancelBtn() {
		cancelOrderDialog.dismiss();
	}
	/**
	 * 执行撤销退款操作
	 */
	@Override
	public void doCancel(String objectKey) {
		// The dialog is closed before the request starts. objectKey is not used; the request takes
		// its keys from the loaded detail.
		cancelOrderDialog.dismiss();
		CancelReturnAsyncTask cancelReturnAsyncTask=new CancelReturnAsyncTask();
		cancelReturnAsyncTask.execute(cancelReturnRequestStr());
	}
	/**
	 * 关闭客服介入弹窗
	 */
	@Override
	public void cancelDialog() {
		cancelReturnDialog.dismiss();
	}
	/**
	 * 拨打客服电话
	 */
	@Override
	public void cancelReturn(String orderCode) {
		// The dialog is only shown after the click handler checked baseParameterModel, so the
		// model is non-null here. The number is trimmed, and only a non-empty number starts
		// ACTION_CALL, which needs the CALL_PHONE permission.
		cancelReturnDialog.dismiss();
		String phoneNumber = baseParameterModel.getParametervalue();
		if(phoneNumber!=null){
			phoneNumber = phoneNumber.trim();
		}
		if(phoneNumber!=null && !phoneNumber.equals("")){
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +phoneNumber));
			startActivity(intent);
		}
	}
	/**
	 * 展示商家剩余处理时间
	 */
	@Override
	public void queryRefundTimeResult(RefundTimeModel refundTimeModel) {
		// The message tells the buyer that if the seller does not handle the request within
		// timeInfo, it is accepted automatically and the goods should go to the address the system
		// gives.
		String timeInfoStr=refundTimeModel.getTimeInfo();
		remain_time.setText("如卖家在"+timeInfoStr+"未处理，申请将自动达成，请按系统给出的地址退货。");
	}
	/**
	 * 点击之后为买家发货
	 */
	@Override
	public void toSendResult(String company, String number) {
		// Stores the dialog input, then asks for the server time. The shipment itself is submitted
		// from getgetServerTimeResult.
		companyStr = company;
		numberStr = number;
		QueryServerTimeFromNet queryServerTimeFromNet = new QueryServerTimeFromNet("time");
		queryServerTimeFromNet.setGetServerTimeListener(this);
		queryServerTimeFromNet.execute();
	}
	/**
	 * 获取服务器时间后提交买家发货信息
	 */
	@Override
	public void getgetServerTimeResult(String time) {
		// The time argument is not part of this request; the callback only orders the submission
		// after the time query. The user key and the SKU key are sent as given, with no -1
		// substitution.
		UpdateBuyerRefundAsyncTask updateBuyerRefundAsyncTask = new UpdateBuyerRefundAsyncTask(ordercode, CommonApplication.USER_KEY, skukey,companyStr,numberStr);
		updateBuyerRefundAsyncTask.setUpdateBuyerInfoListener(this);
		updateBuyerRefundAsyncTask.execute();
	}
	/**
	 * 处理买家发货结果
	 */
	@Override
	public void updateBuyerInfoResult(String resultCode) {
		// The shipping dialog closes whatever the result. Code 000000 hides the shipping panel and
		// 900013 keeps it visible; a null or any other code changes nothing on screen.
		userSendDialog.dismiss();
		if(resultCode != null){
			if(resultCode.equals("000000")){
				Tools.showToast(this, "买家发货成功！");
				send_layout.setVisibility(View.GONE);
			}else if(resultCode.equals("900013")){
				Tools.showToast(this, "拒绝买家发货！");
				send_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fetches and parses the detail off the main thread. An IOException leaves the model null.
	 */
	class GetRefundDetailAsyncTask extends AsyncTask<String, Void, RefundDetailModel>{

		@Override
		protected RefundDetailModel doInBackground(String... params) {
			RefundDetailModel refundDetailModel = null;
			try {
				String resultXml=CommonApplication.getInfo(params[0], 6);
	            RefundDetailAnalysis refundDetailAnalysis=new RefundDetailAnalysis(resultXml);
	            refundDetailModel=refundDetailAnalysis.getRefundDetailModel();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return refundDetailModel;
		}

		@Override
		protected void onPostExecute(RefundDetailModel result) {
			super.onPostExecute(result);
			// With no model, for example after a network failure, the action bar is hidden, so no
			// cancel, edit or customer-service button remains.
			if(result != null){
				setRefundDetailInfo(result);
			}else{
				bottom_layout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	/**
	 * Sends the cancel request off the main thread and reports the outcome on the main thread by
	 * toast.
	 */
	class CancelReturnAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String info=null;
			try {
				info=CommonApplication.getInfo(params[0], 6);
			} catch (IOException e) {
				e.printStackTrace();
				info=null;
			}
			return info;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// A null response, from an IOException, shows nothing.
			if(result!=null){
				GetReturnMoneyResultAnalysis getResultCodeAnalysis=new GetReturnMoneyResultAnalysis(result);
				ResultModel resultModel= getResultCodeAnalysis.getResultCode();
				if(resultModel.getResultCode()!=null){
					// Success closes this screen, so the buyer returns to wherever it was opened
					// from.
					if(resultModel.getResultCode().equals("000000")){//操作成功
						Toast.makeText(
								WaitingReturnDetailActivity.this, "撤销退款成功", Toast.LENGTH_SHORT)
								.show();
						WaitingReturnDetailActivity.this.finish();
					}else if(resultModel.getResultCode().equals("900005")){//无法撤销退款
						Toast.makeText(
								WaitingReturnDetailActivity.this, "无法撤销退款", Toast.LENGTH_SHORT)
								.show();
					}else{
						Toast.makeText(
								WaitingReturnDetailActivity.this, "撤销退款失败", Toast.LENGTH_SHORT)
								.show();
					}
				}else{
					Toast.makeText(
							WaitingReturnDetailActivity.this, "无法退款", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	@Override
	public void getParameterResult(ParameterModel parameterModel) {
		// A null result is ignored, keeping any earlier model.
		if(parameterModel != null){
			baseParameterModel = parameterModel;
		}
	}
}

/*
 * Shows the user's message categories plus two summary bars, customer-service replies and goods
 * consultations, and routes taps to the matching list screens. Each onResume sends two
 * consult-summary requests, one keyed by the user key and one by the shop key. It also sends one
 * message-type request whose kind depends on whether a shop key is set. getConsultTypeResult picks
 * the bar to update from the userKey it receives, and each type list replaces the list adapter.
 * Tapping a type starts an activity chosen by its sendway and passes sendway and typeid on.
 */
package com.norsalia.sz.client.activity.mainpage.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.net.GetMessageTypeFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.ConsultMessageListActivity;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsConsultListActivity;
import com.norsalia.sz.client.activity.mainpage.user.adapter.MessageTypeAdapter;
import com.norsalia.sz.client.activity.mainpage.user.model.ConsultModel;
import com.norsalia.sz.client.activity.mainpage.user.model.MessageTypeModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetConsultTypeFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class MessageTypeActivity extends BaseActivity implements View.OnClickListener, GetMessageTypeFromNet.MessageTypeListener, GetConsultTypeFromNet.GetConsultTypeListener{

	/**msg type**/
	private DefineListView messageTypeListView = null;
	/**
	 * Rebuilt from scratch on each successful type reply; a null reply keeps the previous adapter.
	 */
	private MessageTypeAdapter messageTypeAdapter = null;
	/**system consult bar**/
	//商品咨询
	private LinearLayout goods_consult;
	//客服回复
	private LinearLayout consult_message;
	//商品咨询时间
	private TextView goods_consult_time;
	//商品咨询内容
	private TextView goods_consult_desc;
	//客服回复时间
	private TextView consult_message_datetime;
	//客服回复内容
	private TextView consult_message_desc;
	//商品咨询条数
	private TextView goods_consult_number;
	//客服回复条数
	private TextView consult_messge_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_type_main);
		
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("消息");
		messageTypeListView = (DefineListView)findViewById(R.id.message_type_list);
		messageTypeListView.setOnItemClickListener(new MessageTypeOnClickListener());
		//客服消息
		consult_message = (LinearLayout)findViewById(R.id.consult_message);
		//商品咨询
		goods_consult = (LinearLayout)findViewById(R.id.goods_consult);

		consult_message.setOnClickListener(this);
		goods_consult.setOnClickListener(this);
		//当进入客户端没有登录商家的话，不显示商品咨询
		if (!CommonApplication.SHOP_KEY.equals("")){
			goods_consult.setVisibility(View.VISIBLE);
		}else {
			goods_consult.setVisibility(View.GONE);
		}

		//消息
        consult_message_datetime = (TextView)findViewById(R.id.consult_message_datetime);
        consult_message_desc = (TextView)findViewById(R.id.consult_message_desc);
        goods_consult_time = (TextView)findViewById(R.id.goods_consult_time);
        goods_consult_desc = (TextView)findViewById(R.id.goods_consult_desc);
        goods_consult_number = (TextView)findViewById(R.id.goods_consult_number);
        consult_messge_number = (TextView)findViewById(R.id.consult_messge_number);
        
    }

	private void getConsultType() {
		// Both requests are sent on every resume, even when the shop key is empty. Each passes one
		// key and an empty string for the other, which is how the shared callback tells their
		// replies apart.
		GetConsultTypeFromNet getConsultTypeByUser = new GetConsultTypeFromNet(CommonApplication.USER_KEY, "");
		getConsultTypeByUser.setGetConsultTypeListener(MessageTypeActivity.this);
		getConsultTypeByUser.execute((Void)null);
		
		GetConsultTypeFromNet getConsultTypeByShop = new GetConsultTypeFromNet("", CommonApplication.SHOP_KEY);
		getConsultTypeByShop.setGetConsultTypeListener(MessageTypeActivity.this);
		getConsultTypeByShop.execute((Void)null);
	}

	private void getMessageType() {
		// Unlike initView, this check also tolerates a null shop key. The two branches differ only
		// in the third argument: "" for a user alone and "0" when a shop is logged in.
		if (CommonApplication.SHOP_KEY == null || CommonApplication.SHOP_KEY.equals("")){
			//没有登录商家：获取普通用户消息类型
			GetMessageTypeFromNet getMessageTypeFromNet = new GetMessageTypeFromNet(MessageTypeActivity.this, CommonApplication.USER_KEY, "");
			getMessageTypeFromNet.setMessageTypeListener(MessageTypeActivity.this);
			getMessageTypeFromNet.execute((Void)null);
		}else {
			//登录商家：获取普通用户+商家消息类型
			GetMessageTypeFromNet getMessageTypeFromNet = new GetMessageTypeFromNet(MessageTypeActivity.this, CommonApplication.USER_KEY, "0");
			getMessageTypeFromNet.setMessageTypeListener(MessageTypeActivity.this);
			getMessageTypeFromNet.execute((Void)null);
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, so counts and latest texts are fetched again whenever
		// the screen returns to the front.
		getConsultType();
		getMessageType();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.consult_message:
			//跳转客服回复列表
			Intent consultIntent = new Intent(MessageTypeActivity.this, ConsultMessageListActivity.class);
			startActivity(consultIntent);
			break;
		case R.id.goods_consult:
			//跳转商品咨询列表
			Intent intent = new Intent(MessageTypeActivity.this, GoodsConsultListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void getMessageTypeResult(ArrayList<MessageTypeModel> mainClassifyModels) {
		if (mainClassifyModels != null){
			messageTypeAdapter = new MessageTypeAdapter(MessageTypeActivity.this, mainClassifyModels);
			messageTypeListView.setAdapter(messageTypeAdapter);	
		}	
	}

	@Override
	public void getConsultTypeResult(ConsultModel consultModel, String userKey, String shopkey) {
		if (consultModel != null){
			// A non-empty userKey marks the reply to the user-keyed request, which drives the
			// customer-service bar; an empty one marks the shop-keyed reply, which drives the
			// goods bar.
			if (!userKey.equals("")){
				//消息
				consult_message_datetime.setText(consultModel.getTime());
				// The customer-service bar is shown only for a non-null, non-empty goodskey and is
				// hidden otherwise.
				if (consultModel.getGoodskey() != null && !consultModel.getGoodskey().equals("")){
					consult_message.setVisibility(View.VISIBLE);
					// count is compared as text. Any value other than "0", such as "3", shows the
					// badge and a fixed notice. "0" hides the badge and shows the shop name and
					// reply, or the message text when there is no reply.
					if (!consultModel.getCount().equals("0")){
						consult_messge_number.setVisibility(View.VISIBLE);
						consult_message_desc.setText("您有一条最新的商家回复！");
					}else {
						consult_messge_number.setVisibility(View.GONE);
						if (consultModel.getReplyinfo() != null && !consultModel.getReplyinfo().equals("")){
							consult_message_desc.setText(consultModel.getShopname()+":"+consultModel.getReplyinfo());
						}else {
							consult_message_desc.setText(consultModel.getMsginfo());
						}
					}	
				}else {
					consult_message.setVisibility(View.GONE);
				}
			}else {
				
				// Here only a null goodskey hides the goods bar; an empty one still fills it. The
				// text rules match the customer-service bar, except that the reply is shown
				// without the shop name.
				if (consultModel.getGoodskey() != null){
					//商品咨询
					goods_consult_time.setText(consultModel.getTime());
					if (!consultModel.getCount().equals("0")){
						goods_consult_number.setVisibility(View.VISIBLE);
						goods_consult_desc.setText("您有一条最新的商品咨询！");
					}else {
						goods_consult_number.setVisibility(View.GONE);
						if (consultModel.getReplyinfo() != null && !consultModel.getReplyinfo().equals("")){
							goods_consult_desc.setText(consultModel.getReplyinfo());
						}else {
							goods_consult_desc.setText(consultModel.getMsginfo());
						}
					}
				}else {
					goods_consult.setVisibility(View.GONE);
				}	
			}
		}else {
			// A null model from either request shows this toast, so two failed requests show it
			// twice.
			Toast.makeText(MessageTypeActivity.this, "请求失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}

	class MessageTypeOnClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			MessageTypeModel messageTypeModel = (MessageTypeModel)parent.getAdapter().getItem(position);
			String sendway = messageTypeModel.getSendway();
			String typeid = messageTypeModel.getTypeid();
			// The checks are independent ifs on distinct values, so at most one screen opens. "0"
			// and "4" both open UserSystemMessage, and any other sendway opens nothing.
			if (sendway.equals("0")){//系统信息
				Intent intent = new Intent(MessageTypeActivity.this, UserSystemMessage.class);
				intent.putExtra("sendway", sendway);
				intent.putExtra("typeid", typeid);
				startActivity(intent);
			}
			if (sendway.equals("1")){//bbs
				Intent bbsIntent = new Intent(MessageTypeActivity.this,BbsMessageActivity.class);
				bbsIntent.putExtra("sendway", sendway);
				bbsIntent.putExtra("typeid", typeid);
				startActivity(bbsIntent);
			}
			if (sendway.equals("2")){//delivery
				Intent deliverIntent = new Intent(MessageTypeActivity.this, DeliveryRemindActivity.class);
				deliverIntent.putExtra("sendway", sendway);
				deliverIntent.putExtra("typeid", typeid);
				startActivity(deliverIntent);
			}
			if (sendway.equals("3")){//order
				Intent deliverIntent = new Intent(MessageTypeActivity.this, OrderMessageListActivity.class);
				deliverIntent.putExtra("sendway", sendway);
				deliverIntent.putExtra("typeid", typeid);
				startActivity(deliverIntent);
			}
			if (sendway.equals("4")){
				Intent intent = new Intent(MessageTypeActivity.this, UserSystemMessage.class);
				intent.putExtra("sendway", sendway);
				intent.putExtra("typeid", typeid);
				startActivity(intent);
			}
		}
	}

}

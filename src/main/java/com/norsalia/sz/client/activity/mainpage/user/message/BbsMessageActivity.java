/*
 * Shows the current user's forum messages in a pull-to-refresh list, filtered by the sendway and
 * typeid from the intent. Loading is paged: refreshList turns currentPage into an inclusive
 * fromNum..toNum range and starts GetSystemMessageAsyncTask. Its callback, getMessageListResult,
 * builds or feeds the adapter and advances the page. Pull-down, every onResume and a what-0
 * message from the adapter's Handler all restart at page one, while pull-up asks for the next
 * page. Tapping an item fires a mark-read task without waiting, then opens the linked topic or the
 * message detail.
 */
package com.norsalia.sz.client.activity.mainpage.user.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSHotDetailInfo;
import com.norsalia.sz.client.activity.mainpage.model.MainMessageModel;
import com.norsalia.sz.client.activity.mainpage.net.ChangeMessageStatusAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.GetSystemMessageAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.adapter.UserSysMessageAdapter;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 论坛消息(sendway "1")列表：有人回复、点赞、加好友等；
 * 点击标记已读，有关联话题(connectid)时打开话题详情，否则打开消息详情
 */
public class BbsMessageActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, GetSystemMessageAsyncTask.GetMainMessageListListener,
		ChangeMessageStatusAsyncTask.ChangeMessageListener {

	/**
	 * Null means the next result must create a fresh adapter. A restart sets it back to null.
	 */
	private UserSysMessageAdapter bbsMessageAdapter = null;
	private PullToRefreshListView messageRefreshView;
	private ListView listView;

	/**
	 * Zero-based index of the next page to fetch. It advances only when a full page arrives.
	 */
	private int currentPage = 0;
	/**
	 * Page size. It is also the threshold for deciding that more data may exist.
	 */
	private int dataNum = 20;
	private int fromNum = 0;
	private int toNum = 0;
	/**
	 * Falls back to "1" when the intent has no sendway. typeid may stay null and is passed as is.
	 */
	private String sendway;
	private String typeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendway = getIntent().getStringExtra("sendway");
		typeid = getIntent().getStringExtra("typeid");
		if (sendway == null) {
			sendway = "1";
		}
		setContentView(R.layout.user_system_message_main);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("社区消息");
		messageRefreshView = (PullToRefreshListView) findViewById(R.id.listView);
		messageRefreshView.setOnRefreshListener(this);
		// Loading more is triggered by scrolling to the end rather than by a pull-up gesture.
		messageRefreshView.setPullLoadEnabled(false);
		messageRefreshView.setScrollLoadEnabled(true);
		listView = messageRefreshView.getRefreshableView();
		listView.setVerticalScrollBarEnabled(true);
		listView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
		listView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		listView.setDividerHeight(0);
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setOnItemClickListener(new ListItemClickListener());
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 长按显示删除按钮
				if (bbsMessageAdapter != null && bbsMessageAdapter.getDelView(position) != null) {
					bbsMessageAdapter.getDelView(position).setVisibility(View.VISIBLE);
				}
				// Returning true consumes the long press, so the item click that marks and opens
				// the message does not also fire.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Both pull states are ended because the caller does not track which gesture started the load.
	 */
	public void setRefreshViewState(boolean hasMore) {
		messageRefreshView.onPullDownRefreshComplete();
		messageRefreshView.onPullUpRefreshComplete();
		messageRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
		messageRefreshView.setHasMoreData(hasMore);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}

	@Override
	protected void onResume() {
		// The first page is also loaded here, because onCreate never starts a request.
		super.onResume();
		// 从详情回来时刷新已读状态
		refreshList(true);
	}

	private void refreshList(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 0;
			bbsMessageAdapter = null;
		}
		// Ranges are 1-based and inclusive. Page 0 asks for 1..20 and page 1 for 21..40.
		fromNum = currentPage * dataNum + 1;
		toNum = fromNum + dataNum - 1;
		GetSystemMessageAsyncTask asyncTask = new GetSystemMessageAsyncTask(this, CommonApplication.USER_KEY, sendway,
				typeid, fromNum, toNum);
		asyncTask.setGetMessageListListener(this);
		// The task reports back through getMessageListResult via the listener set just above.
		asyncTask.execute((Void) null);
	}

	@Override
	public void getMessageListResult(ArrayList<MainMessageModel> mainMessageModels) {
		boolean hasMoreData = false;
		if (mainMessageModels != null) {
			// After a restart, the adapter is rebuilt from this page alone. Otherwise the page is
			// handed to the adapter's refreshList.
			if (bbsMessageAdapter == null) {
				bbsMessageAdapter = new UserSysMessageAdapter(this, mainMessageModels, mHandler);
				listView.setAdapter(bbsMessageAdapter);
			} else {
				bbsMessageAdapter.refreshList(mainMessageModels);
			}
			// A full page of 20 is taken to mean more may follow. A page of 19 or fewer, or a null
			// result, ends scrolling and leaves currentPage unchanged.
			if (mainMessageModels.size() >= dataNum) {
				hasMoreData = true;
				currentPage++;
			}
		}
		setRefreshViewState(hasMoreData);
	}

	/**
	 * The mark-read result is not used. Read state shows up when the list reloads in onResume.
	 */
	@Override
	public void changeMessageResult(String result) {
	}

	// 删除成功后(what 0)刷新
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The Handler is created with the activity on the main thread, so the reload it triggers
		// starts on the UI thread.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				refreshList(true);
			}
		}
	};

	private class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is looked up through the view's own adapter. If ListView has wrapped it for
			// header views, the position still maps to the right item.
			MainMessageModel messageModel = (MainMessageModel) parent.getAdapter().getItem(position);
			if (messageModel == null) {
				return;
			}
			// 标记为已读，不等结果
			ChangeMessageStatusAsyncTask changeMessageStatusAsyncTask = new ChangeMessageStatusAsyncTask(
					BbsMessageActivity.this, messageModel.getMessageid(), sendway, CommonApplication.USER_KEY);
			changeMessageStatusAsyncTask.setChangeMessageListener(BbsMessageActivity.this);
			changeMessageStatusAsyncTask.execute();

			String topicKey = messageModel.getConnectid();
			// A connectid that is null, empty or the literal text "null" counts as having no
			// topic.
			if (topicKey != null && !topicKey.equals("") && !topicKey.equals("null")) {
				Intent topicIntent = new Intent(BbsMessageActivity.this, BBSHotDetailInfo.class);
				topicIntent.putExtra("topic_key", topicKey);
				// The topic screen opens through the shared animation helper, while the detail
				// screen uses a plain startActivity.
				CommonApplication.startActvityWithAnim(BbsMessageActivity.this, topicIntent);
			} else {
				Intent intent = new Intent(BbsMessageActivity.this, UserSystemMessageDetail.class);
				// istype carries the message's own sendway, not this screen's filter value.
				intent.putExtra("id", messageModel.getMessageid());
				intent.putExtra("istype", messageModel.getSendway());
				intent.putExtra("wapurl", messageModel.getWapurl());
				intent.putExtra("picurl", messageModel.getPciurl());
				intent.putExtra("connectid", messageModel.getConnectid());
				startActivity(intent);
			}
		}
	}
}

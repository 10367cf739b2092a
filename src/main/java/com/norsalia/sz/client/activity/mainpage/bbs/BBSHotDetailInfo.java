/*
 * Shows one forum topic: a header with author, title, text, pictures and counts, with report or
 * delete actions, above a paged reply list whose child replies load per row. onCreate first shows
 * any topic model passed in the extras, then starts independent background requests for the full
 * detail, the first reply page and the praise and comment counts. Each result comes back through
 * its own listener callback and updates only its own views. Paging state and childReplyCache are
 * shared between refreshReply, getReplyResult and the adapter. Logging in from here returns
 * through onActivityResult, which refetches the detail so ownership-dependent buttons update.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.CircleImageView;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.ChildReplyListAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.BBSTopicDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSReplyModel;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSTopicModel;
import com.norsalia.sz.client.activity.mainpage.bbs.model.ChildReplyModel;
import com.norsalia.sz.client.activity.mainpage.bbs.net.DeleteMessageAsyncTask;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetBbsCommentCountFromNet;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetChildReplyFromNet;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetGoodsCount;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetReplyFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.ChooseFriendsDialog;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 话题详情：话题内容、点赞数和评论数、举报、删除，回复列表(含子回复)，
 * 点击头像可发私信
 */
@SuppressLint("InflateParams")
public class BBSHotDetailInfo extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, GetReplyFromNet.GetReplyListener,
		GetGoodsCount.GetGoodsListener,
		GetBbsCommentCountFromNet.GetBbsCommentNumberListener, DeleteMessageAsyncTask.DelMessageListener,
		ChooseFriendsDialog.ChooseFriendListener {

	/** 接口名：话题详情 */
	public static final String QUERY_TOPIC_DETAIL = "queryTopicDetail";
	/** 点赞类型：话题 */
	private static final String PRAISE_TYPE_TOPIC = "1";

	// 回复列表加载类型：0 刷新，1 加载更多
	private static final int REPLY_REFRESH = 0;
	/**
	 * getReplyResult compares the orpType it receives with these values to choose between
	 * replacing and appending the adapter's list.
	 */
	private static final int REPLY_MORE = 1;

	/**
	 * Identifies the topic for every request. It comes from the extras, otherwise from the passed
	 * model's topickey, and stays null if neither is present.
	 */
	private String topicKey;
	/**
	 * Board key. It is sent with the detail request only when known, and setTopicInfo fills it
	 * from the model if the extras lacked it.
	 */
	private String plateKey;
	/**
	 * Topic shown in the header. It starts as the extras copy and is replaced by the fetched
	 * detail. The author-head and report clicks do nothing while it is null.
	 */
	private BBSTopicModel topicModel;

	private LayoutInflater mInflater;
	private ImageLoader imLoader;
	private Dialog loadingDialog;

	private PullToRefreshListView replyRefreshView;
	private ListView replyListView;
	private ReplyListAdapter replyListAdapter;

	// 头部
	private View headView;
	private CircleImageView authorHead;
	private TextView authorName, tieTime, tieBroad, tieTitle, zanCount, commentCount, reportText, deleteText;
	private LinearLayout contentLayout;

	/**
	 * Created on first use in showFriendDialog and reused afterwards. sendPrivate reads the target
	 * user back from it.
	 */
	private ChooseFriendsDialog chooseFriendsDialog;

	/**
	 * Number of reply pages loaded so far. The next request starts at currentPage * dataNum + 1.
	 */
	private int currentPage = 0;
	/**
	 * Page size. It is also the threshold getReplyResult uses to decide whether more pages may
	 * exist.
	 */
	private int dataNum = 20;

	// 已加载的子回复，key 为回复key，刷新回复列表时清空
	private Map<String, ArrayList<ChildReplyModel>> childReplyCache = new HashMap<String, ArrayList<ChildReplyModel>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			topicKey = extras.getString("topic_key");
			plateKey = extras.getString("plate_key");
			topicModel = (BBSTopicModel) extras.getSerializable("bbsTopicModel");
		}
		// A key from the extras wins; the model's key is only a fallback.
		if (topicKey == null && topicModel != null) {
			topicKey = topicModel.getTopickey();
		}
		setContentView(R.layout.bbs_hot_detail_main);
		setClickListener(this);
		initBaseView();
		initView();
		// Showing the passed model first puts the header up before the network detail returns.
		// GetTopicDetail then skips its loading dialog.
		if (topicModel != null) {
			setTopicInfo(topicModel);
		}
		// These requests are independent. Each result is handled by its own callback and touches
		// only its own views.
		new GetTopicDetail().execute((Void) null);
		refreshReply(true);
		queryCounts();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("话题详情");
		mInflater = LayoutInflater.from(this);
		// Volley image loader on the shared request queue and bitmap cache, used by the round
		// avatar views in the header and the reply rows.
		imLoader = new ImageLoader(CommonApplication.mQueue, BitmapCache.getInstance(this));
		loadingDialog = Common.LoadingDialog(this);

		headView = mInflater.inflate(R.layout.bbs_hot_detail_head, null);
		authorHead = (CircleImageView) headView.findViewById(R.id.author_head);
		authorName = (TextView) headView.findViewById(R.id.author_name);
		tieTime = (TextView) headView.findViewById(R.id.tie_time);
		tieBroad = (TextView) headView.findViewById(R.id.tie_broad);
		tieTitle = (TextView) headView.findViewById(R.id.tie_title);
		contentLayout = (LinearLayout) headView.findViewById(R.id.tie_content_layout);
		zanCount = (TextView) headView.findViewById(R.id.tie_zan_count);
		commentCount = (TextView) headView.findViewById(R.id.tie_comment_count);
		reportText = (TextView) headView.findViewById(R.id.tie_report);
		deleteText = (TextView) headView.findViewById(R.id.tie_delete);
		authorHead.setDefaultImageResId(R.drawable.user_icon_default);
		authorHead.setErrorImageResId(R.drawable.user_icon_default);
		reportText.setText("举报");
		deleteText.setText("删除");
		// Delete stays hidden until setTopicInfo confirms that the topic belongs to the logged-in
		// user.
		deleteText.setVisibility(View.GONE);
		authorHead.setOnClickListener(this);
		reportText.setOnClickListener(this);
		deleteText.setOnClickListener(this);

		replyRefreshView = (PullToRefreshListView) findViewById(R.id.reply_list);
		replyRefreshView.setOnRefreshListener(this);
		replyRefreshView.setPullLoadEnabled(false);
		replyRefreshView.setScrollLoadEnabled(true);
		replyListView = replyRefreshView.getRefreshableView();
		replyListView.setSelector(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		replyListView.setDividerHeight(0);
		replyListView.setCacheColorHint(0);
		replyListView.setVerticalScrollBarEnabled(false);
		// The header is added before setAdapter, as older ListView implementations require, and
		// scrolls with the replies.
		replyListView.addHeaderView(headView);
		// Starts with an empty list so getCount works before the first reply page arrives.
		replyListAdapter = new ReplyListAdapter(this, new ArrayList<BBSReplyModel>());
		replyListView.setAdapter(replyListAdapter);
	}

	/**
	 * Logged in means USER_KEY is neither null nor empty.
	 */
	private boolean isLogin() {
		return CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("");
	}

	private void toLogin() {
		Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
		// onActivityResult checks request code 1 to reload after login.
		CommonApplication.startActvityResultWithAnim(this, loginIntent, 1);
	}

	/**
	 * 显示话题内容
	 */
	private void setTopicInfo(BBSTopicModel model) {
		if (plateKey == null) {
			plateKey = model.getPlatekey();
		}
		authorName.setText(model.getNickname());
		authorHead.setImageUrl(model.getHeadportrait(), imLoader);
		tieTime.setText(CommonApplication.TimeDelay(model.getAddtime(), model.getSystemtime()));
		tieBroad.setText(model.getPlatename());
		tieTitle.setText(model.getTitle());
		if (model.getPraisenum() != null) {
			zanCount.setText(model.getPraisenum());
		}
		if (model.getCommentsnum() != null) {
			commentCount.setText(model.getCommentsnum());
		}
		// 自己的话题可以删除，不能举报
		boolean isMine = isLogin() && CommonApplication.USER_KEY.equals(model.getUserkey());
		deleteText.setVisibility(isMine ? View.VISIBLE : View.GONE);
		reportText.setVisibility(isMine ? View.GONE : View.VISIBLE);

		// 正文：一段文字加若干张图片
		contentLayout.removeAllViews();
		// Old views are cleared because setTopicInfo can run twice, once for the extras model and
		// again for the fetched detail. This first item shows only the text, with its image
		// hidden.
		View textItem = mInflater.inflate(R.layout.bbs_hot_detail_content_item, null);
		((TextView) textItem.findViewById(R.id.content_text)).setText(model.getContent());
		textItem.findViewById(R.id.content_img).setVisibility(View.GONE);
		contentLayout.addView(textItem);
		// Each picture gets its own item whose text view is hidden. The array is final so every
		// click listener can pass the same array to the pager.
		final String[] pics = splitPics(model.getPics());
		for (int i = 0; i < pics.length; i++) {
			View picItem = mInflater.inflate(R.layout.bbs_hot_detail_content_item, null);
			picItem.findViewById(R.id.content_text).setVisibility(View.GONE);
			ImageView picView = (ImageView) picItem.findViewById(R.id.content_img);
			Picasso.with(this).load(Tools.getSmallPicUrl(pics[i], 2))
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(picView);
			// index counts only kept pictures and so matches positions in pics, letting the pager
			// open on the tapped image.
			final int index = i;
			picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BBSHotDetailInfo.this, ImagePagerActivity.class);
					intent.putExtra("image_urls", pics);
					intent.putExtra("image_index", index);
					startActivity(intent);
				}
			});
			contentLayout.addView(picItem);
		}
	}

	/**
	 * Splits a comma-separated list, trimming entries and dropping blanks and the text "null". For
	 * example, "a.jpg, ,null,b.jpg" gives [a.jpg, b.jpg]. A null input gives an empty array, so no
	 * picture items are added.
	 */
	private String[] splitPics(String pics) {
		ArrayList<String> list = new ArrayList<String>();
		if (pics != null) {
			for (String pic : pics.split(",")) {
				if (!pic.trim().equals("") && !pic.trim().equals("null")) {
					list.add(pic.trim());
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 查询点赞数和评论数
	 */
	private void queryCounts() {
		// Both counts return through getGoodsResult and GetBbsCommentNumberResult. The topic
		// praise type selects the topic's count.
		GetGoodsCount getGoodsCount = new GetGoodsCount(PRAISE_TYPE_TOPIC, topicKey);
		getGoodsCount.setGetGoodsListener(this);
		getGoodsCount.execute((Void) null);
		GetBbsCommentCountFromNet commentCountFromNet = new GetBbsCommentCountFromNet(topicKey);
		commentCountFromNet.setGetCommentNumberListener(this);
		commentCountFromNet.execute((Void) null);
	}

	/**
	 * 刷新或加载下一页回复
	 */
	private void refreshReply(boolean isRefresh) {
		if (isRefresh) {
			// A refresh always restarts at the first page. currentPage advances only when a result
			// arrives.
			currentPage = 0;
		}
		// Ranges are 1-based and inclusive: with dataNum 20, page 0 asks for 1 to 20 and page 1
		// for 21 to 40.
		int fromNum = currentPage * dataNum + 1;
		int toNum = fromNum + dataNum - 1;
		GetReplyFromNet getReplyFromNet = new GetReplyFromNet(this, topicKey, String.valueOf(fromNum),
				String.valueOf(toNum), isRefresh ? REPLY_REFRESH : REPLY_MORE);
		getReplyFromNet.setReplyListener(this);
		getReplyFromNet.execute((Void) null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshReply(true);
		queryCounts();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshReply(false);
	}

	@Override
	public void getReplyResult(ArrayList<BBSReplyModel> result, int orpType) {
		boolean hasMoreData = false;
		if (result != null) {
			if (orpType == REPLY_REFRESH) {
				// Cached child replies are dropped on refresh, so rows reload them for the new
				// list.
				childReplyCache.clear();
				replyListAdapter.setList(result);
			} else {
				replyListAdapter.addList(result);
			}
			// Advances only on a non-null result, so a failed load requests the same page next
			// time.
			currentPage++;
			// A full page of 20 or more means another page may exist. A short page, for example 7
			// entries, stops further scroll loading.
			hasMoreData = result.size() >= dataNum;
		}
		// Both indicators are reset even on failure, so the list never stays in a loading state.
		replyRefreshView.onPullDownRefreshComplete();
		replyRefreshView.onPullUpRefreshComplete();
		replyRefreshView.setHasMoreData(hasMoreData);
		replyRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	/**
	 * 显示某条回复的子回复
	 */
	private void showChildReply(LinearLayout replyLayout, DefineListView listView,
			ArrayList<ChildReplyModel> childReplyModels) {
		// An empty child list hides the container instead of showing an empty list.
		if (childReplyModels.size() > 0) {
			listView.setAdapter(new ChildReplyListAdapter(this, childReplyModels));
			replyLayout.setVisibility(View.VISIBLE);
		} else {
			replyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void getGoodsResult(String goodsCount) {
		// A null count keeps the value already shown, such as the one set by setTopicInfo.
		if (goodsCount != null) {
			zanCount.setText(goodsCount);
		}
	}

	@Override
	public void GetBbsCommentNumberResult(String commentNumber) {
		if (commentNumber != null) {
			commentCount.setText(commentNumber);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.author_head:
			// The author is known only from the topic model, so this does nothing until the model
			// is available.
			if (topicModel != null) {
				showFriendDialog(topicModel.getUserkey(), topicModel.getNickname());
			}
			break;
		case R.id.tie_report:
			if (!isLogin()) {
				toLogin();
			} else if (topicModel != null) {
				toReport(topicModel.getUserkey(), "");
			}
			break;
		case R.id.tie_delete:
			// 删除自己的话题，成功后关闭页面
			DeleteMessageAsyncTask deleteTopicTask = new DeleteMessageAsyncTask(this, -1);
			deleteTopicTask.setDelMessageListener(this);
			deleteTopicTask.execute(topicKey);
			break;
		default:
			break;
		}
	}

	/**
	 * replyKey is empty when reporting the topic and set when reporting a reply. topic_type_key
	 * falls back to empty text when the model or its type key is missing.
	 */
	private void toReport(String authorKey, String replyKey) {
		Intent reportIntent = new Intent(this, BBSReportActivity.class);
		reportIntent.putExtra("author_key", authorKey);
		reportIntent.putExtra("topic_key", topicKey);
		reportIntent.putExtra("topic_type_key", topicModel != null && topicModel.getTopictypekey() != null
				? topicModel.getTopictypekey() : "");
		reportIntent.putExtra("reply_key", replyKey);
		CommonApplication.startActvityWithAnim(this, reportIntent);
	}

	/**
	 * 点击头像：给作者发私信(自己除外)；没有加好友的接口，不显示加好友
	 */
	private void showFriendDialog(String userKey, String nickName) {
		// No dialog for your own avatar or an unknown user. This runs before the login check, so a
		// logged-out user tapping someone else's avatar reaches the login prompt.
		if (userKey == null || userKey.equals(CommonApplication.USER_KEY)) {
			return;
		}
		if (!isLogin()) {
			toLogin();
			return;
		}
		// Built once. The add-friend entry is hidden because addFriend only dismisses the dialog.
		if (chooseFriendsDialog == null) {
			chooseFriendsDialog = new ChooseFriendsDialog(this, R.style.myDialogTheme);
			chooseFriendsDialog.setChooseFriendListener(this);
			chooseFriendsDialog.findViewById(R.id.add_friends_text).setVisibility(View.GONE);
		}
		chooseFriendsDialog.setDialogTitle(nickName != null ? nickName : "");
		chooseFriendsDialog.setToUserId(userKey);
		chooseFriendsDialog.show();
	}

	@Override
	public void addFriend(String toUserId) {
		chooseFriendsDialog.dismiss();
	}

	@Override
	public void sendPrivate() {
		chooseFriendsDialog.dismiss();
		Intent sendPrivateIntent = new Intent(this, SendPrivateMessage.class);
		// The target user set in showFriendDialog is still readable from the dialog after dismiss.
		sendPrivateIntent.putExtra("toUserKey", chooseFriendsDialog.getToUserId());
		CommonApplication.startActvityWithAnim(this, sendPrivateIntent);
	}

	@Override
	public void delMsgResult(String resultCode, int pos) {
		// Only "0" counts as success. Any other code, including null, shows the failure toast.
		if ("0".equals(resultCode)) {
			// A negative pos means the topic was deleted, so the page closes. Otherwise a reply
			// was removed, and the replies and counts reload from the first page.
			if (pos < 0) {
				Tools.showToast(this, "话题已删除");
				finish();
			} else {
				Tools.showToast(this, "回复已删除");
				refreshReply(true);
				queryCounts();
			}
		} else {
			Tools.showToast(this, "删除失败");
		}
	}

	/**
	 * 话题详情请求
	 */
	private String getTopicDetailRequest() {
		// The header names the forum module and the queryTopicDetail action. Header and params are
		// passed to XmlUtils.createXML to build the request text.
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, QUERY_TOPIC_DETAIL);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topickey", topicKey);
		// 带上用户key，服务端记入最近浏览
		params.put("userkey", CommonApplication.USER_KEY);
		// platekey is left out, rather than sent empty, when unknown.
		if (plateKey != null) {
			params.put("platekey", plateKey);
		}
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	/**
	 * 获取话题详情
	 */
	class GetTopicDetail extends AsyncTask<Void, Void, BBSTopicModel> {

		@Override
		protected BBSTopicModel doInBackground(Void... params) {
			try {
				// Runs off the main thread. Any exception, including one from parsing, ends in a
				// null result.
				String result = CommonApplication.getInfo(getTopicDetailRequest(), 2);
				// Only the first topic in the reply is used.
				ArrayList<BBSTopicModel> topicModels = new BBSTopicDetailAnalysis(result).getTopicListInfo();
				if (topicModels != null && topicModels.size() > 0) {
					return topicModels.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(BBSTopicModel result) {
			super.onPostExecute(result);
			// A fetched detail replaces the passed model. On failure the passed model stays, and
			// the toast appears only when there is nothing to display.
			if (result != null) {
				topicModel = result;
				setTopicInfo(result);
			} else if (topicModel == null) {
				Tools.showToast(BBSHotDetailInfo.this, "话题详情获取失败,请检查网络连接");
			}
			// The dialog was shown only when no model was passed, hence the isShowing check.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No loading dialog when the header already shows the passed model.
			if (topicModel == null) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * 回复列表适配器，每条回复的子回复通过 GetChildReplyFromNet 加载
	 */
	class ReplyListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<BBSReplyModel> replyModels;

		public ReplyListAdapter(Context context, ArrayList<BBSReplyModel> replyModels) {
			this.context = context;
			this.replyModels = replyModels;
		}

		/**
		 * Keeps the given list itself as the backing list. Later addList calls append to it.
		 */
		public void setList(ArrayList<BBSReplyModel> replyModels) {
			this.replyModels = replyModels;
			notifyDataSetChanged();
		}

		/**
		 * Appends the next page to the current backing list.
		 */
		public void addList(ArrayList<BBSReplyModel> replyModels) {
			this.replyModels.addAll(replyModels);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return replyModels.size();
		}

		@Override
		public Object getItem(int position) {
			return replyModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through ReplyViewHolder. Every per-row state below (listeners,
			// visibility, child list) is reset on each call because a reused row may have shown
			// another reply.
			ReplyViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.bbs_hot_replay_item, null);
				holder = new ReplyViewHolder();
				holder.head = (CircleImageView) convertView.findViewById(R.id.reply_head);
				holder.name = (TextView) convertView.findViewById(R.id.reply_name);
				holder.floor = (TextView) convertView.findViewById(R.id.reply_floor);
				holder.time = (TextView) convertView.findViewById(R.id.reply_time);
				holder.content = (TextView) convertView.findViewById(R.id.reply_content);
				holder.reportBtn = (TextView) convertView.findViewById(R.id.reply_report);
				holder.deleteBtn = (TextView) convertView.findViewById(R.id.reply_delete);
				holder.childLayout = (LinearLayout) convertView.findViewById(R.id.child_reply_layout);
				holder.childList = (DefineListView) convertView.findViewById(R.id.child_reply_list);
				holder.head.setDefaultImageResId(R.drawable.user_icon_default);
				holder.head.setErrorImageResId(R.drawable.user_icon_default);
				holder.reportBtn.setText("举报");
				holder.deleteBtn.setText("删除");
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}
			final BBSReplyModel replyModel = replyModels.get(position);
			holder.name.setText(replyModel.getNickname());
			// Uses the server's floor when present, otherwise the 1-based position; for example,
			// position 0 shows 1楼.
			holder.floor.setText(replyModel.getFloor() != null ? replyModel.getFloor() + "楼" : (position + 1) + "楼");
			holder.time.setText(CommonApplication.TimeDelay(replyModel.getAddtime(), replyModel.getSystemtime()));
			holder.content.setText(replyModel.getReplycontent());
			holder.head.setImageUrl(replyModel.getHeadportrait(), imLoader);

			// Same ownership rule as the header: the author sees delete, everyone else sees
			// report.
			boolean isMine = isLogin() && CommonApplication.USER_KEY.equals(replyModel.getUserkey());
			holder.deleteBtn.setVisibility(isMine ? View.VISIBLE : View.GONE);
			holder.reportBtn.setVisibility(isMine ? View.GONE : View.VISIBLE);

			holder.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFriendDialog(replyModel.getUserkey(), replyModel.getNickname());
				}
			});
			holder.reportBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isLogin()) {
						toLogin();
					} else {
						toReport(replyModel.getUserkey(), replyModel.getReplykey());
					}
				}
			});
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passing the row position lets delMsgResult tell a reply deletion from the
					// topic's -1.
					DeleteMessageAsyncTask deleteReplyTask = new DeleteMessageAsyncTask(BBSHotDetailInfo.this, position);
					deleteReplyTask.setDelMessageListener(BBSHotDetailInfo.this);
					deleteReplyTask.execute(replyModel.getReplykey());
				}
			});

			// 有子回复时加载子回复列表；条目复用时只显示属于本条回复的结果
			final String replyKey = replyModel.getReplykey();
			// The tag records which reply this row currently shows, so a late child result can
			// check that it still matches.
			holder.childLayout.setTag(replyKey);
			// Starts hidden with no adapter, so a recycled row never shows another reply's
			// children.
			holder.childLayout.setVisibility(View.GONE);
			holder.childList.setAdapter(null);
			// Cached results show at once without a new request. A cached empty list keeps the
			// area hidden.
			if (childReplyCache.containsKey(replyKey)) {
				showChildReply(holder.childLayout, holder.childList, childReplyCache.get(replyKey));
			} else if (replyModel.getChildnum() != null && !replyModel.getChildnum().equals("0")
					&& !replyModel.getChildnum().equals("")) {
				// Requested only when childnum is non-empty and not "0". Until a result is cached,
				// each rebind of the row sends the request again.
				GetChildReplyFromNet childReplyFromNet = new GetChildReplyFromNet(replyKey, holder.childList,
						holder.childLayout);
				childReplyFromNet.setChildReplyListener(new GetChildReplyFromNet.ChildReplyListener() {
					@Override
					public void childReplyResult(LinearLayout replyLayout, DefineListView listView,
							ArrayList<ChildReplyModel> childReplyModels) {
						// Cached under the reply key even if the row has moved on. It is shown
						// only if the layout's tag still equals this key.
						childReplyCache.put(replyKey, childReplyModels);
						if (replyKey != null && replyKey.equals(replyLayout.getTag())) {
							showChildReply(replyLayout, listView, childReplyModels);
						}
					}
				});
				childReplyFromNet.execute((Void) null);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's views so getView can skip findViewById when a row is reused.
	 */
	private class ReplyViewHolder {
		CircleImageView head;
		TextView name, floor, time, content, reportBtn, deleteBtn;
		LinearLayout childLayout;
		DefineListView childList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录回来后重新取详情(是否是自己的话题)
		if (requestCode == 1 && isLogin()) {
			// Runs only after a login started by toLogin. Refetching the detail recomputes
			// ownership for the header, and notifyDataSetChanged rebinds rows so their delete and
			// report buttons follow the new user.
			new GetTopicDetail().execute((Void) null);
			replyListAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows the user's forum inbox and outbox as two pages of a ViewPager, each with its own
 * pull-to-refresh list, but with one set of paging state, one adapter and one load task shared
 * between them. currentIndex says which box is live (2 for inbox, 1 for outbox); it goes into
 * every request and decides which list and refresh view a reply updates. Selecting a page, by
 * swiping or by tapping a title, sets currentIndex, restarts paging through refreshList and slides
 * a cursor image under the chosen title. Only the most recently started GetReceiveListMessage may
 * apply its reply. messageHandler receives a label TextView and toggles the adapter's delete mode.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.ReceiveMessageListAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.BBSMessageAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSMessageModel;
import com.norsalia.sz.client.activity.mainpage.user.adapter.UserFavViewAdapter;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 
 * bbs我的消息,包括收件箱和发件箱
 * 
 * **/
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MyMessageFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> 
{
	
	/** 获取到的屏幕宽度 **/
	private int screenW;
	/** 游标图片的宽度 **/
	private int bmpW;
	
	/**窗口中传过来的上下文**/
	private Context mContext;
	/**将布局实例化**/
	private LayoutInflater mInflater;
	
	/**我的消息的view**/
	private View myMessageView;
	
	/** 收件箱的布局 **/
	private View  receive_view;
	/** 发件箱的布局 **/
	private View send_view;
	/** ViewPager的页面列表 **/
	private ArrayList<View> views;
	/** 收件箱**/
	private TextView receiveMessage;
	/** 发件箱 **/
	private TextView sendMessage;
	
	/** 图片游标 **/
	private ImageView cursor;
	/** 加载收件箱的ListView **/
	private ListView receive_ListView; 
	/** 加载发件箱的ListView **/
	private ListView send_listView;
	/** 切换收件箱和发件箱的ViewPager **/
	private ViewPager messageViewPager;
	/** 偏移量 **/
	private int offset = 0;
	/** 收件箱的刷新列表 **/
	private PullToRefreshListView receiveMessageRefreshView;
	/** 发件箱的刷新列表 **/
	private PullToRefreshListView sendMessageRefreshView;
	/** BBS我的消息收件箱列表适配器 **/
	private ReceiveMessageListAdapter receiveListAdapter;
	/** 最近一次发起的加载任务 **/
	private GetReceiveListMessage loadTask;
	
	/**dialog**/
	private Dialog loadingDialog;
	
	/**开始数量**/
	private int fromNum = 0;
	/**结束数量**/
	private int toNum = 0;
	/**每页数据数量**/
	private int dataNum = 10;
	/** 当前的数据显示页码 **/
	private int currentPage = 0;
	
	/** 项目索引,1表示是发件箱,2表示收件箱 **/
	private int currentIndex = 2;
	
	/** 标志,判断是否点击管理按钮,默认为0,表示不管理,1表示管理 **/
	private int status = 0;
	
	/** 接受数据的文本 **/
	private TextView text;
	


	
	// Creates a fresh fragment; its views, pager and paging state are set up later in onCreateView
	// and onResume.
	public static MyMessageFragment getInstance(Context context) {
		MyMessageFragment myMessageFragment = new MyMessageFragment();
		return myMessageFragment;
	}
	
	/**
	 * 要不要显示加载窗口
	 */
	private boolean isShowLoading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		mContext = getActivity();
		/**填充我的消息的界面**/
		myMessageView = inflater.inflate(R.layout.bbs_my_message, null);
		// initView needs mContext and the inflated root, so both are set first.
		initView();
		 
		return myMessageView;
		 
	}
	
	 private void initView()
	 {
		 loadingDialog = Common.LoadingDialog(mContext);
		 
			/**将要分页显示的View装入数组中**/  
	        views = new ArrayList<View>();  
	        /**将布局实例化**/  
	        mInflater = LayoutInflater.from(mContext);  
	  
	        /**图片游标 **/
			cursor = (ImageView) myMessageView.findViewById(R.id.cursor);
			
	        messageViewPager = (ViewPager) myMessageView.findViewById(R.id.message_viewpager); 
	  
	        // Both pages inflate the same layout, so each list is found through its own page view.
	        // Adding receive_view before send_view makes page 0 the inbox and page 1 the outbox,
	        // which the switch in onPageSelected relies on.
	        receive_view = mInflater.inflate(R.layout.bbs_message_list, null);  
	        send_view = mInflater.inflate(R.layout.bbs_message_list, null);
	        /**添加收件箱的画面**/
	        views.add(receive_view);  
	        /**添加发件箱的画面**/
	        views.add(send_view);  
			/** 设置适配器**/
			messageViewPager.setAdapter(new UserFavViewAdapter(views)); 
			/** viewpager滑动监听器 **/
			messageViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			
			receiveMessageRefreshView = (PullToRefreshListView) receive_view.findViewById(R.id.message_lsit);
			// Both refresh views report to this fragment, and the callbacks do not check which one
			// fired: each load goes to the box named by currentIndex.
			receiveMessageRefreshView.setOnRefreshListener(this);
			receiveMessageRefreshView.setPullLoadEnabled(false);
			receiveMessageRefreshView.setScrollLoadEnabled(true);
			
			/** 加载的listview **/
			receive_ListView = receiveMessageRefreshView.getRefreshableView();
			receive_ListView.setSelector(getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.transparent));
			receive_ListView.setDividerHeight(0);
			receive_ListView.setVerticalScrollBarEnabled(false);
			receive_ListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			receive_ListView.setDivider(getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.transparent));
			receive_ListView.setCacheColorHint(0);
			
			sendMessageRefreshView = (PullToRefreshListView) send_view.findViewById(R.id.message_lsit);
			sendMessageRefreshView.setOnRefreshListener(this);
			sendMessageRefreshView.setPullLoadEnabled(false);
			sendMessageRefreshView.setScrollLoadEnabled(true);
			
			/** 加载的listview **/
			send_listView = sendMessageRefreshView.getRefreshableView();
			send_listView.setSelector(getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.transparent));
			send_listView.setDividerHeight(0);
			send_listView.setVerticalScrollBarEnabled(false);
			send_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			send_listView.setDivider(getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.transparent));
			send_listView.setCacheColorHint(0);
	        
			
			receiveMessage = (TextView) myMessageView.findViewById(R.id.receive_message);
			sendMessage = (TextView) myMessageView.findViewById(R.id.send_message);
			receiveMessage.setOnClickListener(this);
			sendMessage.setOnClickListener(this);
			// The inbox title starts highlighted because currentIndex starts at 2 and page 0 is
			// shown first.
			receiveMessage.setTextColor(Color.RED);
			
			
			InitImageView();
	        
	        
	 }
	 
		/*** 
		 * 返回请求我的消息的列表字符串 
		 * 
		 * **/  
		private String getReceiveListRequestStr()
		{
			// Ten rows per page, numbered from 1 and inclusive: page 0 asks for 1 to 10 and page 2
			// for 21 to 30.
			fromNum = currentPage * dataNum  + 1;
			toNum = fromNum + dataNum -1;
			/** xml开始 **/
			HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY,XFJYUtils.QUERY_RECEIVE_LIST_DETAIL);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("myuserkey", CommonApplication.USER_KEY);
			// The box code goes into the request, so currentIndex must be set before this string
			// is built.
			params.put("index", currentIndex);
			String requestStr = XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));
			return requestStr;
		}
		
		/***
		 * 设置刷新列表的状态
		 * 
		 * **/
		public void setRefreshViewState(PullToRefreshListView refreshView,boolean hasMoreData)
		{
			refreshView.onPullDownRefreshComplete();
			refreshView.onPullUpRefreshComplete();
			refreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
			refreshView.setHasMoreData(hasMoreData);
		}
	 
	 
	 
	 @SuppressWarnings("deprecation") 
	 private void InitImageView() {
			cursor = (ImageView) myMessageView.findViewById(R.id.cursor);
		    // bmpW is the width of the decoded cursor bitmap; together with screenW it sets the
		    // offset here and the slide distance in onPageSelected.
		    bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.banner_change)
					.getWidth();
			DisplayMetrics dm = new DisplayMetrics();
			/** 获取分辨率宽度 **/
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		    screenW = dm.widthPixels;
			// Centres the cursor inside half the screen: with a 1080 px screen and a 200 px
			// bitmap, offset = (540 - 200) / 2 = 170.
			offset = (screenW / 2 - bmpW) / 2;  
			Matrix matrix = new Matrix();
			// The matrix shifts the drawn image by offset, which places it under the inbox title
			// before any animation runs.
			matrix.postTranslate(offset, 0);
			/** 设置动画初始位置 **/
			cursor.setImageMatrix(matrix); 
		}
	 
	 /***
	  * 
	  * 刷新列表
	  * **/
	 
	 public void refreshList(boolean isRefresh)
	 {
			if (isRefresh)
			{
				/** 页码恢复成0 */
				currentPage = 0;
				receiveListAdapter = null;
			}
			
			// A new load leaves management mode: status returns to 0, and the label received
			// through messageHandler, if any, is reset.
			status = 0;
			if(text != null){
				text.setText("管理");
			}
			
			// The new task is recorded before it starts, so any older task still running finds it
			// is no longer loadTask and drops its reply.
			loadTask = new GetReceiveListMessage();
			loadTask.execute(new String[] { getReceiveListRequestStr() });
			
			
	 }
	 

		/******下拉刷新后自动刷新数据***/
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshList(true);

		}

		/*******上拉加载**/
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshList(false);
		
		}
	 
	 
	 
		@Override
		public void onResume() {
			super.onResume();
			// Reloads page 0 of the current box each time the fragment resumes, which is also the
			// first load.
			refreshList(true);
		}
		
		@Override
		public void onAttach(Activity activity)
		{
			super.onAttach(activity);
			mContext = activity;
		}
		
		/***
		 * 接收收件箱或发件箱消息的异步后台任务
		 * **/
		class GetReceiveListMessage extends AsyncTask<String, Void, ArrayList<BBSMessageModel>>
		{

			@Override
			protected ArrayList<BBSMessageModel> doInBackground(String... args) {
				// Errors from the request or the parse are caught and leave the result null.
				ArrayList<BBSMessageModel> messageList = null;
				try
				{
					String resultXml = CommonApplication.getInfo(args[0], 2);
					BBSMessageAnalysis messageAnalysis = new BBSMessageAnalysis(resultXml);
					messageList = messageAnalysis.getMessageList();
					
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			
				return messageList;
			}
			
			@Override
			protected void onPostExecute(ArrayList<BBSMessageModel> messageModels)
			{
				super.onPostExecute(messageModels);
				// Results of a request superseded by a newer one are dropped.
				if (this != loadTask)
				{
					return;
				}
				boolean hasMoreData = true;
				if (messageModels != null)
				{
					// Only a non-null reply advances currentPage; after a failure the same range
					// is requested again.
					currentPage++;
					if (receiveListAdapter == null)
					{
						// The adapter is told which box it shows. After a refresh or a box switch
						// it is null, so a new adapter replaces what the list shows.
						receiveListAdapter = new ReceiveMessageListAdapter( mContext, messageModels,currentIndex);
						// Only the latest request gets here, so currentIndex still names the box
						// it was sent for.
						if(currentIndex == 2){
							receive_ListView.setAdapter(receiveListAdapter);
						}else{
							send_listView.setAdapter(receiveListAdapter);
						}
						
					}
					else
					{
						// Later pages go to the existing adapter through refreshMessageList.
						receiveListAdapter.refreshMessageList(messageModels);
					}
					
					// A full page of 10 keeps loading on and fewer ends it; a null reply leaves
					// hasMoreData true.
					if (messageModels.size() >= dataNum)
					{
						hasMoreData = true;
					}
					else 
					{
						/** 没有数据 **/
						hasMoreData = false;
					}
					
				}
				
				// Stops the refresh indicator on the current box's list, on success and failure
				// alike.
				if(currentIndex == 2){
					setRefreshViewState(receiveMessageRefreshView, hasMoreData);
				}else{
					setRefreshViewState(sendMessageRefreshView, hasMoreData);
				}
				
				
				if (loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// The dialog is shown only for a first load with no adapter, and only when
				// isShowLoading is on.
				if (receiveListAdapter == null && isShowLoading)
				{
					loadingDialog.show();
				}
			}
			
		}
		
		
		
		class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				Animation animation = null;  
				// one is the distance between the two title centres, 2 * offset + bmpW; with the
				// numbers above that is 2 * 170 + 200 = 540, half the screen.
				int one = offset * 2 + bmpW;
				switch (position) {
				case 0:  
					// currentIndex changes before refreshList, so the new request, adapter and
					// refresh view all follow the newly selected box.
					currentIndex = 2;
					receiveMessage.setTextColor(Color.RED);
					sendMessage.setTextColor(Color.BLACK);
					
					refreshList(true);
					
					// TranslateAnimation values are relative to the cursor's laid-out place, and
					// setFillAfter below keeps the cursor where the animation ends.
					animation = new TranslateAnimation(one, 0, 0, 0);  
					break; 
					
				case 1:  
					currentIndex = 1;
					receiveMessage.setTextColor(Color.BLACK);
					sendMessage.setTextColor(Color.RED);
					
					refreshList(true);
					
					animation = new TranslateAnimation(offset, one, 0, 0);  
					break; 
				}  
				  
				animation.setFillAfter(true);
				animation.setDuration(300); 
				cursor.startAnimation(animation);
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		}

		 
	 @Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.receive_message:
				// Tapping a title only moves the pager; the box switch, the reload and the cursor
				// slide then happen in onPageSelected.
				messageViewPager.setCurrentItem(0, true);
				break;
				
			case R.id.send_message:
				messageViewPager.setCurrentItem(1, true);
				break;

			default:
				break;
			}
			
		}

		// Exposes the handler so another component can send it the TextView that shows the
		// management label.
		public Handler getMessageHandler() {
			return messageHandler;
		}

		public void setMessageHandler(Handler messageHandler) {
			this.messageHandler = messageHandler;
		}

		private Handler messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be the TextView that shows the management label; it is kept so
				// refreshList can reset it.
				text = (TextView) msg.obj;
				// With no adapter nothing toggles, but the label reference is still stored.
				if(receiveListAdapter != null){
					// status 0 switches into delete mode and status 1 switches back out;
					// notifyDataSetChanged then redraws the rows in the new mode.
					if (status == 0) {
						text.setText("取消");
						receiveListAdapter.setIsDelete(true);
						status = 1;
					} else {
						text.setText("管理");
						receiveListAdapter.setIsDelete(false);
						status = 0;
					}
					receiveListAdapter.notifyDataSetChanged();
				}
				
			};
		};
	  
	 
}

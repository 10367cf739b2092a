/*
 * Builds the community main page: an auto-rotating event carousel with dot indicators, a grid of
 * blocks and a list of hot topics, each filled by its own background task. onCreateView inflates
 * the layout, starts the event fetch through GetBbsEventAsyncTask and the hot-topic fetch, and
 * onResume starts the block-list fetch. When events arrive, initAdViewPager builds the pages and
 * starts a thread that posts a page index to viewHandler every two seconds; onTouch pauses it and
 * onPageSelected keeps the shared index, dots and title in step with the visible page. The loading
 * dialog is shown by the hot-topic task and closed through threadHandler only once both the topic
 * and block flags are set. Clicks on pages, grid cells and list rows open detail screens.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.adapter.AdViewPagerAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.BBSHotBroadAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.BBSHotTieListAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.BBSBlockAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.BBSTopicDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSBlockModel;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSEventModel;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSTopicModel;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetBbsEventAsyncTask;
import com.norsalia.sz.client.activity.mainpage.bianming.BiammingWebView;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * <p>intro:社区主页</p>
 */
@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class BBSMainPageFragment extends Fragment implements View.OnTouchListener,View.OnClickListener,GetBbsEventAsyncTask.GetBBSEventListener{
	
	// Host activity, set in onAttach and again in onCreateView; onClick casts it to Activity when
	// opening the all-blocks screen.
	private Context mContext;
	// 内容页
	private View bbsMainView;
	//顶部广告
	private ViewPager bbsAdViewPager;
	//广告viewPager
	private AdViewPagerAdapter adViewPagerAdapter;
	//全部版块按钮
	private ImageView allBlockText;
	//热门版块gridView
	private DefineGridView hotBroadGrid;
	//热贴viewList
	private DefineListView hotList;
	//分页数据显示
	private ViewGroup group;
	//分页视图
	private ImageView[] imageViews = null;
	// Holds the dot built last in initAdViewPager's loop; the dots themselves are kept in
	// imageViews.
	private ImageView imageView = null;

	//轮播条目下标
	private AtomicInteger what = new AtomicInteger(0);
	//线程是否继续轮播
	private boolean isContinue = true;
	//轮播标志文本
	private TextView bbs_title;
	//换一换按钮
	private ImageView change_ties;
	//滚动主界面
	private ScrollView bbsMainScroll;
	//初始化进度条
	private Dialog loadingDialog;
	//全部版块集合
	private ArrayList<BBSBlockModel> allBlockModels;
	//热帖适配器
	private BBSHotTieListAdapter bbsHotTieListAdapter;
	//热贴版块适配器
	private BBSHotBroadAdapter bbsHotBroadAdapter;
	//热贴是否加载完毕
	private boolean isHotTieOk=false;
	//热贴版块是否加载完毕
	private boolean isHotBlockOK=false;
	
	// Passed to BBSHotBroadAdapter when it is first built, and cleared after the first non-empty
	// block list.
	private boolean isFirst=true;
	
	// Returns a fragment with no arguments; its context comes from onAttach and onCreateView.
	public static BBSMainPageFragment getInstance(Context mContext) {
		BBSMainPageFragment bbsMainPageFragment = new BBSMainPageFragment();
		return bbsMainPageFragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		bbsMainView=inflater.inflate(R.layout.bbs_board, null);
		// Must run before the tasks below, because GetHotTieAsyncTask.onPreExecute shows the
		// loadingDialog created in initView and the results are written into views found there.
		initView();
		//获取轮播活动
		GetBbsEventAsyncTask getBbsEventAsyncTask=new GetBbsEventAsyncTask(mContext);
		getBbsEventAsyncTask.setGetBBSEventListener(this);
		// The fragment receives the events in getBBSEventResult, which builds the carousel.
		getBbsEventAsyncTask.execute((Void)null);
		//获取热帖信息
		new GetHotTieAsyncTask().execute((Void)null);
		return bbsMainView;
	}
	
	
	// Bound to the looper of the thread that creates the fragment; the auto-play thread sends the
	// page index as msg.what so the ViewPager is changed on that thread, not on the background
	// one.
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			bbsAdViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	// The message carries no data; each finished load sends one, and the check lets only the later
	// of the hot-topic and block loads close the dialog and show the page. The flags are never
	// reset, so after the first load each later hot-topic refresh closes the dialog as soon as it
	// ends.
	private final Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isHotBlockOK && isHotTieOk){
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				bbsMainScroll.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * 初始化界面视图
	 */
	private void initView() {
		// Shown by GetHotTieAsyncTask.onPreExecute and dismissed through threadHandler.
		loadingDialog = Common.LoadingDialog(mContext);
		bbsAdViewPager=(ViewPager) bbsMainView.findViewById(R.id.board_pager);
		group=(ViewGroup) bbsMainView.findViewById(R.id.viewGroup);
		allBlockText=(ImageView) bbsMainView.findViewById(R.id.bbs_more_broad);
		allBlockText.setOnClickListener(this);
		hotBroadGrid=(DefineGridView) bbsMainView.findViewById(R.id.bbs_hot_broad_grid);
		hotBroadGrid.setOnItemClickListener(new OnGridViewItemListener());
		bbsMainScroll=(ScrollView) bbsMainView.findViewById(R.id.bbs_main_scroll);
		hotList=(DefineListView) bbsMainView.findViewById(R.id.hot_post_list);
		hotList.setOnItemClickListener(new HotTopicOnItemClick());
		change_ties=(ImageView) bbsMainView.findViewById(R.id.change_ties);
		change_ties.setOnClickListener(this);
		bbs_title=(TextView) bbsMainView.findViewById(R.id.bbs_title);
	}
	
	// Each pass with isContinue true posts the current index and then advances and sleeps in
	// whatOption; with three events the posted indices run 0, 1, 2, 0, and so on, two seconds
	// apart.
	private final Runnable autoPlayRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop runs until the thread is interrupted. While isContinue is false it spins
			// without sleeping until a touch ends.
			while (!Thread.currentThread().isInterrupted()) {
				if (isContinue) {
					viewHandler.sendEmptyMessage(what.get());
					whatOption();
				}
			}
		}
	};

	// Created with the fragment but started only in initAdViewPager.
	private Thread autoPlayThread = new Thread(autoPlayRunnable);
	
	/**
	 * 初始化广告
	 * @param eventModels
	 */
	private void initAdViewPager(ArrayList<BBSEventModel> eventModels) {
		// One page per event; each page's tag holds its event so the click listener and
		// onPageSelected can read it back.
		List<View> advPics = new ArrayList<View>();
		ImageView networkImageView ;
		for (int i = 0; i < eventModels.size(); i++) {
			networkImageView = new ImageView(mContext);
			networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			networkImageView.setImageResource(R.drawable.goods_shop_list_default_img);
			BBSEventModel bbsEventModel=eventModels.get(i);
			networkImageView.setTag(bbsEventModel);
			// Picasso shows the default image while loading and if the load fails.
			String newUrl = Tools.getSmallPicUrl(bbsEventModel.getPicurl(),2);
			Picasso picasso = Picasso.with(mContext);
			picasso.load(newUrl).
			placeholder(R.drawable.goods_shop_list_default_img).
			error(R.drawable.goods_shop_list_default_img).into(networkImageView);
			networkImageView.setTag(bbsEventModel);
			advPics.add(networkImageView);
			networkImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BBSEventModel tempModel=(BBSEventModel) v.getTag();
					// Type "1" opens the event URL in a web view; any other type opens the topic
					// detail screen by topic key.
					if(tempModel.getType().equals("1")){
						Intent phoneIntent = new Intent(mContext, BiammingWebView.class);
						phoneIntent.putExtra("url", tempModel.getEventUrl());
						phoneIntent.putExtra("title", "活动");
						startActivity(phoneIntent);
					}else{
					Intent bbsDetailIntent=new Intent(mContext,BBSHotDetailInfo.class);
					bbsDetailIntent.putExtra("topic_key", tempModel.getTopicKey());
					startActivity(bbsDetailIntent);
					}
				}
			});
		}
		// 将点点加入到ViewGroup中
			imageViews = new ImageView[advPics.size()];
			
			// One dot per page, 10 by 10 pixels with 5 pixels on each side; only the first starts
			// focused, to match page 0.
			for (int i = 0; i < advPics.size(); i++) {
				imageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(10, 10);
				lp.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(lp);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i]
							.setImageResource(R.drawable.banner_dot_focus);
				} else {
					imageViews[i]
							.setImageResource(R.drawable.banner_dot_custom);
				}
				group.addView(imageViews[i]);
			}
		if(adViewPagerAdapter==null)
		{
			adViewPagerAdapter=new AdViewPagerAdapter(advPics);
		}
		// 设置Adapter
		bbsAdViewPager.setAdapter(adViewPagerAdapter);
		// 设置监听，主要是设置点点的背景
		bbsAdViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// A Thread can be started only once, so any earlier thread is stopped and a new one is
		// created when this method runs again.
		if (autoPlayThread.getState() != Thread.State.NEW) {
			autoPlayThread.interrupt();
			autoPlayThread = new Thread(autoPlayRunnable);
		}
		autoPlayThread.start();
		// Returning false in onTouch leaves swipe handling to the ViewPager; this listener only
		// pauses and resumes auto-play.
		bbsAdViewPager.setOnTouchListener(this);
	}

	/**
	 * 设置条目
	 */
	private void whatOption() {
		// Wraps past the last page: with three pages, 2 becomes 3, which is greater than 2, so it
		// resets to 0. With no pages the length test is 0 > -1, so the index stays 0.
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			what.set(0);
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag cleared by sleep, so the loop in autoPlayRunnable sees
			// it and ends.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * * 设置广告viewPage的滑动监听按钮
	 * 
	 * 
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Stores the chosen page, whether swiped by the user or set by viewHandler, so
			// auto-play continues from it.
			what.getAndSet(arg0);
			// Marks the selected dot as focused and every other dot as normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setImageResource(R.drawable.banner_dot_focus);
				if (arg0 != i) {
					imageViews[i]
							.setImageResource(R.drawable.banner_dot_custom);
				}
			}
			if(adViewPagerAdapter!=null){
			View itemView=adViewPagerAdapter.getItemView(arg0);
			BBSEventModel bbsEventModel=(BBSEventModel) itemView.getTag();
			// A page whose event has no title shows "暂无".
			if(bbsEventModel.getTitle() != null){
				bbs_title.setText(bbsEventModel.getTitle());
			}else{
				bbs_title.setText("暂无");
			}
			}
		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN and MOVE pause auto-play; UP and every other action, such as CANCEL, resume it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isContinue = false;
			break;
		case MotionEvent.ACTION_UP:
			isContinue = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isContinue = false;
			break;
		default:
			isContinue = true;
			break;
		}
		return false;
	}
	
	/**
	 * 获取全部版块xml
	 * @return
	 */
	private  String getBlockListRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_BLOCK_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		return XmlUtils.createXML(headModel, params, true, true, "0", "20");
	}
	
	/**
	 * 获取热帖请求xml
	 * @return
	 */
	private String getHotTieRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_NEW_MODULAY, XFJYUtils.QUERY_HOT_TIE_NEW_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		// Asks the server for six hot topics, sent as a string value.
		params.put("topiccount", "6");
		//不传输数据体默认传入输数据包型
		return XmlUtils.createXML(headModel, params, true, true,null,null);
	}
	/**
	 * 列表条目监听器
	 */
	class HotTopicOnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's model is also put into the intent as an extra, so BBSTopicModel must be
			// Serializable or Parcelable for putExtra to compile.
			BBSTopicModel bbsTopicModel=(BBSTopicModel) parent.getAdapter().getItem(position);
			if(bbsTopicModel != null){
				Intent bbsDetailIntent=new Intent(mContext,BBSHotDetailInfo.class);
				bbsDetailIntent.putExtra("plate_key", bbsTopicModel.getPlatekey());
				bbsDetailIntent.putExtra("topic_key", bbsTopicModel.getTopickey());
				bbsDetailIntent.putExtra("bbsTopicModel", bbsTopicModel);
				startActivity(bbsDetailIntent);
			}
		}
		
	}
	
	
	/**
	 * gridView条目监听件
	 */
	class OnGridViewItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			Intent intent=new Intent(mContext,BBSLocalDiscountActivity.class);
			// The clicked block's key tells BBSLocalDiscountActivity which block to show.
			intent.putExtra("plateKey", ((BBSBlockModel)parent.getAdapter().getItem(position)).getKey());
			startActivity(intent);
		}
	}

	/**
	 * 
	 * <p>intro:热帖异步任务</p>
	 */
	class GetHotTieAsyncTask extends AsyncTask<Void, String, ArrayList<BBSTopicModel>> {
		
		@Override
		protected ArrayList<BBSTopicModel> doInBackground(Void... params) {

			try {

				String xml=CommonApplication.getInfo(getHotTieRequest(),2);
				
				// A null response or any exception gives null, which onPostExecute treats like an
				// empty result.
				if(xml!=null){
					BBSTopicDetailAnalysis bbsTopicDetailAnalysis=new BBSTopicDetailAnalysis(xml);
					return bbsTopicDetailAnalysis.getTopicListInfo();
				}
				
			} catch (Exception e) {
				Log.e("ERROR", String.valueOf(e.getMessage()));
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<BBSTopicModel> bbsTieModels) {
			super.onPostExecute(bbsTieModels);
			// Only a non-empty result replaces the list; the first one creates the adapter and
			// later ones, such as those from the change button, go through refreshList.
			if(bbsTieModels!=null && bbsTieModels.size()>0){
				if(bbsHotTieListAdapter==null){
					bbsHotTieListAdapter=new BBSHotTieListAdapter(mContext, bbsTieModels);
					hotList.setAdapter(bbsHotTieListAdapter);
				}else{
					bbsHotTieListAdapter.refreshList(bbsTieModels);
				}
			}
			
			// Set even when the load failed, so the loading dialog is not left open.
			isHotTieOk=true;
			threadHandler.sendEmptyMessage(0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbs_more_broad:{
			// Does nothing until GetBlockList has stored the full block list.
			if(allBlockModels!=null){
				Intent moreBlockIntent=new Intent(mContext,BBSAllBlockActivity.class);
				moreBlockIntent.putExtra("allBlockModels", allBlockModels);
				CommonApplication.startActvityWithAnim((Activity) mContext, moreBlockIntent);
			}
			}
			break;
		case R.id.change_ties:{
			//换一换
			new GetHotTieAsyncTask().execute((Void)null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取全部版块信息
	 */
	class GetBlockList extends AsyncTask<Void, Void, ArrayList<BBSBlockModel>>{

		@Override
		protected ArrayList<BBSBlockModel> doInBackground(Void... params) {
			try {
				String resultXml=CommonApplication.getInfo(getBlockListRequest(), 2);
				BBSBlockAnalysis bbsBlockAnalysis=new BBSBlockAnalysis(resultXml);
				// The full list is stored on the fragment from the background thread for onClick
				// to pass to BBSAllBlockActivity; only the filtered copy goes back to
				// onPostExecute.
				allBlockModels=bbsBlockAnalysis.getBlockModels();
				ArrayList<BBSBlockModel> temp=new ArrayList<BBSBlockModel>();
				if(allBlockModels!=null){
					for(BBSBlockModel blockModel : allBlockModels){
						// Keeps only blocks whose isHot value is "0" for the grid; a null list
						// gives an empty grid list, and an exception gives null.
						if(blockModel.getIsHot().equals("0")){
							temp.add(blockModel);
						}
					}
					return temp;
				}
				return temp;
			} catch (Exception e) {
				Log.e("error",String.valueOf(e.getMessage()));
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<BBSBlockModel> blockModels) {
			super.onPostExecute(blockModels);
			if(blockModels!=null && blockModels.size()>0){
				if(bbsHotBroadAdapter==null){
					bbsHotBroadAdapter=new BBSHotBroadAdapter(mContext, blockModels,isFirst);
					hotBroadGrid.setAdapter(bbsHotBroadAdapter);
				}else{
					bbsHotBroadAdapter.notifyDataSetChanged();
				}
				isFirst=false;
			}
			// Set whatever the result, as with the hot-topic flag, so the dialog can still close.
			isHotBlockOK=true;
			threadHandler.sendEmptyMessage(0);
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the auto-play loop, through the interrupt check or the sleep in whatOption, and
		// drops page messages still queued so none reaches the destroyed views.
		autoPlayThread.interrupt();
		viewHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void getBBSEventResult(ArrayList<BBSEventModel> eventModels) {
		/**初始化轮播条目*/
		initAdViewPager(eventModels);
	}

	@Override
	public void onResume() {
		super.onResume();
		//获取全部版块数据
		new GetBlockList().execute((Void)null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreateView, so mContext is already set when initView builds the dialog.
		mContext=activity;
	}
	
}

/*
 * Shows a shop's goods in two linked lists: a left list of top-level types and a right list of
 * goods rows, plus a header with the type name of the topmost visible goods row. setShopModel
 * stores the shop, handler and context, then getTypeList starts an async type fetch and attaches
 * the list listeners. When the fetch returns, the callback fills lists, posList (start index of
 * each run of same-type goods) and showTitle (distinct type names in first-seen order). Clicking a
 * left item jumps the right list to that run's start. Scrolling the right list moves the left
 * highlight through updateLeftListview, and isScrollEnable pauses that sync from a click until the
 * next idle state or upward scroll.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopGoodsListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopTypeListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsListModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopTypeModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.ShopTypeAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class TabFragment extends Fragment {

	/**
	 * Key under which newInstance stores the title in the arguments bundle; no shown code reads it
	 * back.
	 */
	public static final String TITLE = "title";
	private View view;
	private LinearLayout content_layout;
	
	private ListView fatherTypeList;
	private ListView childTypeList;

	/**
	 * For each run of consecutive goods rows with the same type name, the index in lists where
	 * that run starts; left position k jumps to posList.get(k).
	 */
	private ArrayList<Integer> posList;
	
	/**
	 * Rows of the right list in display order; onScroll indexes it with the right list's
	 * firstVisibleItem.
	 */
	private ArrayList<GoodsListModel> lists;
	
	private ShopModel baseShopModel;
	private Handler mHandler;
	
	private TextView tv_title;
	
	private Context context;
	
	private ShopTypeListAdapter shopTypeListAdapter;
	private ShopGoodsListAdapter shopGoodsListAdapter;
	
	/**
	 * Distinct goods type names in first-seen order; indexOf on it turns a type name into a
	 * left-list position.
	 */
	private ArrayList<String> showTitle;
	/**
	 * Left position currently highlighted; it starts at 0, so a request to highlight 0 before any
	 * other selection does nothing.
	 */
	private int lastPosition;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	 }
	// 初始化
	public void setShopModel(Context context, ShopModel baseShopModel, Handler mHandler) {
		this.baseShopModel = baseShopModel;
		this.mHandler = mHandler;
		this.context = context;
		getTypeList(this.baseShopModel.getShopKey());
	}
	
	//购物车商品数目更新
	public void refreshGoodsNum(String goodsKey, int num) {
		if (shopGoodsListAdapter != null) {
			shopGoodsListAdapter.refreshCartNum(goodsKey, num);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gonggao, container, false);
		content_layout = (LinearLayout)view.findViewById(R.id.content_layout);
		fatherTypeList = (ListView) view.findViewById(R.id.left_list);
		childTypeList = (ListView) view.findViewById(R.id.right_list);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setGravity(Gravity.CENTER);
		return view;
	}

	public static TabFragment newInstance(String title) {
		TabFragment tabFragment = new TabFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}
	
	/**
	 * Rebuilds all derived state from empty, so a repeated call does not append to the previous
	 * shop's positions or titles.
	 */
	private void getTypeList(String shopKey) {
		posList = new ArrayList<Integer>();
		lists = new ArrayList<GoodsListModel>();
		showTitle = new ArrayList<String>();
		shopTypeListAdapter = null;
		shopGoodsListAdapter = null;
		// 获取ListView的数据
		ShopTypeAsyncTask allTypeAsyncTask = new ShopTypeAsyncTask(context, shopKey);
		allTypeAsyncTask.setShopTypeListener(new ShopTypeAsyncTask.ShopTypeListener() {
			
			@Override
			public void getAllTypeResult(ArrayList<ShopTypeModel> shopTypeModels) {
				// A null result leaves the content area as it was, while an empty list hides it.
				if (shopTypeModels != null) {
					if (shopTypeModels.size() > 0) {
						content_layout.setVisibility(View.VISIBLE);
						// Only the first top-level type's goods feed the right list; tv_title
						// is set only when that list has at least one item.
						lists = shopTypeModels.get(0).getGoodsListModel();
						if (lists.size() > 0) {
							tv_title.setText(lists.get(0).getTypename());
						}
						setSecondTypeList(shopTypeModels.get(0));
						
						// Example: type names A,A,B,B,B,C give showTitle [A,B,C] and posList
						// [0,2,5], so clicking left item 1 jumps to row 2.
						for(int i =0;i<lists.size();i++){
							String typeName = lists.get(i).getTypename();
							// A name that comes back after another run is not added to showTitle
							// again, but its run still gets a posList entry: A,B,A gives showTitle
							// [A,B] and posList [0,1,2].
							if(!showTitle.contains(lists.get(i).getTypename())){
								showTitle.add(typeName);
							}
							if (i==0) {
								posList.add(i);
								continue;
							}
							if(!TextUtils.equals(typeName, lists.get(i-1).getTypename())){
								posList.add(i);
							}
						}
						
						// getTypeList nulls this adapter before starting the task, so the first
						// result takes this branch and creates it.
						if (shopTypeListAdapter == null) {
							shopTypeListAdapter = new ShopTypeListAdapter(getActivity(), shopTypeModels);
							fatherTypeList.setAdapter(shopTypeListAdapter);
						} else {
							Toast.makeText(getActivity(), "类别获取失败，请重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						content_layout.setVisibility(View.GONE);
					}
					
				}
			}
		});
		allTypeAsyncTask.execute();
				
		/*
   	     * 左边ListView项的点击事件, 点击某一项时, 右边ListView滚动到相应的项
    	 */
		
		fatherTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// This turns off scroll-driven highlighting so the rows passed during the jump do
				// not move the left highlight. onScroll turns it back on when the list goes idle
				// or scrolls upward.
				isScrollEnable = false; // 不考虑 右ListView滚动的事件
				// FVP is taken before the jump and passed on as firstVisibleItem, which
				// updateLeftListview does not read.
				int FVP = childTypeList.getFirstVisiblePosition();
				int position = posList.get(pos); // 由此决定 childTypeList 显示哪一项
				// 将 childTypeList 滚动到第 position 项
				childTypeList.setSelectionFromTop(position, 0);

				// This highlights the clicked item directly; it is skipped inside
				// updateLeftListview when pos is already lastPosition.
				updateLeftListview(FVP, pos,showTitle.get(pos));
				

			}
		});
		
        // 点击二级商品名称，进入商品详情
        childTypeList.setOnItemClickListener(new GoodsOnClickListener());
		
		/*
    	 * 右边ListView的滚动事件, 同步高亮左边ListView中对应的项
    	 */
		childTypeList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// firstVisibleItem from the previous onScroll call, used to detect upward movement.
			private  int lastVisibleItemPosition;// 标记上次滑动位置
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) { // 当不滚动时
					if(!isScrollEnable){
						isScrollEnable = true;
					}
				}
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scrolling upward turns sync back on even before the list goes idle.
				if(firstVisibleItem < lastVisibleItemPosition){
					if(!isScrollEnable){
						isScrollEnable  = true;
					}
				}
				lastVisibleItemPosition = firstVisibleItem;
				
				// The header always follows the type of the topmost visible row, even while sync
				// is off.
				if (lists!=null&&lists.size()>0) {
					tv_title.setText(lists.get(firstVisibleItem).getTypename()); 
				}
				
				if (isScrollEnable) {
					if(lists.size()>0&&showTitle.size()>0){
						// A type name missing from showTitle gives -1 here, which
						// updateLeftListview rejects through its contains check.
						int currentPosition = showTitle.indexOf(lists.get(firstVisibleItem).getTypename()+"");
						updateLeftListview(firstVisibleItem, currentPosition,lists.get(firstVisibleItem).getTypename());
					}
					
				}
	        
				
			}
		});
	}
	
	/**
	 * While true, right-list scrolling drives the left highlight.
	 */
	private boolean isScrollEnable = true;
	
	@SuppressLint("NewApi")
	private void updateLeftListview(int firstVisibleItem,int currentPosition,String currentTypeName){
		
		if(showTitle.contains(currentTypeName+"")&&currentPosition!=lastPosition){
			
			// Either view may be null, and a null view is skipped when styling.
			View tempView = shopTypeListAdapter.getLastView(lastPosition);
			View currentView = shopTypeListAdapter.getCurrentView(currentPosition);
			if (tempView != null) {
				View item_selected_line = tempView.findViewById(R.id.item_selected_line);
				TextView father_type_name = (TextView)tempView.findViewById(R.id.father_type_name);
				tempView.setBackgroundResource(org.xtwl.xfjy.base.R.drawable.transparent);
				item_selected_line.setVisibility(View.INVISIBLE);
				father_type_name.setTextColor(ContextCompat.getColor(getActivity(), org.xtwl.xfjy.base.R.color.light_gray));
			}
			
			// currentView 当前视图
			if (currentView != null) {
				View item_selected_line = currentView.findViewById(R.id.item_selected_line);
				TextView father_type_name = (TextView)currentView.findViewById(R.id.father_type_name);
				currentView.setBackground(ContextCompat.getDrawable(getActivity(), org.xtwl.xfjy.base.R.color.white));
				item_selected_line.setVisibility(View.VISIBLE);
				father_type_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_color));
				
			}
  			
            // The scroll offset is one row height plus the divider, measured on the current row or
            // else on the first visible child. This leaves one row of space above the selected
            // item; with no view to measure, no scroll happens.
            View measureView = currentView != null ? currentView : fatherTypeList.getChildAt(0);
            if (measureView != null) {
                measureView.measure(0, 0);  
                // 平滑滚动左边ListView, 使当前项距顶部留出一项的高度
                fatherTypeList.smoothScrollToPositionFromTop(currentPosition,  
                        measureView.getMeasuredHeight() + fatherTypeList.getDividerHeight());  
            }
			// lastPosition is updated last, so the next call compares against this selection.
			shopTypeListAdapter.setSelectPos(currentPosition);
			lastPosition = currentPosition;
		}
		
	}
	
	
	/**
	 * 设置右边商品列表
	 * @param threeTypeModel
	 */
	private void setSecondTypeList(ShopTypeModel threeTypeModel) {
		// Both branches set the adapter; an existing adapter is reused rather than rebuilt from
		// threeTypeModel.
		if (shopGoodsListAdapter == null) {
			shopGoodsListAdapter = new ShopGoodsListAdapter(getActivity(), threeTypeModel.getGoodsListModel(), baseShopModel.getShopKey(), baseShopModel.getShopName(), mHandler);
			childTypeList.setAdapter(shopGoodsListAdapter);
		} else {
			childTypeList.setAdapter(shopGoodsListAdapter);
		}
	}
	
	// 点击二级商品，进入商品详情
    class GoodsOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
								long id) {
            Adapter threeGoodsAdapter = parent.getAdapter();
            GoodsListModel goodsListModel = (GoodsListModel) threeGoodsAdapter.getItem(pos);
            
            Intent goodsIntent = new Intent(getActivity(), GoodsItemDetail.class);
            goodsIntent.putExtra("goodsKey", goodsListModel.getGoodskey());
            goodsIntent.putExtra("shopKey", goodsListModel.getShopkey());
            CommonApplication.startActvityWithAnim(getActivity(), goodsIntent);
        }
    }
}

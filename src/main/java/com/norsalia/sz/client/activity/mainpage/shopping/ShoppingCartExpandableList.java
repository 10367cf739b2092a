/*
 * Shows the shopping cart as an expandable list with one group per shop and one child row per cart
 * item, loading it page by page with GetCartGoodsAsyncTask on resume, pull-down refresh and
 * pull-up. Each loaded page is turned into GroupFatherBean and GroupBean objects, which the
 * adapter holds and also changes through callbacks. Check state lives at three levels: the
 * select-all box, each shop and each item, and every change ends in getTotalPrice. getTotalPrice
 * rebuilds checkedGoodsList and the total label. The buy button sends that list, grouped by shop,
 * as a ready-order request and opens the order confirmation screen on success.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingExpanCartAdapter.NumChangeListener;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingExpanCartAdapter.isChildcheck;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingExpanCartAdapter.ischeck;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetCartGoodsAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetCartGoodsAsyncTask.GetCartGoodsListener;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetReadyOrderInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetReadyOrderInfoAsyncTask.GetOrderSureListener;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass assigned to mHandler.
 */
@SuppressLint("HandlerLeak")
public class ShoppingCartExpandableList extends BaseActivity implements OnClickListener ,ischeck,isChildcheck,OnRefreshListener2<ExpandableListView>{

	private PullToRefreshExpandableListView refreshView;											//商品列表刷新控件
	private ExpandableListView goodsList;												//商品列表
	/**
	 * Filled only by getReadyOrderInfo, which clears it first and then groups the checked goods by
	 * shop key for the request XML.
	 */
	private Map<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsMap;		//购物车中商品按商家分类的Map key:商家key value:商品列表
	/**
	 * fromNum and toNum form a 1-based inclusive range sent to the server, computed from
	 * currentPage and pageNum in getGoods.
	 */
	private int fromNum = 0;															//当前页开始数量
	private int toNum = 0;
	private int pageNum = 15;															//每页显示数量
	/**
	 * Advanced only when a page comes back non-empty, and reset to 0 on every refresh.
	 */
	private int currentPage = 0;														//当前页数
	private boolean isShowBack = true;													//是否显示返回键
	/**
	 * Rebuilt from scratch by getTotalPrice on every check or quantity change, and read by the buy
	 * button.
	 */
	private ArrayList<ShoppingCartGoodsModel> checkedGoodsList = new ArrayList<ShoppingCartGoodsModel>();		//选中商品的列表
	private Dialog loadingDialog;														// 加载对话框
	private LinearLayout loadingLayout;													// 加载布局
	private LinearLayout empty_layout;													//空列表显示内容布局
	private TextView buyText;															// 购买按钮
	private CheckBox selectAll;										//全选
	/**
	 * A null adapter tells the next getGoods result to build a new adapter instead of appending to
	 * the current one.
	 */
	private ShoppingExpanCartAdapter shoppingExpanCartAdapter;
	private TextView totalPriceText;// 合计金额
	/**
	 * Rebuilt for every page response; the child map is keyed by shop key, the same key stored in
	 * each group bean.
	 */
	private List<GroupFatherBean> fatherBeans;
	private Map<String, List<GroupBean>> childBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to true when the launching intent carries no such extra.
		isShowBack = getIntent().getBooleanExtra("isShowBack", true);
		setContentView(R.layout.shopping_cart_expan_main);
		setClickListener(this);
		initBaseView();
		initView();
	}
	
	private void initView(){
		
		
		setTitleText("购物车");
		if(isShowBack){
			showLeftImg(R.drawable.bbs_return);
		}else{
			showNull();
		}
		shoppingCartGoodsMap = new HashMap<String, ArrayList<ShoppingCartGoodsModel>>();
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		refreshView = (PullToRefreshExpandableListView) findViewById(R.id.shopping_goods_list);
		
		
		// BOTH turns on pull-down (full reload) and pull-up (next page) callbacks, which this
		// activity handles below.
		refreshView.setMode(Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		goodsList = refreshView.getRefreshableView();
		//屏蔽分组指示图标
		goodsList.setGroupIndicator(null);

		
		//子条目监听
		goodsList.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPos, int childPos, long arg4) {
				    // Finds the child through the adapter's own group list and shop-keyed child
				    // map, so the positions match the rows on screen.
				    List<GroupFatherBean> groupFatherBeans=shoppingExpanCartAdapter.getGroups();
				    Map<String, List<GroupBean>> chiles=shoppingExpanCartAdapter.getChilds();
				    List<GroupBean> groupBeans=chiles.get(groupFatherBeans.get(groupPos).getShopKey());
					ShoppingCartGoodsModel shoppingCartGoodsModel =groupBeans.get(childPos).getShoppingCartGoodsModel();
					//进入详情
	                Intent goodsIntent=new Intent(ShoppingCartExpandableList.this, GoodsItemDetail.class);
					goodsIntent.putExtra("goodsKey", shoppingCartGoodsModel.getGoodskey());
					goodsIntent.putExtra("shopKey", shoppingCartGoodsModel.getShopKey());
					CommonApplication.startActvityWithAnim(ShoppingCartExpandableList.this,goodsIntent);
				
					// Returning true marks the click as handled.
					return true;
			}
		});

		//分组监听
		goodsList.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// Consuming every group click stops tapping a shop header from collapsing it, so
				// groups stay expanded as getGoods leaves them.
				return true;
			}
		});

		//购买按钮
		buyText = (TextView) findViewById(R.id.buy_button);
		buyText.setOnClickListener(this);
		totalPriceText=(TextView) findViewById(R.id.total_price);
		//全选
		selectAll=(CheckBox) findViewById(R.id.bottom_all_select);
		selectAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before the first page arrives there is no adapter, and a click only toggles the
				// box itself.
				if(shoppingExpanCartAdapter != null){
					    List<GroupFatherBean> groupFatherBeans=shoppingExpanCartAdapter.getGroups();
					    Map<String, List<GroupBean>> chiles=shoppingExpanCartAdapter.getChilds();
					    
					    for(GroupFatherBean groupFatherBean:groupFatherBeans){
					    	// The box has already toggled when onClick runs, so its new state is
					    	// pushed down to every shop and every item.
					    	groupFatherBean.setIscheck(selectAll.isChecked());
					    	List<GroupBean> groupBeans=chiles.get(groupFatherBean.getShopKey());
					    	for(GroupBean groupBean:groupBeans){
					    		groupBean.setIscheck(selectAll.isChecked());
					    		
					    	}
					    }
					    // Recomputes the total and checkedGoodsList before redrawing, so the buy
					    // button sees the new selection.
					    getTotalPrice();
						shoppingExpanCartAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 获得商品列表
	 * @param isRefresh 是否下拉刷新
	 * @param isShowLoading 是否显示加载对话框
	 */
	private void getGoods(boolean isRefresh, boolean isShowLoading){
		// A refresh restarts at page 0, drops the adapter so the result builds a fresh one, and
		// clears select-all.
		if(isRefresh){
			currentPage = 0;
			shoppingExpanCartAdapter=null;
			selectAll.setChecked(false);
		}
		// Example: page 0 gives 1..15, and page 2 gives fromNum 2*15+1 = 31 and toNum 31+15-1 =
		// 45.
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;

		final GetCartGoodsAsyncTask getCartGoodsAsyncTask = new GetCartGoodsAsyncTask(this, isShowLoading, fromNum, toNum, "");
		getCartGoodsAsyncTask.setGetCartGoodsListener(new GetCartGoodsListener() {

			@Override
			public void getCartGoodsResult(
					LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap) {
				if(shoppingCartGoodsModelMap != null){
					// An empty map means nothing more to load; the empty layout appears only when
					// there is no adapter yet, i.e. on a first load or refresh.
					if(shoppingCartGoodsModelMap.size() == 0){//全部商品加载完毕
						if(shoppingExpanCartAdapter == null)
							 empty_layout.setVisibility(View.VISIBLE);

					}else{
						empty_layout.setVisibility(View.GONE);
						currentPage ++;
						fatherBeans=new ArrayList<GroupFatherBean>();
						childBeans=new HashMap<String, List<GroupBean>>();
						List<String> keyList=new ArrayList<String>();
						for(String key : shoppingCartGoodsModelMap.keySet()){
							GroupFatherBean groupFatherBean=new GroupFatherBean();
							keyList.add(key);
							ArrayList<ShoppingCartGoodsModel>shoppingCartGoodsModels=shoppingCartGoodsModelMap.get(key);
							// New shops take the current select-all state, so a page loaded while
							// everything is selected joins the selection.
							groupFatherBean.setIscheck(selectAll.isChecked());
							groupFatherBean.setShopKey(key);
							// Shop name and activity icons come from the first item, so each
							// shop's list must hold at least one item.
							groupFatherBean.setShopName(shoppingCartGoodsModels.get(0).getShopName());
							groupFatherBean.setActivityIcons(shoppingCartGoodsModels.get(0).getActivityicon());
							fatherBeans.add(groupFatherBean);
							List<GroupBean> groupBeans=new ArrayList<GroupBean>();
							for(int i=0;i<shoppingCartGoodsModels.size();i++){
								ShoppingCartGoodsModel shoppingCartGoodsModel=shoppingCartGoodsModels.get(i);
								GroupBean groupBean=new GroupBean();
								groupBean.setIscheck(groupFatherBean.isIscheck());
								groupBean.setShoppingCartGoodsModel(shoppingCartGoodsModel);
								groupBeans.add(groupBean);
								
							}
							if(!childBeans.containsKey(key)){
								
								childBeans.put(key, groupBeans);
							}
						
						}
						// First page: create the adapter with mHandler and hook up the callbacks;
						// later pages go to loadMore with the new keys and children.
						if(shoppingExpanCartAdapter==null){
							shoppingExpanCartAdapter = new ShoppingExpanCartAdapter(ShoppingCartExpandableList.this,keyList,fatherBeans,childBeans,mHandler);
	                        shoppingExpanCartAdapter.setisChildchek(ShoppingCartExpandableList.this);
	                        shoppingExpanCartAdapter.setNumChangeListener(new NumChangeListener() {
								
								@Override
								public void refreshCartNum() {
									// refreshCartNum reloads the whole cart from the first page
									// with the loading dialog.
									getGoods(true,true);
								}
								
								@Override
								public void numChange() {
									getTotalPrice();
								}
							});
	                        shoppingExpanCartAdapter.setischek(ShoppingCartExpandableList.this);
	                        goodsList.setAdapter(shoppingExpanCartAdapter);
						}else{
							shoppingExpanCartAdapter.loadMore(keyList, selectAll.isChecked(),childBeans);
						}
                        // Expands every group, old and new, because group clicks are consumed and
                        // cannot expand them.
                        int size=shoppingExpanCartAdapter.getGroupCount();
                        for(int i=0;i<size;i++){
                        	goodsList.expandGroup(i);
                        }
						getTotalPrice();
					}
				}

				// Ends the pull indicator whether or not a result arrived.
				refreshView.onRefreshComplete();

				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.cancel();
					loadingDialog = null;
				}
			}
		});
		getCartGoodsAsyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.buy_button:
			// Requires a loaded adapter and at least one checked item, as last computed by
			// getTotalPrice.
			if(shoppingExpanCartAdapter != null){
				if(checkedGoodsList.size() > 0){
					getReadyOrderInfo(checkedGoodsList);
				}else{
					Toast.makeText(this, "请先勾选需要购买的商品", Toast.LENGTH_SHORT).show();
				}
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取购买页面信息
	 */
	private void getReadyOrderInfo(final ArrayList<ShoppingCartGoodsModel>goodsModels){
		// Cleared so that goods from an earlier purchase attempt are not sent again.
		shoppingCartGoodsMap.clear();

		// Example: items A(shop s1), B(s2), C(s1) become {s1: [A, C], s2: [B]}.
		for(int i =0;i<goodsModels.size();i++){
			ShoppingCartGoodsModel shoppingCartGoodsModel=goodsModels.get(i);
			String shopKey=shoppingCartGoodsModel.getShopKey();
			if(!shoppingCartGoodsMap.containsKey(shopKey))
			{
				ArrayList<ShoppingCartGoodsModel>shoppingCartGoodsModels=new ArrayList<ShoppingCartGoodsModel>();
				shoppingCartGoodsMap.put(shopKey, shoppingCartGoodsModels);
			}
			ArrayList<ShoppingCartGoodsModel>shoppingCartGoodsModels=shoppingCartGoodsMap.get(shopKey);
			shoppingCartGoodsModels.add(shoppingCartGoodsModel);
		}
		

		// The request XML is built from the shop-grouped map, not from the flat list.
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY,XFJYUtils.readyOrders);
		String readyOrderRequestXml = XmlUtils.createReadyOrderXml(headModel, shoppingCartGoodsMap);
		//获取预下单信息
		GetReadyOrderInfoAsyncTask getReadyOrderInfoAsyncTask = new GetReadyOrderInfoAsyncTask(this, readyOrderRequestXml, true);
		getReadyOrderInfoAsyncTask.setGetOrderSureListener(new GetOrderSureListener() {

			@Override
			public void getOrderSureResult(OrderSureModel orderSureModel) {
				if(orderSureModel != null){
					// Result code "0" opens the confirmation screen with the server model, the
					// flat list of checked goods and order type 1; any other code shows the
					// server's description.
					if(orderSureModel.getResultcode().equals("0")){
						Intent itent=new Intent(ShoppingCartExpandableList.this, ShoppingOrderSureActivity_NEW.class);
						itent.putExtra("orderSureModel", orderSureModel);
						itent.putExtra("goodsList", goodsModels); //把原始商品列表传进去
						itent.putExtra("orderType", 1);
						CommonApplication.startActvityWithAnim(ShoppingCartExpandableList.this,itent);
					}else{
						Tools.showToast(ShoppingCartExpandableList.this, orderSureModel.getResultdesc());
					}
				}else{
					// A null model is shown as a generic retry message.
					Tools.showToast(ShoppingCartExpandableList.this, "商品信息获取失败，请重试");
				}

			}
		});
		getReadyOrderInfoAsyncTask.execute();
	}

	/**
	 * Messages posted from the adapter: what 0 shows the empty layout, what 8 reloads the cart
	 * from the first page; other codes are ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage (Message msg)
		{
			switch (msg.what)
			{
				case 0:
					empty_layout.setVisibility(View.VISIBLE);
					break;

				case 8:
					getGoods(true, true);
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the detail or order screens shows the
		// current cart and clears the selection.
		getGoods(true,true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getGoods(true,true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Pull-up keeps currentPage and loads the next page without the loading dialog.
		getGoods(false, false);
	}

	/**
	 * Shop checkbox: sets every item of that shop and the shop itself, then syncs select-all and
	 * the total.
	 */
	@Override
	public void ischekgroup(int groupposition, boolean ischeck,
			Map<String, List<GroupBean>> chiles, List<GroupFatherBean> grouds) {
		if(shoppingExpanCartAdapter!=null){
			List<GroupBean> chiless=chiles.get(grouds.get(groupposition).getShopKey());
			for(GroupBean bean:chiless){
				bean.setIscheck(ischeck);
			}
			grouds.get(groupposition).setIscheck(ischeck);
			shoppingExpanCartAdapter.notifyDataSetChanged();
			isFatherAllCheck(grouds);
			getTotalPrice();
		}
		
	}

	/**
	 * Item checkbox: the shop becomes checked only if all of its items are checked, then
	 * select-all and the total follow.
	 */
	@Override
	public void ischekgroup(int groupposition,int Childposition, boolean ischeck,
			Map<String, List<GroupBean>> chiles, List<GroupFatherBean> grouds) {
		   List<GroupBean> chiless=chiles.get(grouds.get(groupposition).getShopKey());
		   boolean isAllCheck=true;
		   for(GroupBean bean:chiless){
			   if(!bean.isIscheck()){
				   isAllCheck=false;
			   }
		   }
		   if(grouds.get(groupposition)!=null){
			   grouds.get(groupposition).setIscheck(isAllCheck);
		   }
		   if(shoppingExpanCartAdapter != null){
			   shoppingExpanCartAdapter.notifyDataSetChanged();
		   }
		   
			isFatherAllCheck(grouds);
			getTotalPrice();
		
	}
	
	/**
	 * Select-all is checked only when every shop is checked; with an empty list the loop never
	 * clears the flag, so it ends up checked.
	 */
	private void isFatherAllCheck(List<GroupFatherBean> grouds){
		  boolean isAllCheck=true;
		   for(GroupFatherBean groupFatherBean:grouds){
			   if(!groupFatherBean.isIscheck()){
				   isAllCheck=false;
			   }
		   }
		   selectAll.setChecked(isAllCheck);
	}

	//计算勾选之后的商品总价
	private void getTotalPrice(){
		// Adds price times quantity for every checked item across all shops, refilling
		// checkedGoodsList along the way.
		double totalPrice=0;
		checkedGoodsList.clear();
		if(shoppingExpanCartAdapter != null){
		    Map<String, List<GroupBean>> childs=shoppingExpanCartAdapter.getChilds();
		    for (Map.Entry<String, List<GroupBean>> entry : childs.entrySet()) {
			    List<GroupBean> group=entry.getValue();
			    for(GroupBean groupBean:group){
			    	if(groupBean.isIscheck()){
			    		ShoppingCartGoodsModel scg=groupBean.getShoppingCartGoodsModel();
			    		// Quantity and price are parsed from strings; a non-numeric value throws a
			    		// NumberFormatException here.
			    		int num=Integer.parseInt(scg.getNum());
			    		checkedGoodsList.add(scg);
						// Example: running total 10.0 plus sku price 12.5 times 3 gives 10.0 +
						// 37.5 = 47.5, passed through BigDecimal and back to double.
						BigDecimal b1 = new BigDecimal(totalPrice);
						BigDecimal b2 = new BigDecimal(Double.parseDouble(scg.getSkuPrice())*num);
						totalPrice = b1.add(b2).doubleValue();
			    	}
			    }
		     } 
		   // Clamps a negative sum to 0 before display.
		   if(totalPrice<0){
			 totalPrice=0;
		   }
		    // Two decimals, e.g. 47.5 shows as "47.50"; the label is only updated when an adapter
		    // exists.
		    totalPriceText.setText(String.format("%.2f", totalPrice));
		    
		}
	
	}
    
}

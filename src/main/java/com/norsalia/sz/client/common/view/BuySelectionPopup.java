/*
 * Shows a dialog where the user picks one value in each specification group of a product and a
 * quantity, then either buys at once or adds the item to the cart. Each group (ScaleModel) becomes
 * a row of check boxes that allow one choice per group. The choices are kept in
 * checkedVkeyForPkey, ordered by each group's order flag. Once every group has a choice, the
 * joined value keys fetch the matching SKU, whose price, stock and image then drive the labels and
 * the pay button. The pay button checks the account's purchase limit before buy() branches on
 * flag, or, when a minimum order amount is not met, sends the user to the shop page. setScaleModel
 * must run before the rows and the goods views are filled.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailNew2;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel2;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsVModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsScaleAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsScaleAsyncTask.GetScaleListener;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsSkuByVkey;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsSkuByVkey.GetSkuListener;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderSureActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.model.LimitResultModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.SkuModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddToCartAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddToCartAsyncTask.AddCartListener;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetReadyOrderInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetReadyOrderInfoAsyncTask.GetOrderSureListener;
import com.norsalia.sz.client.activity.mainpage.shopping.net.QueryGoodsLimitAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.QueryGoodsLimitAsyncTask.CheckLimitListener;
import com.norsalia.sz.client.activity.mainpage.user.model.GoodsInfoModel;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.NewCustomDialog.CancelBtnListener;
import com.norsalia.sz.client.common.view.NewCustomDialog.ToDoListener;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Dialog subclass that also handles its own clicks in onClick; the state fields below are shared
 * by the selection listeners and the asynchronous result callbacks on this one instance.
 */
@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class BuySelectionPopup extends Dialog implements  OnClickListener {
	
	private LayoutInflater mInflater;
	private GoodsModel2 goodsModel;
	private EditText num;
	private ImageView goodsImg;
	private ImageView numUpBtn;
	private ImageView numDownBtn;
	private ImageView closeImg;
	private Button gotoPayBtn;
	private TextView stockNumber;//库存数量
	private TextView goodsName;//商品名称
	private TextView goodsPrice1;
	private TextView goodsOldPrice1;
	private Context context;
	private View view;
	private LinearLayout goodsScaleBaseLayout;
	private Handler mHandler;
	private TextView totalPriceTxt;
	private SkuModel skuModel;
	// Purchase mode read by buy(): 1 buys now and turns on the minimum order amount through
	// startPrice, 2 adds to the cart, and any other value only closes the dialog.
	private int flag;
	private ArrayList<ScaleModel> scaleModels;
	// Chosen value per group, keyed by the group's order flag; each value is a one-entry map from
	// the group's pkey to the chosen vkey. Its size equals scaleModels.size() exactly when every
	// group has a choice, which is the test used before changing quantity or fetching a SKU.
	private Map<Integer,Map<String,String>> checkedVkeyForPkey;
	// pkey to (vkey to value model), filled per group in initScaleView and read when building the
	// readable specification text.
	private Map<String,Map<String,GoodsVModel>> goodsVModelByVkeyAndPKey = new HashMap<String,Map<String,GoodsVModel>>();
	// Box currently checked in each group, keyed by pkey; lets VCheckListener uncheck the previous
	// choice so each group stays single-select.
	private Map<String,CheckBox> checkedBoxMapForKey = new HashMap<String,CheckBox>();
	// pkey to its group; the first registration of a pkey is kept, and it supplies the group name
	// for the specification text.
	private Map<String,ScaleModel> scaleModelMap = new HashMap<String,ScaleModel>();
	// Cleared when the SKU lookup fails or reports zero stock; buy() does nothing while it is
	// false.
	private boolean isCanBuy = true;
	private Dialog loadingDialog;
	// Readable "name:value," list rebuilt by getSkuByScaleInfo and copied into the order line as
	// its specification.
	private StringBuffer checkSkuStr;
	// vkey to its check box, keeping the first box registered for a key; initScaleStatus uses it
	// to enable or disable values after the spec list is refreshed.
	private Map<String,CheckBox> vkeyCheckBoxMap = new HashMap<String,CheckBox>();
	// Used only as a switch: above zero means a minimum order amount applies, while setGoToPayBtn
	// reads the amount itself from the goods model.
	private double startPrice = 0;
	// True when the total meets the minimum order amount or none applies; decides whether the pay
	// button runs the limit check or sends the user to the shop page.
	private boolean isFull = true;
	
	private NewCustomDialog noticeDialog;//店铺临时打烊停业对话框
	// Emptied in initView and refilled by shop key in getReadyOrderInfo.
	private Map<String,ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsMap;//结算批量处理商品使用
	
	// Builds the dialog with no layout, model or handler; only the four-argument constructor
	// inflates the views the other methods use.
	public BuySelectionPopup(Context context, int defaultStyle) {
		super(context, defaultStyle);
	}
	
	// Sets up the window and widgets; the spec rows and goods data are filled later by
	// setScaleModel.
	public BuySelectionPopup(Context context, int defaultStyle,GoodsModel2 goodsModel,Handler handler) {
		super(context, defaultStyle);
		// Taps outside the dialog do not close it, so a partly made selection is kept.
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.goodsModel = goodsModel;
		this.mHandler = handler;
		// Progress dialog shown during the limit check and dismissed by the various result paths
		// of the purchase flow.
		loadingDialog = Common.LoadingDialog(context);
		// Ordered by ascending order flag, so getSkuByScaleInfo and getCheckedSKUStr join value
		// keys in group order; choosing the flag-2 group before the flag-1 group still puts the
		// flag-1 key first.
		checkedVkeyForPkey = new TreeMap<Integer, Map<String,String>>(new Comparator<Integer>() {  
			 @Override  
			 public int compare(Integer obj1, Integer obj2) {  
			  // 升序排序  
				 return obj1.compareTo(obj2);  
	            }  
		});  
		mInflater  = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.shopping_pay_dialog, null);
		this.setContentView(view);
		// Replaced in initView according to flag.
		startPrice = Double.parseDouble(goodsModel.getStartingprice());
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		// Dialog width is 90% of the screen width, for example 972 px on a 1080 px wide display.
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		initView();
	}

	// Looks up the fixed widgets and routes the four clickable ones to onClick.
	private void initView() {
		num = (EditText) view.findViewById(R.id.goods_num);
		goodsImg = (ImageView) view.findViewById(R.id.goods_img);
		numUpBtn = (ImageView) view.findViewById(R.id.num_up_img);
		numUpBtn.setOnClickListener(this);
		numDownBtn = (ImageView) view.findViewById(R.id.num_down_img);
		numDownBtn.setOnClickListener(this);
		closeImg = (ImageView) view.findViewById(R.id.close_img);
		closeImg.setOnClickListener(this);
		gotoPayBtn = (Button) view.findViewById(R.id.goto_pay);
		gotoPayBtn.setOnClickListener(this);
		stockNumber = (TextView) view.findViewById(R.id.stock_number);
		goodsName = (TextView) view.findViewById(R.id.goods_name);
		goodsPrice1 = (TextView) view.findViewById(R.id.goods_price);
		goodsOldPrice1 = (TextView) view.findViewById(R.id.goods_old_price);
		// Strike-through marks the original price beside an activity price; ANTI_ALIAS_FLAG is
		// passed too because setFlags replaces all paint flags.
		goodsOldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		totalPriceTxt = (TextView) view.findViewById(R.id.total_price);
	}

	// Entry point once the spec list is known: stores it, fills the goods views, then builds one
	// row per group.
	public void setScaleModel(ArrayList<ScaleModel> scaleModels,ArrayList<GoodsVModel> skuKeyModels) {
		this.scaleModels = scaleModels;
		initView(goodsModel);
		initScale();
	}
	
	// Fills name, image, price labels and quantity from the model and installs the watcher that
	// recomputes the total on each quantity edit.
	public void initView(GoodsModel2 goodsModel) {
		// Starts the per-shop grouping fresh.
		shoppingCartGoodsMap = new HashMap<String, ArrayList<ShoppingCartGoodsModel>>();
		setDataBySkuModel();
		// The minimum order amount applies only in buy-now mode (flag 1); with startPrice 0,
		// setGoToPayBtn always shows the confirm label.
		if (getFlag() == 1) {
			startPrice = Double.parseDouble(goodsModel.getStartingprice());
		}
		else {
			startPrice = 0;
		}
		// Must be assigned before initScale, which checks and fills this container.
		this.goodsScaleBaseLayout = (LinearLayout) view.findViewById(R.id.goods_scale_base_layout);

		String picUrl = goodsModel.getGoodspics();
		// An empty URL is passed as null so Picasso shows the placeholder instead of rejecting an
		// empty path.
		Picasso.with(context).load("".equals(picUrl) ? null : picUrl)
				.error(R.drawable.goods_shop_list_default_img)
				.placeholder(R.drawable.goods_shop_list_default_img)
				.into(goodsImg);
		goodsName.setText(goodsModel.getGoodsname());
		totalPriceTxt.setText("¥0.00");
		num.setText("1");
		// Every quantity change, typed or from the plus and minus buttons, makes the total SKU
		// price × quantity; price "12.50" and quantity 3 give 37.5, formatted by Tools.
		num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field counts as 0, giving a zero total.
				int currentNum = 0;
				if(!num.getText().toString().equals("")){
					currentNum = Integer.parseInt(num.getText().toString());
				}
				// Builds the spec rows only if none exist yet.
				initScale();
				if (skuModel != null) {
					double price = Double.parseDouble(skuModel.getPrice());
					double price1 = price*currentNum;
					totalPriceTxt.setText("¥"+Tools.formatFloatNumber(price1));
					// Keeps the out-of-stock label rather than replacing it with a price-based
					// one.
					if (!gotoPayBtn.getText().toString().contains("库存不足")) {
						setGoToPayBtn(Tools.formatFloatNumber(price1));
					}
				}
				else {
					// No SKU yet, so the button and total fall back to a zero amount.
					setGoToPayBtn("0");
					totalPriceTxt.setText("¥0.00");
				}
			}
		});
		// Goods-level stock, shown until a SKU lookup replaces it with that SKU's stock.
		stockNumber.setText("剩余库存:" + goodsModel.getStocknum());
	}
	
	// Sets the price labels from the goods model when no SKU is chosen, otherwise from the SKU.
	// Goods prices may be a "low,high" pair: "9.90,9.90" shows ¥9.90 and "9.90,19.90" shows ¥9.90
	// - 19.90, with the activity label in front when activityprice differs from price.
	private void setDataBySkuModel(){
		int f=0;
		if (skuModel == null) {
			setGoToPayBtn("0");
			totalPriceTxt.setText("¥0.00");
			goodsOldPrice1.setVisibility(View.GONE);
			String price = goodsModel.getActivityprice();
			String oldPrice = goodsModel.getPrice();
			boolean isShowActFlag = false;
			// An activity price equal to the regular price gets no activity label.
			if (price.equals(oldPrice)) {
				isShowActFlag = false;
				goodsOldPrice1.setVisibility(View.GONE);
			}
			else {
				isShowActFlag = true;
				if (f == 1) {
					goodsOldPrice1.setVisibility(View.VISIBLE);
					goodsOldPrice1.setText(oldPrice);
				}
				else {
					goodsOldPrice1.setVisibility(View.GONE);
				}
			}
			// A comma marks a price range across SKUs; equal ends collapse to one price.
			if (price.contains(",")) {
				String [] priceStrs = price.split(",");
				if(priceStrs[0].equals(priceStrs[1])) {
					if (isShowActFlag) {
						goodsPrice1.setText("活动价:¥"+priceStrs[0]);
					}					
					else {
						goodsPrice1.setText("¥"+priceStrs[0]);
					}
				}
				else {
					if (isShowActFlag) {
						goodsPrice1.setText("活动价:¥"+priceStrs[0]+" - "+priceStrs[1]);
					}					
					else {
						goodsPrice1.setText("¥"+priceStrs[0]+" - "+priceStrs[1]);
					}
				}
			}
			else {
				if (isShowActFlag) {
					goodsPrice1.setText("活动价:¥"+price);
				}				
				else {
					goodsPrice1.setText("¥"+price);
				}
			}
		}
		else {
			// With a SKU, a pricelow that differs from price is shown struck through as the
			// original price; INVISIBLE keeps its space in the layout.
			goodsOldPrice1.setVisibility(View.VISIBLE);
			if (!skuModel.getPricelow().equals(skuModel.getPrice())) {
				goodsPrice1.setText("活动价:¥"+skuModel.getPrice());
				goodsOldPrice1.setVisibility(View.VISIBLE);
				goodsOldPrice1.setText("¥"+skuModel.getPricelow());
			}
			else{
				goodsOldPrice1.setVisibility(View.INVISIBLE);
				goodsPrice1.setText("¥"+skuModel.getPrice());
			}
		}
	}
	
	// Runs only while the container is empty, so repeated calls from the quantity watcher add no
	// duplicate rows. Each row receives the saved choice for its order flag, so a rebuilt row
	// comes back checked.
	public void initScale(){
		if (this.goodsScaleBaseLayout.getChildCount() == 0) {
			if (scaleModels != null) {
				for(int i=0;i<scaleModels.size();i++){
					View view = mInflater.inflate(R.layout.goods_scale_layout, null);
					Map<String,String> checkedVkeys = new HashMap<String, String>();
					int orderflag = Integer.parseInt(scaleModels.get(i).getOrderFlag());
					if(checkedVkeyForPkey.containsKey(orderflag)){
						checkedVkeys = checkedVkeyForPkey.get(orderflag);
					}
					initScaleView(view,scaleModels.get(i),null,checkedVkeys);
					goodsScaleBaseLayout.addView(view);
				}
			}
			else{
				// Spec list not loaded yet: only a toast, and the rows are built on a later call.
				Tools.showToast(context, "正在获取商品规格属性");
			}
		}
	}
	
	// Applies availability from a freshly fetched spec list to the existing boxes by vkey: isshow
	// "0" enables a value, and any other value disables it with a greyed background. Values with
	// no registered box are skipped.
	public void initScaleStatus(){
		if(vkeyCheckBoxMap!=null){
			if (scaleModels != null) {
				for(int i=0;i<scaleModels.size();i++){
					ArrayList<GoodsVModel> vModels = scaleModels.get(i).getGoodsVModels();
					for(int j=0;j<vModels.size();j++){
						GoodsVModel vmodel = vModels.get(j);
						String vkey = vmodel.getvKey();
						if(vkeyCheckBoxMap.containsKey(vkey)){
							CheckBox checkBox = vkeyCheckBoxMap.get(vkey);
							if(vmodel.getIsshow().equals("0")){
								checkBox.setEnabled(true);
								checkBox.setBackgroundResource(R.drawable.guige_check_bg);
							}
							else{
								checkBox.setEnabled(false);
								checkBox.setBackgroundResource(R.drawable.noclick);
							}
						}
					}
				}
			}
			else{
				Tools.showToast(context, "正在获取商品规格属性");
			}
		}
	}
	
	// Fills one group row: a "name:" label, then one check box per value with 5dp side margins in
	// the wrapping layout, registering the group and each value in the lookup maps. Earlier
	// registrations win on duplicate keys.
	@SuppressLint("DefaultLocale")
	private void initScaleView(View v,ScaleModel scaleModel,GoodsVModel defaultSkuModel,Map<String,String> checkedVkeys){
		Map<String,GoodsVModel> goodVModelsMap = new HashMap<String,GoodsVModel>();
		ArrayList<GoodsVModel> vModels = scaleModel.getGoodsVModels();
		TextView pName = (TextView) v.findViewById(R.id.goods_pname);
		pName.setGravity(Gravity.CENTER);
		WordWrapView goods_vname_layout = (WordWrapView) v.findViewById(R.id.goods_vname_layout);
		LinearLayout.LayoutParams lp = new LinearLayout .LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT
				,ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(Tools.dip2px(context, 5), 0,
				Tools.dip2px(context, 5), 0);
		String pKey = scaleModel.getPkey();
		pName.setText(scaleModel.getPname()+":");
		if(!goodsVModelByVkeyAndPKey.containsKey(scaleModel.getPkey())){
			goodsVModelByVkeyAndPKey.put(scaleModel.getPkey(), goodVModelsMap);
		}
		if(!scaleModelMap.containsKey(scaleModel.getPkey())){
			scaleModelMap.put(scaleModel.getPkey(), scaleModel);
		}
		for(int i=0;i<vModels.size();i++){
			GoodsVModel goodsVModel = vModels.get(i);
			View checkView = mInflater.inflate(R.layout.guige_checkbox, null);
			CheckBox checkBox = (CheckBox) checkView.findViewById(R.id.guige_check);
			// The listener is attached only after the saved checked state is restored, so
			// restoring a choice runs no selection logic and sends no requests.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setText(goodsVModel.getvName());
			checkBox.setTag(goodsVModel);
			// isshow "0" marks a selectable value; any other value leaves the box disabled.
			if(goodsVModel.getIsshow().equals("0")){
				checkBox.setEnabled(true);
				checkBox.setBackgroundResource(R.drawable.guige_check_bg);
			}
			else{
				checkBox.setEnabled(false);
				checkBox.setBackgroundResource(R.drawable.noclick);
			}
			if(!goodVModelsMap.containsKey(goodsVModel.getvKey())){
				goodVModelsMap.put(goodsVModel.getvKey(), goodsVModel);
			}
			// Checks the box whose vkey matches the saved choice for this group.
			if(checkedVkeys!=null&&!checkedVkeys.isEmpty()){
				for(Entry<String, String> entry1:checkedVkeys.entrySet()){
					String vKey = entry1.getValue();
					if(goodsVModel.getvKey().equals(vKey)){
						checkBox.setChecked(true);
					}
				}
			}
			// The listener carries the group's pkey, this value's vkey and the group's order flag.
			checkBox.setOnCheckedChangeListener(new VCheckListener(pKey,goodsVModel.getvKey(),Integer.parseInt(scaleModel.getOrderFlag())));
			if(!vkeyCheckBoxMap.containsKey(goodsVModel.getvKey())){
				vkeyCheckBoxMap.put(goodsVModel.getvKey(), checkBox);
			}
			checkView.setLayoutParams(lp);
			goods_vname_layout.addView(checkView);
	   }
	}
	
	// Plus and minus change the quantity only once every group has a choice; otherwise the first
	// unchosen group in scaleModels order is named in a toast.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.num_down_img:
			if (checkedVkeyForPkey.size() != scaleModels.size()) {
				for (int i = 0; i < scaleModels.size(); i++) {
					String pKey = scaleModels.get(i).getOrderFlag();
					if (!checkedVkeyForPkey.containsKey(Integer.parseInt(pKey))) {
						Tools.showToast(context, "请选择"+scaleModels.get(i).getPname());
						break;
					}
				}
			}
			else{
				if(!num.getText().toString().equals("")){
					int currentNum = Integer.parseInt(num.getText().toString());
					// Quantity floors at 1: minus at 1 rewrites 1, which still fires the watcher.
					if(currentNum<=1){
						num.setText(String.valueOf(currentNum));
					}
					else{
						num.setText(String.valueOf(currentNum-1));
					}
				}
			}
			break;
			
		case R.id.num_up_img:
			
			if (checkedVkeyForPkey.size() != scaleModels.size()) {
				for (int i = 0; i < scaleModels.size(); i++) {
					String pKey = scaleModels.get(i).getOrderFlag();
					if (!checkedVkeyForPkey.containsKey(Integer.parseInt(pKey))) {
						Tools.showToast(context, "请选择"+scaleModels.get(i).getPname());
						break;
					}
				}
			}
			else{
				if(!num.getText().toString().equals("")){
					// A missing, empty or "null" limit becomes -1, meaning no cap. With a limit of
					// 5, plus at 5 shows the cap toast instead of going to 6.
					String limitCount = goodsModel.getLimitnum();
					if(limitCount==null||limitCount.equals("")||limitCount.equals("null")){
						limitCount = "-1";
					}
					int currentNum = Integer.parseInt(num.getText().toString());
					if(Integer.parseInt(limitCount)!=-1&&currentNum>=Integer.parseInt(limitCount)){
						Tools.showToast(context, "抱歉,本商品每次最多购买"+limitCount+"件");
					}else{
						num.setText(String.valueOf(Integer.parseInt(num.getText().toString())+1));
					}
				}else {
					// Plus on an empty field restores 1.
					num.setText("1");
				}
			}
			break;
			
		case R.id.goto_pay:
			// Minimum amount reached or not required: check the account's purchase limit, which
			// then calls buy().
			if (isFull) {
				checkLimit();
			}
			else{
				// Below the minimum order amount: add this item to the cart and open the shop page
				// so more goods can be added. The shop page starts right after the cart request is
				// queued, without waiting for its result.
				if (checkedVkeyForPkey.size() != scaleModels.size()) {
					for (int i = 0; i < scaleModels.size(); i++) {
						String pKey = scaleModels.get(i).getOrderFlag();
						if (!checkedVkeyForPkey.containsKey(Integer.parseInt(pKey))) {
							Tools.showToast(context, "请选择"+scaleModels.get(i).getPname());
							break;
						}
					}
				}
				else if (skuModel == null) {
					Tools.showToast(context, "正在获取商品规格属性");
				}
				else if (num.getText().toString().equals("")) {
					Tools.showToast(context, "请选择需要购买的数量");
				}
				else{
					addToCart(skuModel.getSkuKey(), skuModel.getPrice());
					Intent shopIntent = new Intent(context, ShopDetailNew2.class);
					shopIntent.putExtra("shopKey", goodsModel.getShopkey());
					context.startActivity(shopIntent);
				}
			}
			break;
			
		case R.id.close_img:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	// Runs after the limit check. With a SKU and isCanBuy set, it compares quantity to SKU stock,
	// then either buys now (flag 1, business status "0", with other statuses going to the notice
	// dialog) or adds to the cart (flag 2). Without a SKU, it names the first unchosen group or
	// requests the SKU once all groups are chosen.
	private void buy(){
		if (skuModel != null) {
			if(isCanBuy){
				String num1 = num.getText().toString();
				if(num1!=null&&!num1.equals("")){
					long stocknumber=0;
					try {
						// An unparsable stock leaves stocknumber at 0, so any positive quantity
						// then fails the stock comparison below.
						stocknumber = Long.parseLong(skuModel.getStocknumber());
					} 
					catch (Exception e) {
						Tools.showToast(context, "库存异常，请联系客服");
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						e.printStackTrace();
					}
					try {
						// A quantity above stock, such as 4 against a stock of 3, is refused with
						// a toast.
						if(Long.parseLong(num1)<=stocknumber){
							switch (getFlag()) {
							case 1:
								if (goodsModel.getBusinessstatus().equals("0")) {
									buyNow(skuModel.getSkuKey(), skuModel.getPrice(),skuModel.getSkupic());
								}
								else {
									showNoticeDialog(goodsModel.getBusinessstatus());
								}
								break;
								
							case 2:
								addToCart(skuModel.getSkuKey(), skuModel.getPrice());
								break;
							default:
								break;
							}
						}
						else{
							Tools.showToast(context, "购买的数量超过库存量，请重新选择");
							if(loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
					} 
					catch (Exception e) {
						Tools.showToast(context, "购买的数量异常，请重新输入");
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						e.printStackTrace();
					}
					// Closes the selection dialog whether the purchase started, was refused, or
					// hit a parse error.
					dismiss();
				}
				else{
					Tools.showToast(context, "请选择需要购买的数量");
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}
			}
		}
		else{
			if (scaleModels != null) {
				// Same completeness test as onClick, naming the first group with no choice.
				if (checkedVkeyForPkey.size() != scaleModels.size()) {
					for (int i = 0; i < scaleModels.size(); i++) {
						String pKey = scaleModels.get(i).getOrderFlag();
						if (!checkedVkeyForPkey.containsKey(Integer.parseInt(pKey))) {
							Tools.showToast(context, "请选择"+scaleModels.get(i).getPname());
							return;
						}
					}
				}
				else{
					getSkuByScaleInfo(goodsModel.getGoodskey());
				}
			}
			else {
				Tools.showToast(context, "请选择商品属性");
			}
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}
	
	// Joins the chosen vkeys in order-flag order, each followed by a comma, requests the matching
	// SKU, and rebuilds checkSkuStr. Flag 1 "Color" with v10 "Red" and flag 2 "Size" with v20 "M"
	// send "v10,v20," and give "Color:Red,Size:M,".
	private void getSkuByScaleInfo(String goodsKey){
		checkSkuStr = null;
		checkSkuStr = new StringBuffer();
		StringBuffer buffer = new StringBuffer();
		for(Entry<Integer, Map<String,String>> entry:checkedVkeyForPkey.entrySet()){
			Map<String,String> pvKeyMap = entry.getValue();
			for(Entry<String, String> entry1:pvKeyMap.entrySet()){
				String pKey = entry1.getKey();
				String vKey = entry1.getValue();
				buffer.append(vKey+",");
				ScaleModel scaleModel =  scaleModelMap.get(pKey);
				String pname = "";
				String vname = "";
				// An unknown pkey leaves both name and value blank, adding ":," for that group.
				if(scaleModel!=null){
					pname = scaleModel.getPname();
					Map<String,GoodsVModel> checkedMap = goodsVModelByVkeyAndPKey.get(pKey);
					if(checkedMap!=null){
						GoodsVModel checkedVModel = checkedMap.get(vKey);
						vname = checkedVModel.getvName();
					}
				}
				checkSkuStr.append(pname+":"+vname+",");
			}
		}
		GetGoodsSkuByVkey getGoodsSkuByVkey = new GetGoodsSkuByVkey(context);
		String vkeys = buffer.toString();
		getGoodsSkuByVkey.setGetSkuListener(new GetSkuListener() {
			
			@SuppressLint("ShowToast")
			@Override
			public void getSkuResult(SkuModel skuModel) {
				// Stored even when the result code is a failure, so skuModel is non-null after any
				// response.
				BuySelectionPopup.this.skuModel = skuModel;
				// Result code "0" means a SKU was found; its stock, prices, total and image
				// replace the goods-level ones.
				if (skuModel.getResultCode().equals("0")) {
					isCanBuy = true;
					stockNumber.setText("剩余库存:" + skuModel.getStocknumber());
					int currentNum = 0;
					if(!num.getText().toString().equals("")){
						currentNum = Integer.parseInt(num.getText().toString());
					}
					double price = Double.parseDouble(skuModel.getPrice());
					double price1 = price*currentNum;
					totalPriceTxt.setText("¥"+Tools.formatFloatNumber(price1));
					if (!skuModel.getPricelow().equals(skuModel.getPrice())) {
						goodsPrice1.setText("活动价:¥" + skuModel.getPrice());
						goodsOldPrice1.setVisibility(View.VISIBLE);
						goodsOldPrice1.setText("¥" + skuModel.getPricelow());
					} else {
						goodsOldPrice1.setVisibility(View.INVISIBLE);
						goodsPrice1.setText("¥" + skuModel.getPrice());
					}
					// SKU picture preferred, goods picture as fallback.
					if( skuModel.getSkupic()!=null&&!skuModel.getSkupic().equals("")){
						Picasso.with(context).load(skuModel.getSkupic())
								.error(R.drawable.goods_shop_list_default_img)
								.placeholder(R.drawable.goods_shop_list_default_img)
								.into(goodsImg);
					}
					else{
						Picasso.with(context).load("".equals(goodsModel.getGoodspics()) ? null : goodsModel.getGoodspics())
								.error(R.drawable.goods_shop_list_default_img)
								.placeholder(R.drawable.goods_shop_list_default_img)
								.into(goodsImg);
					}
					// Zero stock disables the pay button with an out-of-stock label, which the
					// quantity watcher then leaves in place.
					if (skuModel.getStocknumber().equals("0")) {
						isCanBuy = false;
						gotoPayBtn.setText("库存不足,无法购买");
						gotoPayBtn.setEnabled(false);
						gotoPayBtn.setBackgroundResource(R.drawable.no_buy);
					}
					else{
						setGoToPayBtn(Tools.formatFloatNumber(price1));
						isCanBuy = true;
						gotoPayBtn.setEnabled(true);
						gotoPayBtn.setBackgroundResource(R.drawable.login_btn_bg);
					}
				}
				else {
					// Any other result code gives the same disabled out-of-stock state.
					isCanBuy = false;
					gotoPayBtn.setText("库存不足,无法购买");
					gotoPayBtn.setEnabled(false);
					gotoPayBtn.setBackgroundResource(R.drawable.no_buy);
				}
			}
		});
		getGoodsSkuByVkey.execute(goodsKey,vkeys);
	}
	
	// Re-enables the pay button and picks its label from the minimum order amount and the total.
	// With a minimum of "20" and a total of "15.5", the shortfall is 4.5: the label asks for 4.5
	// more and isFull becomes false. A total of 20 or more shows the confirm label. Until every
	// group is chosen, any positive minimum counts as not reached.
	private void setGoToPayBtn(String totalPrice){
		gotoPayBtn.setBackgroundResource(R.drawable.login_btn_bg);
		gotoPayBtn.setEnabled(true);
		if(checkedVkeyForPkey.size() != scaleModels.size()){
			if(startPrice > 0){
				// BigDecimal subtraction keeps the shortfall free of binary-fraction error; both
				// strings must be numeric.
				BigDecimal b1 = new BigDecimal(goodsModel.getStartingprice());
				BigDecimal b2 = new BigDecimal(totalPrice);
				double subtractValue = b1.subtract(b2).doubleValue();
				isFull = false;
				gotoPayBtn.setText("还差"+subtractValue+"元起送，去凑单");
			}else{
				isFull = true;
				gotoPayBtn.setText("确定");
			}
		}else{
			if(startPrice > 0){
				BigDecimal b1 = new BigDecimal(goodsModel.getStartingprice());
				BigDecimal b2 = new BigDecimal(totalPrice);
				double subtractValue = b1.subtract(b2).doubleValue();
				if(subtractValue>0){
					isFull = false;
					gotoPayBtn.setText("还差"+subtractValue+"元起送，去凑单");
				}else{
					isFull = true;
					gotoPayBtn.setText("确定");
				}
			}else{
				isFull = true;
				gotoPayBtn.setText("确定");
			}
		}
	}
	
	// Builds one order line from the SKU and goods model and requests order preview data; a
	// quantity of "" or "0" does nothing. checkSkuStr is set by getSkuByScaleInfo, the only place
	// skuModel is assigned a SKU, so it exists here.
	private void buyNow(String skuKey,String skuPrice,String skuGoodsPic) {
		loadingDialog.dismiss();
		String goodsNum = num.getText().toString();
				if (!goodsNum.equals("")&&!goodsNum.equals("0")) {
					// Writes the SKU price into the shared goods model, so later reads of
					// activityprice see the SKU price.
					goodsModel.setActivityprice(skuModel.getPrice());
					ArrayList<ShoppingCartGoodsModel> goodsList = new ArrayList<ShoppingCartGoodsModel>();
					ShoppingCartGoodsModel shoppingCartGoodsModel = new ShoppingCartGoodsModel();
					shoppingCartGoodsModel.setSkuKey(skuKey);
					shoppingCartGoodsModel.setGoodskey(goodsModel.getGoodskey());
					shoppingCartGoodsModel.setGoodsname(goodsModel.getGoodsname());
					shoppingCartGoodsModel.setGoodspice(goodsModel.getActivityprice());
					// Picture priority: the SKU picture unless blank or "null", then the goods
					// picture, else an empty string.
					if(skuGoodsPic != null && !skuGoodsPic.equals("") && !skuGoodsPic.equals("null")){
						shoppingCartGoodsModel.setGoodspicurl(skuGoodsPic);
					}else if (goodsModel.getGoodspics() != null) {
						shoppingCartGoodsModel.setGoodspicurl(goodsModel.getGoodspics());
					}
					else{
						shoppingCartGoodsModel.setGoodspicurl("");
					}
					shoppingCartGoodsModel.setNum(goodsNum);
					shoppingCartGoodsModel.setOldPrice(goodsModel.getPrice());
					shoppingCartGoodsModel.setShopKey(goodsModel.getShopkey());
					shoppingCartGoodsModel.setShopName(goodsModel.getShopname());
					shoppingCartGoodsModel.setSkuPrice(skuPrice);
					shoppingCartGoodsModel.setSpecification(checkSkuStr.toString());
					goodsList.add(shoppingCartGoodsModel);
					getReadyOrderInfo(goodsList);
				}
	}
	
	// Groups the lines by shop key into shoppingCartGoodsMap, which createReadyOrderXml receives,
	// then posts the request. On result "0" it opens order confirmation with the preview, the line
	// list and order type 1; otherwise it shows a toast. The dialog closes after any response.
	private void getReadyOrderInfo(final ArrayList<ShoppingCartGoodsModel> goodsModels){
		// Cleared so lines from an earlier attempt are not sent again.
		shoppingCartGoodsMap.clear();
		for (int i = 0; i < goodsModels.size(); i++) {
			ShoppingCartGoodsModel shoppingCartGoodsModel = goodsModels.get(i);
			String shopKey = shoppingCartGoodsModel.getShopKey();
			if (!shoppingCartGoodsMap.containsKey(shopKey)) {
				ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = new ArrayList<ShoppingCartGoodsModel>();
				shoppingCartGoodsMap.put(shopKey, shoppingCartGoodsModels);
			}
			ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = shoppingCartGoodsMap.get(shopKey);
			shoppingCartGoodsModels.add(shoppingCartGoodsModel);
		}
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.readyOrders); 
		String readyOrderRequestXml = XmlUtils.createReadyOrderXml(headModel, shoppingCartGoodsMap);
		GetReadyOrderInfoAsyncTask getReadyOrderInfoAsyncTask = new GetReadyOrderInfoAsyncTask(context, readyOrderRequestXml,true);
		getReadyOrderInfoAsyncTask.setGetOrderSureListener(new GetOrderSureListener() {
			
			@Override
			public void getOrderSureResult(OrderSureModel orderSureModel) {
				if (orderSureModel != null) {
					if (orderSureModel.getResultcode().equals("0")) {
						Intent itent = new Intent(context, ShoppingOrderSureActivity_NEW.class);
						itent.putExtra("orderSureModel", orderSureModel);
						itent.putExtra("goodsList", goodsModels);
						itent.putExtra("orderType", 1);
						context.startActivity(itent);
					} else {
						Tools.showToast(context, orderSureModel.getResultdesc());
					}
				} else {
					Tools.showToast(context, "商品信息获取失败，请重试");
				}
				dismiss();
			}
		});
		getReadyOrderInfoAsyncTask.execute();
	}
	
	// Queues an add-to-cart request using the current quantity, which must parse as an integer
	// here. On result "0" it sends message 3 to the caller's handler and closes the dialog; the
	// loading dialog is dismissed on any result.
	private void addToCart(String skukey,String skuPrice){
		String picUrl = "";
		// Same picture priority as buyNow, except an absent goods picture leaves the URL empty.
		if(skuModel.getSkupic()!=null&&!skuModel.getSkupic().equals("")&&!skuModel.getSkupic().equals("null")){
			picUrl = skuModel.getSkupic();
		}
		else if(goodsModel.getGoodspics()!=null){
			picUrl = goodsModel.getGoodspics();
		}
		String goodsNum = num.getText().toString();
		AddToCartAsyncTask addToCartAsyncTask = new AddToCartAsyncTask(context, goodsModel, Integer.parseInt(goodsNum), skukey, skuPrice,picUrl);
		addToCartAsyncTask.setAddCartListener(new AddCartListener() {
			
			@Override
			public void addCartResult(String resultCode) {
				if(resultCode != null && resultCode.equals("0")){
					mHandler.sendEmptyMessage(3);
					dismiss();
				}
				loadingDialog.dismiss();
			}
		});
		addToCartAsyncTask.execute(new Void[] { null });
	}
	
	// Keeps each group single-select and keeps checkedVkeyForPkey in step with the boxes. Checking
	// a box first unchecks the group's previous box. That nested callback removes the group's
	// entry and clears skuModel, and the puts that follow restore the entry for the new value, so
	// this order of steps matters.
	private class VCheckListener implements  OnCheckedChangeListener {
		private String pkey;
		private String vKey;
		private int orderFalg;
		public VCheckListener(String pkey,String vKey,int key){
			super();
			this.orderFalg = key;
			this.pkey = pkey;
			this.vKey = vKey;
		}
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			CheckBox currentBox = (CheckBox) v;
			if(isChecked){
				Map<String, String> pvKeyMap = new HashMap<String,String>();
				if(checkedBoxMapForKey.containsKey(pkey)){
					CheckBox preBox = checkedBoxMapForKey.get(pkey);
					preBox.setChecked(false);
					checkedBoxMapForKey.put(pkey, currentBox);
					pvKeyMap.put(pkey, vKey);
					checkedVkeyForPkey.put(orderFalg, pvKeyMap);
				}else {
					checkedBoxMapForKey.put(pkey, currentBox);
					pvKeyMap.put(pkey, vKey);
					checkedVkeyForPkey.put(orderFalg, pvKeyMap);
				}
				// All groups chosen: fetch the matching SKU.
				if (checkedVkeyForPkey.size() == scaleModels.size()) {
					getSkuByScaleInfo(goodsModel.getGoodskey());
				}
			}
			else{
				if(checkedBoxMapForKey.containsKey(pkey)){
					checkedBoxMapForKey.remove(pkey);
					checkedVkeyForPkey.remove(orderFalg);
					// Dropping a choice discards the SKU, so buying needs a new lookup.
					skuModel = null;
				}
			}
			// Every change, check or uncheck, re-fetches the spec list for the current vkeys and
			// reapplies each value's enabled state. A switch inside one group runs this twice,
			// once from the nested uncheck.
			getSku(goodsModel.getGoodskey(),getCheckedSKUStr());
		}
	}
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	//验证限购数量是否超出限购量
	private void checkLimit(){
		// Needs a positive quantity. Sends one goods key with that quantity to the limit query and
		// calls buy() when the remaining allowance is zero or more, so a residue of 0 still buys.
		GoodsInfoModel goodsInfoModel = new GoodsInfoModel();
		String num1 = num.getText().toString();
		if(num1!=null&&!num1.equals("")&&Integer.parseInt(num1)>0){
			goodsInfoModel.setGoodsNum(Integer.parseInt(num1));
			goodsInfoModel.setGoodsKey(goodsModel.getGoodskey());
			ArrayList<GoodsInfoModel> goodsInfoModels = new ArrayList<GoodsInfoModel>();
			goodsInfoModels.add(goodsInfoModel);
			// The spinner shows only when every group is chosen; otherwise buy() just names the
			// missing group.
			if (checkedVkeyForPkey.size() != scaleModels.size()) {
				loadingDialog.dismiss();
			}
			else {
				loadingDialog.show();
			}
			QueryGoodsLimitAsyncTask queryGoodsLimitAsyncTask = new QueryGoodsLimitAsyncTask(goodsInfoModels);
			queryGoodsLimitAsyncTask.setCheckLimitListener(new CheckLimitListener() {
				@Override
				public void checkLimitResult(final List<LimitResultModel> result) {
					if (result != null) {
						// Only the first result is read, matching the single item sent.
						if (result.get(0).getResidue() >= 0) {
							buy();
						}
						else{
							loadingDialog.dismiss();
							Tools.showToast(context, "该账号超过购买数量");
						}
					}
					else{
						loadingDialog.dismiss();
					}
				}
			});
			queryGoodsLimitAsyncTask.execute(new Void[]{null});
		}else {
			Tools.showToast(context, "请选择需要购买的数量");
		}
	}
	
	// Replaces scaleModels with the refreshed list without rebuilding the rows; only the boxes'
	// enabled state is updated through initScaleStatus.
	private void getSku(String goodsKey,String vkey){
		GetGoodsScaleAsyncTask getGoodsSkuAsyncTask = new GetGoodsScaleAsyncTask(context, goodsKey, vkey, false);
		getGoodsSkuAsyncTask.setGetScaleListener(new GetScaleListener() {
			
			@Override
			public void getScaleResult(String goodsKey,ArrayList<ScaleModel> scaleModels) {
				BuySelectionPopup.this.scaleModels = scaleModels;
				initScaleStatus();
			}
		});
		getGoodsSkuAsyncTask.execute(new Void[] { null });
	}
	
	// Same vkey join as getSkuByScaleInfo, such as "v10,v20,", and empty when nothing is chosen.
	private String getCheckedSKUStr(){
		StringBuffer buffer = new StringBuffer();
		for(Entry<Integer, Map<String,String>> entry:checkedVkeyForPkey.entrySet()){
			Map<String,String> pvKeyMap = entry.getValue();
			for(Entry<String, String> entry1:pvKeyMap.entrySet()){
				String vKey = entry1.getValue();
				buffer.append(vKey+",");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * 消息对话框
	 * @param businessState
	 */
	private void showNoticeDialog(String businessState) {
		// Created once and reused; its confirm button adds the SKU to the cart and its cancel
		// button only dismisses the loading dialog.
		if (noticeDialog == null) {
			noticeDialog = new NewCustomDialog(context, R.style.myDialogTheme);
			noticeDialog.setOkCancelBtnText("加入购物车", "再看看");
			
			noticeDialog.setToDoListener(new ToDoListener() {
				@Override
				public void doSomething() {
					addToCart(skuModel.getSkuKey(),skuModel.getPrice());
				}
			});
			
			noticeDialog.setCancelBtnListener(new CancelBtnListener() {
				@Override
				public void cancel() {
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}
			});
		}
		// Status "1" shows the business hours and "2" a temporary-closure message; other statuses
		// keep whatever text was set before.
		if (businessState.equals("1")) {
			noticeDialog.setContentText("店铺营业时间:"+goodsModel.getBusinesshours()+"<br>请先加入购物车？");
		} 
		else if (businessState.equals("2")) {
			noticeDialog.setContentText("店铺临时打烊中,请先加入购物车？");
		}
		noticeDialog.show();
		
		// The selection dialog closes right after the notice appears, and buy() calls dismiss
		// again afterwards.
		this.dismiss();
	}
	
}

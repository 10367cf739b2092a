/*
 * Shows one shop's page as a pull-to-refresh list. A header view holds the shop's details, up to
 * three recommended goods, a collect toggle and call, map and share actions, and the rows below it
 * show the shop's goods two per row, loaded one page at a time. onCreate reads shopKey from the
 * intent, builds the header and the title popup menu, then sends three requests: shop detail,
 * recommended goods and the first goods page. Each result comes back through a listener method of
 * this activity. baseShopModel, set by the detail result, gates share, add-collect and map.
 * onResume re-checks the collect state and the unread badge for a logged-in user, and refreshList
 * and GetGoodsListAsyncTask share the paging fields currentPage, fromNum and toNum.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.MainPageListAdapter;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsGridAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.GoodsListAnalysis_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.AddShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.DeleteShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsListByShopType;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetRecommentGoodsAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopDetailAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopIsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopTypesByShopKey;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageLoaderUtils;
import com.norsalia.sz.client.common.ShareUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.CancelCollectDialog;
import com.norsalia.sz.client.common.view.CancelReturnDialog;
import com.norsalia.sz.client.common.view.NoticeDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the listener interface of each network task and dialog it starts, so every result and
 * dialog choice lands in a method of this activity; the pull-to-refresh listener drives the goods
 * paging.
 */
public class ShopDetailInfo_New extends Activity implements View.OnClickListener,
        GetGoodsListByShopType.GetGoodsListListener, GetShopTypesByShopKey.GetTypeByShopKeyListener,
        GetShopDetailAsyncTask.GetShopDetailListener, GetShopIsCollectAsyncTask.GetIsShopCollectedListener,
        CancelCollectDialog.DoCancelListener, CancelCollectDialog.CancelBtnListener,
        AddShopsCollectAsyncTask.AddShopsCollectListener, DeleteShopsCollectAsyncTask.DeleteShopsCollectListener,
        GetRecommentGoodsAsyncTask.GetRecommentListener, CancelReturnDialog.CancelReturnListeners,
        GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private TextView titleText;
    private ImageView shop_logo;
    private ImageView shop_head_img;
    private TextView shop_name;
    private TextView shopDesc;
    private TextView outsideNewsNumber;
    private TextView shopAddress;
    private PullToRefreshListView refreshListView;
    private ListView main_page_goods_gird;
    private TextView newGoods;
    private TextView allGoods;
    private TextView viewMap;
    private ImageView callImg;
    private ImageView backImg;
    private ImageView operateImg;
    private ImageView shareShopImg;
    private TextView collectText;
    private ImageView collectImg;
    private LinearLayout collect_layout;
    /**
     * Holds the collect state the server last reported. Only getIsShopCollectedResult sets it to
     * true; it is cleared there or by a successful delete. The collect_layout click reads it to
     * choose between adding and confirm-then-delete.
     */
    private boolean isCollected = false;
    /**
     * Shop identifier from the launching intent; it is sent with every request and passed on to
     * each child screen.
     */
    private String shopKey;
    private TextView messageText;

    private TextView shoppingDetail;
    private NoticeDialog noticeDialog;
    private CancelCollectDialog cancelCollectedDialog;
    private CancelReturnDialog cancelReturnDialog;
    /**
     * Starts empty, so the call button shows the missing-phone toast until a successful detail
     * result supplies servicetel.
     */
    private String phoneNumber = "";
    private ShareUtils shareUtils1;
    /**
     * Null until getShopDetailResult runs, and null again if that result was null; share,
     * add-collect and map check it before use.
     */
    private ShopModel baseShopModel;
    private LinearLayout recomment_layout1;
    private FrameLayout recomment_layout2;
    private FrameLayout recomment_layout3;
    private ImageView good_img1;
    private ImageView good_img2;
    private ImageView good_img3;
    private TextView goodDesc1;
    private TextView goodDesc2;
    private TextView goodDesc3;
    private LinearLayout recomment_layout;
    /**
     * Goods per list row; onPostExecute cuts each page into groups of this size before handing
     * them to the adapter.
     */
    private static final int COLUMN_COUNT = 2;
    /**
     * First item of the page being requested, 1-based; refreshList computes it and getGoodsRequest
     * reads it.
     */
    private int fromNum = 0;
    /**
     * Last item of the requested page, inclusive, so each request covers pageNum items.
     */
    private int toNum = 0;
    /**
     * Page size; it also sets the threshold for deciding whether more data may follow.
     */
    private int pageNum = 20;
    /**
     * Number of pages already loaded. It is reset to 0 on a pull-down and advanced only when a
     * page result is non-null.
     */
    private int currentPage = 0;
    /**
     * The goods behind each recommended slot, kept for RecommentOnClick; while a slot's model is
     * null, tapping that slot does nothing.
     */
    private GoodsModel_New recommendGoodsModel1 = null;
    private GoodsModel_New recommendGoodsModel2 = null;
    private GoodsModel_New recommendGoodsModel3 = null;

    /**
     * Built once in initmPopupWindowView and toggled by the title bar's right image.
     */
    private PopupWindow popupwindow;
    private TextView newsNumber;
    private View customView;

    /**
     * When null, the next page result creates a new adapter and sets it on the list; otherwise the
     * page is appended with loadMore.
     */
    private MainPageListAdapter mainPageListAdapter;
    private LayoutInflater mInflater;
    private LayoutInflater mInflaters;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras with "shopKey"; getExtras() returns null when
        // there are none, and the getString call then throws.
        shopKey = getIntent().getExtras().getString("shopKey");
        setContentView(R.layout.shop_detail_main);

        mInflater = LayoutInflater.from(this);
        mInflaters = LayoutInflater.from(this);
        // Inflated with no parent because addHeaderView attaches it to the list below.
        View headView = mInflaters.inflate(R.layout.shop_detaill_headview, null);
        refreshListView = (PullToRefreshListView) findViewById(R.id.main_page_goods_gird);
        // Pull-up loading is on and automatic loading on scroll is off, so the next page loads
        // only on an explicit pull-up gesture.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
        main_page_goods_gird = refreshListView.getRefreshableView();
        // The transparent divider, at the 5dp height set next, acts as spacing between goods rows.
        main_page_goods_gird.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
        main_page_goods_gird.setDividerHeight(Tools.dip2px(this, 5));
        // The header is added before any adapter is set, since the adapter is only created later
        // in onPostExecute.
        main_page_goods_gird.addHeaderView(headView);
        // initView must run before getShopDetailInfo, because the result callbacks write into the
        // header and menu views that it looks up.
        initView(headView);
        getShopDetailInfo();
    }

    private void getShopDetailInfo() {

        // Shop detail request; its result arrives in getShopDetailResult, which stores
        // baseShopModel.
        GetShopDetailAsyncTask getShopDetailAsyncTask = new GetShopDetailAsyncTask(this, shopKey);
        getShopDetailAsyncTask.setGetShopDetailListener(this);
        getShopDetailAsyncTask.execute((Void) null);

        // Recommended-goods request; its result arrives in the single-argument getGoodsResult,
        // which fills the three slots.
        GetRecommentGoodsAsyncTask getRecommentGoodsAsyncTask = new GetRecommentGoodsAsyncTask(this, shopKey, "0");
        getRecommentGoodsAsyncTask.setGetRecommentListener(this);
        getRecommentGoodsAsyncTask.execute((Void) null);

        // Loads the first goods page with the paging state reset.
        refreshList(true);
    }

    /**
     * Builds the XML request for one goods page from shopKey, isshow "1" and the current
     * fromNum/toNum range, so refreshList must update the range before calling it.
     */
    private String getGoodsRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_SHOP_RECOMMENT_COLLECTION);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopkey", shopKey);
        params.put("isshow", "1");
        return XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));
    }

    /**
     * Computes the item range from currentPage and starts a fetch. For example, currentPage 0
     * gives items 1 to 20, and currentPage 2 gives items 41 to 60. A refresh also drops the
     * adapter, so the first page result replaces the list instead of appending to it.
     */
    private void refreshList(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 0;
            mainPageListAdapter = null;
        }
        fromNum = currentPage * pageNum + 1;
        toNum = fromNum + pageNum - 1;
        // A new task is created each time because an AsyncTask instance can be executed only once.
        new GetGoodsListAsyncTask().execute(getGoodsRequest());
    }

    /**
     * 设置商品列表刷新等相关状态
     */
    public void setRefreshViewState(boolean isHasMoreData) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        refreshListView.setHasMoreData(isHasMoreData);
        refreshListView.setLastUpdatedLabel(CommonApplication.formatDateTime());
    }

    /**
     * Fetches and parses one goods page off the UI thread, then on the UI thread groups the goods
     * into rows and adds them to the list.
     */
    class GetGoodsListAsyncTask extends AsyncTask<String, Void, ArrayList<GoodsModel_New>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<GoodsModel_New> doInBackground(String... params) {
            String resultXml;
            ArrayList<GoodsModel_New> goodsModels = null;
            try {
                // Any exception, from the network call or from parsing, is printed and leaves
                // goodsModels null, which onPostExecute treats as a failed page.
                resultXml = CommonApplication.getInfo(params[0], 2);
                GoodsListAnalysis_New goodsListAnalysis = new GoodsListAnalysis_New(resultXml);
                goodsModels = goodsListAnalysis.getGoodsModels();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return goodsModels;
        }

        @Override
        protected void onPostExecute(ArrayList<GoodsModel_New> goodsList) {
            if (goodsList != null) {
                // currentPage advances only on a non-null result, so after a failure the next
                // pull-up asks for the same range again.
                currentPage++;
                // 按每行COLUMN_COUNT个商品分组
                ArrayList<ArrayList<GoodsModel_New>> goodsModelTeams = new ArrayList<ArrayList<GoodsModel_New>>();
                ArrayList<GoodsModel_New> goodsModels = new ArrayList<GoodsModel_New>();
                // Example: 5 goods give [a,b], [c,d], [e]. The else-if adds the trailing partial
                // group only at the last index. With 4 goods the last item completes a pair, so
                // the first branch adds it and no empty group is created. An empty page yields no
                // groups.
                for (int i = 0; i < goodsList.size(); i++) {
                    goodsModels.add(goodsList.get(i));
                    if (goodsModels.size() == COLUMN_COUNT) {
                        goodsModelTeams.add(goodsModels);
                        goodsModels = new ArrayList<GoodsModel_New>();
                    } else if ((goodsModels.size() != COLUMN_COUNT) && ((goodsList.size() == i + 1))) {
                        goodsModelTeams.add(goodsModels);
                    }
                }
                // The first page after a refresh sets a new adapter on the list; later pages are
                // appended to the existing one.
                if (mainPageListAdapter == null) {
                    mainPageListAdapter = new MainPageListAdapter(ShopDetailInfo_New.this, goodsModelTeams, "1");
                    main_page_goods_gird.setAdapter(mainPageListAdapter);
                } else {
                    mainPageListAdapter.loadMore(goodsModelTeams);
                }
            }
            boolean isHasMoreData = false;
            if (goodsList != null) {
                // Only a full page counts as a sign that more data may follow. For example, 20
                // items give true, while 13 items or a null result give false, which stops further
                // pull-up loads.
                isHasMoreData = (goodsList.size() >= pageNum);
            }
            setRefreshViewState(isHasMoreData);
        }
    }

    @SuppressLint({"InflateParams", "CutPasteId"})
    private void initView(View view) {
        mInflater = LayoutInflater.from(this);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("卖家店铺");
        shop_logo = (ImageView) view.findViewById(R.id.shop_logo);
        shop_head_img = (ImageView) view.findViewById(R.id.shop_head);
        shop_name = (TextView) view.findViewById(R.id.shop_name);
        // 分享按钮
        shareShopImg = (ImageView) findViewById(R.id.title_right_img);
        shareShopImg.setOnClickListener(this);
        // 店铺介绍
        shopDesc = (TextView) view.findViewById(R.id.shop_desc);
        // 未读消息数量
        outsideNewsNumber = (TextView) findViewById(R.id.outside_news_number);
        // 推荐商品描述
        goodDesc1 = (TextView) view.findViewById(R.id.good_detail1);
        goodDesc2 = (TextView) view.findViewById(R.id.good_detail2);
        goodDesc3 = (TextView) view.findViewById(R.id.good_detail3);
        good_img1 = (ImageView) view.findViewById(R.id.good_img1);
        good_img2 = (ImageView) view.findViewById(R.id.good_img2);
        good_img3 = (ImageView) view.findViewById(R.id.good_img3);
        // 返回按钮
        backImg = (ImageView) findViewById(R.id.title_left_img);
        operateImg = (ImageView) findViewById(R.id.title_right_img);
        // A tap on collect_layout reaches onClick, where isCollected decides between adding and
        // cancelling.
        collect_layout = (LinearLayout) view.findViewById(R.id.collect_layout);
        collect_layout.setOnClickListener(this);
        backImg.setOnClickListener(this);
        collectText = (TextView) view.findViewById(R.id.collect_text);
        recomment_layout1 = (LinearLayout) view.findViewById(R.id.recomment_layout1);
        recomment_layout2 = (FrameLayout) view.findViewById(R.id.recomment_layout2);
        recomment_layout3 = (FrameLayout) view.findViewById(R.id.recomment_layout3);
        // Each slot gets its own RecommentOnClick, which tells the slots apart by view id.
        recomment_layout1.setOnClickListener(new RecommentOnClick());
        recomment_layout2.setOnClickListener(new RecommentOnClick());
        recomment_layout3.setOnClickListener(new RecommentOnClick());
        recomment_layout = (LinearLayout) view.findViewById(R.id.recomment_layout);
        collectImg = (ImageView) view.findViewById(R.id.collect_img);
        collectImg.setOnClickListener(this);
        newGoods = (TextView) view.findViewById(R.id.new_goods);
        allGoods = (TextView) view.findViewById(R.id.all_goods_txt);
        shopAddress = (TextView) view.findViewById(R.id.shop_address);
        shoppingDetail = (TextView) view.findViewById(R.id.shopping_detail);
        newGoods.setOnClickListener(this);
        allGoods.setOnClickListener(this);
        shoppingDetail.setOnClickListener(this);
        callImg = (ImageView) view.findViewById(R.id.call_img);
        callImg.setOnClickListener(this);
        viewMap = (TextView) view.findViewById(R.id.look_map);
        viewMap.setOnClickListener(this);
        viewMap.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
        // The popup must exist before the title image's listener below can show it.
        initmPopupWindowView();
        operateImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the title image closes the menu if it is showing and otherwise opens it
                // just below the image.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    popupwindow.showAsDropDown(v, 0, 0);
                }

            }
        });

    }

    // 初始化弹出菜单
    @SuppressLint("InflateParams")
    protected void initmPopupWindowView() {
        // 获取自定义布局文件的视图
        customView = getLayoutInflater().inflate(R.layout.shopmenu, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Touches outside the popup close it.
        popupwindow.setOutsideTouchable(true);
        // Touches that reach the menu's root view close the menu; returning false leaves the event
        // unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                return false;
            }
        });
        TextView shareText = (TextView) customView.findViewById(R.id.share_text);
        messageText = (TextView) customView.findViewById(R.id.message_text);
        newsNumber = (TextView) customView.findViewById(R.id.news_number);
        // The share and message entries are handled in onClick under their own ids.
        shareText.setOnClickListener(this);
        messageText.setOnClickListener(this);
    }

    /**
     * Asks the server whether USER_KEY has collected shopKey; the answer arrives in
     * getIsShopCollectedResult, which sets isCollected and the collect icon.
     */
    private void getIsShopCollected() {
        GetShopIsCollectAsyncTask getShopIsCollectAsyncTask = new GetShopIsCollectAsyncTask(CommonApplication.USER_KEY,
                shopKey);
        getShopIsCollectAsyncTask.setGetIsShopCollectListener(this);
        getShopIsCollectAsyncTask.execute((Void) null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_text://分享
                if ((popupwindow != null) && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                // ShareUtils is created on first use and reused afterwards.
                if (shareUtils1 == null) {
                    shareUtils1 = new ShareUtils(this);
                }
                // Before the shop detail has loaded, share only closes the menu, since the share
                // text and picture come from baseShopModel.
                if (baseShopModel == null) {
                    break;
                }
                String shareUrl = XFJYUtils.getShareShopUrl(shopKey, baseShopModel.getSubservicetypekey());
                shareUrl = Tools.removeInfoType(shareUrl);
                shareUtils1.showShare(this, baseShopModel.getShopName(), baseShopModel.getShopName(),
                        shareUrl, baseShopModel.getShopPic());
                break;
            case R.id.message_text:
                popupwindow.dismiss();
                // A null or empty USER_KEY counts as logged out and sends the user to the login
                // page with request code 1; onResume then refreshes the badge and the collect
                // state when the user returns.
                if ((CommonApplication.USER_KEY == null) || CommonApplication.USER_KEY.equals("")) {
                    Intent intent = new Intent(this, ChooseLoginRegistPage.class);
                    CommonApplication.startActvityResultWithAnim(this, intent,1);

                } else {
                    Intent intent = new Intent(this, MessageTypeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.title_left_img:
                finish();
                break;
            // Both goods links open AllGoodsActivity_New with sortcol "2"; the all-goods link also
            // passes an empty searchstr.
            case R.id.new_goods:
                Intent newIntent = new Intent(this, AllGoodsActivity_New.class);
                newIntent.putExtra("shopKey", shopKey);
                newIntent.putExtra("sortcol", "2");
                startActivity(newIntent);
                break;
            case R.id.collect_layout:
                if ((popupwindow != null) && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                // Logged-out users get a toast and the login page instead of a collect request.
                if ((CommonApplication.USER_KEY == null) || CommonApplication.USER_KEY.equals("")) {
                    Tools.showToast(ShopDetailInfo_New.this, "请先登录");
                    Intent intent = new Intent(this, ChooseLoginRegistPage.class);
                    CommonApplication.startActvityResultWithAnim(this, intent,1);
                } else {
                    // isCollected picks the action. When it is false and the shop detail has
                    // loaded, an add request is sent at once. When it is true, the user must
                    // first confirm cancellation in the dialog, which leads to doCancel.
                    if (!isCollected) {
                        if (baseShopModel == null) {
                            break;
                        }
                        AddShopsCollectAsyncTask addShopsCollectAsyncTask = new AddShopsCollectAsyncTask(this,
                                CommonApplication.USER_KEY, baseShopModel.getTwotypekey(), baseShopModel.getShopKey(),
                                baseShopModel.getShopName(), baseShopModel.getShopPic());
                        addShopsCollectAsyncTask.setAddShopsCollectListener(this);
                        addShopsCollectAsyncTask.execute((Void) null);
                    } else {
                        // The confirm dialog is built once, and its Yes button leads to doCancel.
                        if (cancelCollectedDialog == null) {
                            cancelCollectedDialog = new CancelCollectDialog(this, R.style.myDialogTheme);
                            cancelCollectedDialog.setContentText("是否取消收藏？");
                            cancelCollectedDialog.setDoCancelListener(this);
                        }
                        cancelCollectedDialog.show();

                    }
                }
                break;

            case R.id.look_map:
                // Latitude must be non-null before the map opens; longitude is passed as it is.
                if ((baseShopModel != null) && (baseShopModel.getLatitude() != null)) {
                    Intent intent = new Intent(this, ShopAddressMap.class);
                    intent.putExtra("lat", baseShopModel.getLatitude());
                    intent.putExtra("lng", baseShopModel.getLongitude());
                    intent.putExtra("name", baseShopModel.getShopName());
                    intent.putExtra("address", baseShopModel.getShopAddress());
                    startActivity(intent);
                } else {
                    Tools.showToast(this, "商家位置获取失败");
                }
                break;
            case R.id.call_img:
                // A null or empty number only shows a toast; otherwise a confirm dialog opens, and
                // its confirmation arrives in cancelReturn.
                if ((phoneNumber == null) || phoneNumber.equals("")) {
                    Tools.showToast(this, "商家电话缺失");
                } else {
                    // The dialog is built once, so its text shows phoneNumber as it was at the
                    // first tap.
                    if (cancelReturnDialog == null) {
                        cancelReturnDialog = new CancelReturnDialog(this, R.style.myDialogTheme, 0);
                        cancelReturnDialog.setContentText("是否拨打：" + phoneNumber);
                        cancelReturnDialog.setCancelReturnListeners(this);
                    }
                    cancelReturnDialog.show();
                }
                break;
            case R.id.all_goods_txt:
                Intent allIntent = new Intent(this, AllGoodsActivity_New.class);
                allIntent.putExtra("shopKey", shopKey);
                allIntent.putExtra("sortcol", "2");
                allIntent.putExtra("searchstr", "");
                startActivity(allIntent);
                break;
            case R.id.shopping_detail:
                Intent shoppingIntent = new Intent(this, ShoppingDetailInfo.class);
                shoppingIntent.putExtra("shopKey", shopKey);
                startActivity(shoppingIntent);
                break;
        }
    }

    /**
     * Fills the header when the result code is "0". Codes "090001" and "090003" show a notice
     * instead, and a null model shows the load-failed notice. Each notice's button closes the
     * page.
     */
    private void setShopDetail(ShopModel shopModel) {
        if (shopModel != null) {
            if (shopModel.getResultCode().equals("0")) {

                shop_name.setText(shopModel.getShopName());
                shopDesc.setText(shopModel.getShopDesc());
                phoneNumber = shopModel.getServicetel();
                shopAddress.setText(shopModel.getShopAddress());
                String shopHeadImgPic = shopModel.getHeadPic();
                // headPic is loaded into shop_logo by Picasso, which shows the default image while
                // loading and if the load fails.
                Picasso.with(this).load(Tools.getSmallPicUrl(shopHeadImgPic, 2)).placeholder(R.drawable.goods_shop_list_default_img)
                        .error(R.drawable.goods_shop_list_default_img).into(shop_logo);
                String shopLogoPic = shopModel.getShopLogo();
                // A null or empty shopLogo shows the default user icon; otherwise a rounded image
                // is loaded into shop_head_img.
                if((shopLogoPic == null) || shopLogoPic.equals("")){
                    shop_head_img.setImageResource(R.drawable.user_icon_default);
                }else{
                    String newPic = Tools.getSmallPicUrl(shopLogoPic, 1);
                    ImageLoaderUtils.getInstance().setImageRoundBackground(newPic, shop_head_img);
                }

            } else if (shopModel.getResultCode().equals("090001")) {
                showDialog("找不到该商家");
            } else if (shopModel.getResultCode().equals("090003")) {
                showDialog("该商家已失效");
            }
            // The status check runs whatever the result code is, so with code "0" and status "1"
            // the header is filled and the notice still appears.
            if ((shopModel.getStatus() != null) && shopModel.getStatus().equals("1")) {
                showDialog("该商家已失效");
            }
        } else {
            showDialog("店铺信息获取失败");
        }

    }

    /**
     * Does nothing while the activity is finishing, so no dialog is shown over a page that is
     * closing. The dialog is created on first use, and its confirm button finishes the activity.
     */
    private void showDialog(String noticeStr) {
        if (!ShopDetailInfo_New.this.isFinishing()) {
            if (noticeDialog == null) {
                noticeDialog = new NoticeDialog(ShopDetailInfo_New.this, R.style.myDialogTheme);
                noticeDialog.setSureBtnListener(new NoticeDialog.SureBtnListener() {

                    @Override
                    public void sure() {
                        // The activity is finished first and the dialog is then dismissed.
                        ShopDetailInfo_New.this.finish();
                        noticeDialog.dismiss();
                    }
                });
                noticeDialog.setNoticeStr(noticeStr);
            }
            noticeDialog.show();
        }

    }

    @Override
    public void getShopDetailResult(ShopModel shopModel) {
        baseShopModel = shopModel;
        setShopDetail(shopModel);

    }

    @SuppressLint("InflateParams")
    @Override
    public void getTypeResult(ArrayList<GoodsTypeModel> typeModels) {
        if (typeModels != null) {
            for (int i = 0; i < typeModels.size(); i++) {
                // Declared final so the anonymous click listener below can capture it.
                final GoodsTypeModel typeModel = typeModels.get(i);
                View view = mInflater.inflate(R.layout.shop_type_list_item, null);
                TextView typeNameVie = (TextView) view.findViewById(R.id.type_name);
                typeNameVie.setText(typeModel.getTypename());
                String typeColor = typeModel.getTypecolor();
                // A custom color is parsed only when it is non-empty and contains no '#'; any
                // other value gets the default item color.
                if ((typeColor != null) && !typeColor.equals("") && !typeColor.contains("#")) {
                    try {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse; that case shows a toast and leaves the text color unchanged.
                        typeNameVie.setTextColor(Color.parseColor(typeColor));
                    } catch (IllegalArgumentException e) {
                        Tools.showToast(ShopDetailInfo_New.this, "类别颜色解析错误");
                        e.printStackTrace();
                    }

                } else {
                    typeNameVie.setTextColor(ContextCompat.getColor(ShopDetailInfo_New.this, R.color.main_page_item_darker));
                }
                typeNameVie.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent goodsListIntent = new Intent(ShopDetailInfo_New.this, GoodsListByShop.class);
                        goodsListIntent.putExtra("typeKey", typeModel.getTypeKey());
                        goodsListIntent.putExtra("typeName", typeModel.getTypename());
                        goodsListIntent.putExtra("shopKey", shopKey);
                        startActivity(goodsListIntent);
                    }
                });
            }
        }

    }

    @Override
    public void getGoodsResult(ArrayList<GoodsModel_New> result, DefineGridView gridView) {
        if (result != null) {
            GoodsGridAdapter goodsGridAdapter = new GoodsGridAdapter(this, result, "1");
            gridView.setAdapter(goodsGridAdapter);
        }
    }

    @Override
    public void getIsShopCollectedResult(String resultCode) {
        if ((resultCode != null) && resultCode.equals("0")) {
            isCollected = true;
            collectImg.setBackgroundResource(R.drawable.shop_collected);
            collectText.setText("已收藏");
            collectText.setTextColor(ContextCompat.getColor(ShopDetailInfo_New.this, R.color.title_bar_bg));
        } else {
            isCollected = false;
            collectImg.setBackgroundResource(R.drawable.shop_not_collect);
            collectText.setText("收藏");
            collectText.setTextColor(ContextCompat.getColor(ShopDetailInfo_New.this, org.xtwl.xfjy.base.R.color.middle_gray));
        }
    }

    @Override
    public void cancelBtn() {
        cancelCollectedDialog.dismiss();
    }

    @Override
    public void doCancel(String objectKey) {
        cancelCollectedDialog.dismiss();
        DeleteShopsCollectAsyncTask deleteShopsCollectAsyncTask = new DeleteShopsCollectAsyncTask(this,
                CommonApplication.USER_KEY, baseShopModel.getShopKey());
        deleteShopsCollectAsyncTask.setDeleteShopsCollectListener(this);
        deleteShopsCollectAsyncTask.execute((Void) null);
    }

    @Override
    public void AddShopsCollectResult(String resultCode) {
        getIsShopCollected();
        if (resultCode.equals("0")) {
            Tools.showToast(this, "收藏成功");
            collectImg.setBackgroundResource(R.drawable.shop_collected);
            collectText.setText("已收藏");
            collectText.setTextColor(ContextCompat.getColor(ShopDetailInfo_New.this, R.color.title_bar_bg));
        } else {
            collectImg.setBackgroundResource(R.drawable.shop_not_collect);
            collectText.setText("收藏");
            collectText.setTextColor(ContextCompat.getColor(ShopDetailInfo_New.this, org.xtwl.xfjy.base.R.color.middle_gray));
        }
    }

    @Override
    public void deleteShopsCollectResult(String resultCode) {
        if (resultCode.equals("0")) {
            isCollected = false;
            collectImg.setBackgroundResource(R.drawable.shop_not_collect);
            Tools.showToast(this, "取消收藏成功");
            collectText.setText("收藏");
            collectText.setTextColor(ContextCompat.getColor(ShopDetailInfo_New.this, org.xtwl.xfjy.base.R.color.middle_gray));
        } else {
            collectImg.setBackgroundResource(R.drawable.collected);
            Tools.showToast(this, "取消收藏失败");
            collectText.setText("已收藏");
            collectText.setTextColor(ContextCompat.getColor(ShopDetailInfo_New.this, R.color.title_bar_bg));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((CommonApplication.USER_KEY != null) && !CommonApplication.USER_KEY.equals("")) {
            getIsShopCollected();
        }
        getNotReadNewsNum_New();
    }

    /**
     * With a user key set, queries the unread count, which arrives in queryNotReadNewsNumResult;
     * without one, both badges are hidden at once.
     */
    private void getNotReadNewsNum_New() {
        if ((CommonApplication.USER_KEY != null) && !CommonApplication.USER_KEY.equals("")) {
            GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet_New = new GetNotReadNewsNumFromNet_New(
                    CommonApplication.USER_KEY);
            getNotReadNewsNumFromNet_New.setGetNotReadNewsNumListener(this);
            getNotReadNewsNumFromNet_New.execute((Void) null);
        } else {
            newsNumber.setVisibility(View.GONE);
            outsideNewsNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void getGoodsResult(ArrayList<GoodsModel_New> recommendGoodsModels) {
        if ((recommendGoodsModels == null) || (recommendGoodsModels.size() == 0)) {
            recomment_layout.setVisibility(View.GONE);
        } else {
            recomment_layout.setVisibility(View.VISIBLE);
            if (recommendGoodsModels.size() == 1) {
                recomment_layout1.setVisibility(View.VISIBLE);
                recomment_layout2.setVisibility(View.INVISIBLE);
                recomment_layout3.setVisibility(View.INVISIBLE);
                recommendGoodsModel1 = recommendGoodsModels.get(0);
                if (recommendGoodsModel1 != null) {
                    goodDesc1.setText(recommendGoodsModel1.getGoodsName());
                    String goodsPic1 = recommendGoodsModel1.getGoodspic();

                    // Picasso shows the default image while loading and if the load fails.
                    Picasso.with(ShopDetailInfo_New.this).load(goodsPic1).placeholder(R.drawable.goods_shop_list_default_img)
                            .error(R.drawable.goods_shop_list_default_img).into(good_img1);
                }
            }
            if (recommendGoodsModels.size() == 2) {
                recomment_layout1.setVisibility(View.VISIBLE);
                recomment_layout2.setVisibility(View.VISIBLE);
                recomment_layout3.setVisibility(View.INVISIBLE);
                // The models are stored as well as drawn, because RecommentOnClick reads them to
                // open the matching goods.
                recommendGoodsModel2 = recommendGoodsModels.get(1);
                recommendGoodsModel1 = recommendGoodsModels.get(0);
                if (recommendGoodsModel1 != null) {
                    goodDesc1.setText(recommendGoodsModel1.getGoodsName());
                    String goodsPic1 = recommendGoodsModel1.getGoodspic();

                    Picasso.with(ShopDetailInfo_New.this).load(goodsPic1).placeholder(R.drawable.goods_shop_list_default_img)
                            .error(R.drawable.goods_shop_list_default_img).into(good_img1);
                }
                if (recommendGoodsModel2 != null) {
                    goodDesc2.setText(recommendGoodsModel2.getGoodsName());
                    String goodsPic2 = recommendGoodsModel2.getGoodspic();

                    Picasso.with(ShopDetailInfo_New.this).load(goodsPic2).placeholder(R.drawable.goods_shop_list_default_img)
                            .error(R.drawable.goods_shop_list_default_img).into(good_img2);
                }
            }
            if (recommendGoodsModels.size() == 3) {
                recomment_layout1.setVisibility(View.VISIBLE);
                recomment_layout2.setVisibility(View.VISIBLE);
                recomment_layout3.setVisibility(View.VISIBLE);
                recommendGoodsModel3 = recommendGoodsModels.get(2);
                recommendGoodsModel2 = recommendGoodsModels.get(1);
                recommendGoodsModel1 = recommendGoodsModels.get(0);

                if (recommendGoodsModel1 != null) {
                    goodDesc1.setText(recommendGoodsModel1.getGoodsName());
                    String goodsPic1 = recommendGoodsModel1.getGoodspic();

                    Picasso.with(ShopDetailInfo_New.this).load(goodsPic1).placeholder(R.drawable.goods_shop_list_default_img)
                            .error(R.drawable.goods_shop_list_default_img).into(good_img1);
                }
                if (recommendGoodsModel2 != null) {
                    goodDesc2.setText(recommendGoodsModel2.getGoodsName());
                    String goodsPic2 = recommendGoodsModel2.getGoodspic();

                    Picasso.with(ShopDetailInfo_New.this).load(goodsPic2).placeholder(R.drawable.goods_shop_list_default_img)
                            .error(R.drawable.goods_shop_list_default_img).into(good_img2);
                }
                if (recommendGoodsModel3 != null) {
                    goodDesc3.setText(recommendGoodsModel3.getGoodsName());
                    String goodsPic3 = recommendGoodsModel3.getGoodspic();

                    Picasso.with(ShopDetailInfo_New.this).load(goodsPic3).placeholder(R.drawable.goods_shop_list_default_img)
                            .error(R.drawable.goods_shop_list_default_img).into(good_img3);
                }
            }
        }

    }

    /**
     * Opens the goods detail for the tapped adapter item, passing its keys and the whole model as
     * a Serializable extra.
     */
    class GoodsGridItemOnClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> v, View view, int pos, long id) {
            GoodsModel_New goodsModel = (GoodsModel_New) v.getAdapter().getItem(pos);
            Intent goodsIntent = new Intent(ShopDetailInfo_New.this, GoodsItemDetail.class);
            goodsIntent.putExtra("goodsKey", goodsModel.getGoodsKey());
            goodsIntent.putExtra("shopKey", goodsModel.getShopKey());
            Bundle bundle = new Bundle();
            bundle.putSerializable("goodsModel", goodsModel);
            goodsIntent.putExtras(bundle);
            CommonApplication.startActvityWithAnim(ShopDetailInfo_New.this, goodsIntent);
        }
    }

    @Override
    public void cancelReturn(String orderCode) {
        cancelReturnDialog.dismiss();
        // The number is trimmed, so one made only of spaces ends up empty and is not dialled.
        phoneNumber = phoneNumber.trim();
        if ((phoneNumber != null) && !phoneNumber.equals("")) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }
    }

    /**
     * Opens the goods detail for the tapped recommended slot, using this page's shopKey; a slot
     * whose model is still null ignores the tap.
     */
    class RecommentOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recomment_layout1:
                    if (recommendGoodsModel1 != null) {
                        Intent goodsIntent = new Intent(ShopDetailInfo_New.this, GoodsItemDetail.class);
                        goodsIntent.putExtra("goodsKey", recommendGoodsModel1.getGoodsKey());
                        goodsIntent.putExtra("shopKey", shopKey);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goodsModel", recommendGoodsModel1);
                        goodsIntent.putExtras(bundle);
                        CommonApplication.startActvityWithAnim(ShopDetailInfo_New.this, goodsIntent);
                    }
                    break;
                case R.id.recomment_layout2:
                    if (recommendGoodsModel2 != null) {
                        Intent goodsIntent = new Intent(ShopDetailInfo_New.this, GoodsItemDetail.class);
                        goodsIntent.putExtra("goodsKey", recommendGoodsModel2.getGoodsKey());
                        goodsIntent.putExtra("shopKey", shopKey);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goodsModel", recommendGoodsModel2);
                        goodsIntent.putExtras(bundle);
                        CommonApplication.startActvityWithAnim(ShopDetailInfo_New.this, goodsIntent);
                    }
                    break;
                case R.id.recomment_layout3:
                    if (recommendGoodsModel3 != null) {
                        Intent goodsIntent = new Intent(ShopDetailInfo_New.this, GoodsItemDetail.class);
                        goodsIntent.putExtra("goodsKey", recommendGoodsModel3.getGoodsKey());
                        goodsIntent.putExtra("shopKey", shopKey);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goodsModel", recommendGoodsModel3);
                        goodsIntent.putExtras(bundle);
                        CommonApplication.startActvityWithAnim(ShopDetailInfo_New.this, goodsIntent);
                    }
                    break;

            }
        }
    }

    @Override
    public void queryNotReadNewsNumResult(NotReadNumModel notReadNumModel) {
        String countStr = notReadNumModel.getCount();
        if ((countStr != null) && !countStr.equals("0")) {
            newsNumber.setVisibility(View.VISIBLE);
            outsideNewsNumber.setVisibility(View.VISIBLE);
        } else {
            newsNumber.setVisibility(View.GONE);
            outsideNewsNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(false);
    }
}

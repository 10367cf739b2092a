/*
 * Builds a full-screen filter panel for goods lists with four parts: a price range typed into two
 * fields, an optional distance choice, a grid of goods types and a grid of discount activities.
 * The constructor sets up the window and calls initView. initView looks up the views, wires the
 * click and radio listeners, and then starts two network requests whose callbacks fill the two
 * grids. The chosen types and activities live in public static lists that this class only reads,
 * clears or resets to null, so they are shared by every instance and by any code that writes them.
 * Pressing confirm hands the gathered values to the SelectResultListener and closes the panel.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsDiscountAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsSelectionAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.DiscountModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.TypeModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetDiscountFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetDiscountFromNet.GetDiscountListener;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsTypeFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsTypeFromNet.GetTypeResultListener;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 商品特色/其他菜单
 */
public class GoodsScreenPopup extends PopupWindow implements OnClickListener {

    private LayoutInflater mInflater;

    private View view;

    private TextView resetTextBtn;

    private Button sureButton;

    private Context context;

    private EditText startPriceEdit;

    private EditText endPriceEdit;

    /**
     * startPrice and endPrice hold the raw text of the two price fields. They are read only when
     * confirm is pressed, may be empty strings and are never parsed here.
     */
    private String startPrice;

    private String endPrice;

    private SelectResultListener selectResultListener;

    private RadioButton radioButton_3, radioButton_5, radioButton_10, radioButton_all;

    private RadioGroup mRadioGroup;

    /**
     * distance stays null until a radio button is checked or reset is pressed. After that it is
     * "3", "5", "10" or "" (the all choice, which is also what reset leaves), and it reaches the
     * listener as is.
     */
    private String distance;

    private DefineGridView selectionGridView;

    private DefineGridView discountGirdView;

    private GoodsSelectionAdapter goodsSelectionAdapter;

    private GoodsDiscountAdapter goodsDiscountAdapter;

    private LinearLayout viewMore;

    /**
     * goodsVModelsAll holds every type the request returned and goodsVModels holds at most the
     * first eight. Both are static, so building any new popup replaces them for all instances.
     */
    private static ArrayList<TypeModel> goodsVModels, goodsVModelsAll;

    /**
     * These two lists are public and static, and this class never fills them, so any non-null
     * content comes from outside. Here they are only set to null when a popup is built, cleared on
     * reset and read on confirm.
     */
    public static ArrayList<TypeModel> selectModelsAll;

    public static ArrayList<DiscountModel> selectActivityModels;

    /**
     * selectname, key and flag decide which search URL the types request uses. Flags "1" and "2"
     * select the two URL forms, and any other flag leaves the URL as "".
     */
    private String selectname;

    private String key;

    private String flag;

    private String isShowDistance;//是否显示距离，"0"为不显示

    /**
     * This list is rebuilt on each confirm from the chosen activities' type signs. The same list
     * object goes to the listener every time, so a later confirm changes a list the caller kept.
     */
    public ArrayList<String> discountSelect = new ArrayList<String>();

    private LinearLayout priceLayout;

    private LinearLayout typeLayout;

    private LinearLayout distance_layout;

    /**
     * 选中的RadioButton的ID
     */
    private int radioButtonId = 10;

    /**
     * The window fills the width and height over a half-transparent background.
     * setOutsideTouchable together with a background drawable lets an outside touch dismiss it.
     * setFocusable lets the price fields take keyboard input, and ADJUST_RESIZE shrinks the window
     * for the keyboard. initView runs last because it looks its views up in the content view set
     * just before.
     */
    @SuppressLint("InflateParams")
    public GoodsScreenPopup(Context context, String selectname, String key, String flag, String isShowDistance) {
        setOutsideTouchable(true);
        this.context = context;
        this.flag = flag;
        this.selectname = selectname;
        this.key = key;
        this.isShowDistance = isShowDistance;
        mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.goods_screen_dialog, null);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.half_transparent));
        // 设置弹出窗体的高
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Each popup creates fresh lists here, and since the fields are static this also drops the
        // types held for any earlier popup.
        goodsVModelsAll = new ArrayList<>();
        goodsVModels = new ArrayList<>();
        // a new popup starts with nothing chosen, as its new adapters show
        selectModelsAll = null;
        selectActivityModels = null;
        selectionGridView = (DefineGridView) view.findViewById(R.id.goods_selection_girdview);
        discountGirdView = (DefineGridView) view.findViewById(R.id.type_girdview);
        viewMore = (LinearLayout) view.findViewById(R.id.view_more_layout);
        viewMore.setOnClickListener(this);
        resetTextBtn = (TextView) view.findViewById(R.id.reset_button);
        sureButton = (Button) view.findViewById(R.id.sure_button);
        resetTextBtn.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        priceLayout = (LinearLayout) view.findViewById(R.id.price_layout);
        typeLayout = (LinearLayout) view.findViewById(R.id.type_layout);
        distance_layout = (LinearLayout) view.findViewById(R.id.distance_layout);
        startPriceEdit = (EditText) view.findViewById(R.id.start_edit);
        endPriceEdit = (EditText) view.findViewById(R.id.end_edit);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        radioButton_3 = (RadioButton) view.findViewById(R.id.radio_3);
        radioButton_5 = (RadioButton) view.findViewById(R.id.radio_5);
        radioButton_10 = (RadioButton) view.findViewById(R.id.radio_10);
        radioButton_all = (RadioButton) view.findViewById(R.id.radio_all);
        // isShowDistance must not be null here. With "0" both the radio group and its surrounding
        // layout are hidden, so distance can only become "" through reset.
        if(isShowDistance.equals("0")){
            mRadioGroup.setVisibility(View.GONE);
            distance_layout.setVisibility(View.GONE);
        }
        priceLayout.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.VISIBLE);
        mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is recorded so reset can tell whether anything was ever checked;
                // radioButtonId keeps its starting 10 until the group first reports a change.
                radioButtonId = checkedId;
                // Each branch also checks isChecked, so the change that clearCheck reports matches
                // no branch and leaves distance as it was.
                if (checkedId == radioButton_3.getId() && radioButton_3.isChecked()) {
                    distance = "3";
                }
                if (checkedId == radioButton_5.getId() && radioButton_5.isChecked()) {
                    distance = "5";
                }
                if (checkedId == radioButton_10.getId() && radioButton_10.isChecked()) {
                    distance = "10";
                }
                if (checkedId == radioButton_all.getId() && radioButton_all.isChecked()) {
                    distance = "";
                }
            }
        });
        // initSelection runs last because its network callbacks set adapters on the grid views
        // found above.
        initSelection();
    }

    /**
     * 初始化View
     */
    @SuppressLint("InflateParams")
    private void initSelection() {
        View view1 = (View) mInflater.inflate(R.layout.goods_selection_layout, null);
        initScaleView(view1);
    }

    /**
     * 获取商品特色
     */
    @SuppressLint("InflateParams")
    private void initScaleView(View view1) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.setMargins(Tools.dip2px(context, 5), 0, Tools.dip2px(context, 5), 0);
        String url = "";
        String urlRear = "";
        String queryUrl = XFJYUtils.GET_SEARCH_ALL_GOODS_URL_TYPE;
        // postfix asks Solr for a JSON response with at most two rows and no response header. It
        // also asks for facet counts on type_name_copy, keeping only values with one or more
        // matches.
        String postfix = "&wt=json&indent=true&rows=2&facet=true&facet.field=type_name_copy&omitHeader=true&facet.mincount=1";
        // key is handled first. With flag "1" a non-empty key becomes a prefix term (the encoded
        // key plus "*"), which is later joined with queryUrl. With flag "2" it becomes a shop_key
        // filter query.
        if (!key.equals("")) {
            if (flag.equals("1")) {
                url = URLEncoder.encode(key) + "*";
            } else if (flag.equals("2")) {
                urlRear = XFJYUtils.GET_SEARCH_ALL_GOODS_URL_TYPE + "&fq=shop_key:" + URLEncoder.encode(key) + postfix;
            }
        }
        // selectname is checked after key, so with flag "2" a non-empty selectname replaces the
        // shop_key URL built from key. With flag "1" it builds an OR query over three fields, used
        // only when key is empty. Example: flag "1", key "", selectname "tea" gives
        // GET_SEARCH_GOODS_SOLR_URL + "tea OR type_name:tea OR sale_title:tea" + postfix.
        if (!selectname.equals("")) {
            if (flag.equals("1")) {
                urlRear = XFJYUtils.GET_SEARCH_GOODS_SOLR_URL + URLEncoder.encode(selectname) + " OR type_name:" + URLEncoder.encode(selectname) + " OR sale_title:" + URLEncoder.encode(selectname)
                        + postfix;
            } else if (flag.equals("2")) {
                urlRear = XFJYUtils.GET_ALL_GOODS_SOLR_URL + "&fq=shop_key:" + URLEncoder.encode(selectname) + postfix;
            }
        }
        GetGoodsTypeFromNet getTypeFromNet;
        // Flag "1" with a non-empty key uses queryUrl + prefix term + postfix. Every other case
        // uses urlRear, which stays "" when neither key nor selectname set it.
        if (flag.equals("1")) {
            if (!key.equals("")) {
                getTypeFromNet = new GetGoodsTypeFromNet(context, queryUrl + url + postfix);
            } else {
                getTypeFromNet = new GetGoodsTypeFromNet(context, urlRear);
            }
        } else {
            getTypeFromNet = new GetGoodsTypeFromNet(context, urlRear);
        }
        // The listener is registered before execute(). A null result leaves the type grid without
        // an adapter, and view-more then does nothing.
        getTypeFromNet.setGetTypeResultListener(new GetTypeResultListener() {
            @Override
            public void getTypeResult(ArrayList<TypeModel> typeModels) {
                if (typeModels != null) {
                    goodsVModelsAll = typeModels;
                    // Example: with 12 types, goodsVModels gets the first 8 and goodsVModelsAll
                    // all 12. With 8 or fewer types, both fields point at the same list object.
                    if (typeModels.size() > 8) {
                        for (int i = 0; i < 8; i++) {
                            goodsVModels.add(goodsVModelsAll.get(i));
                        }
                    } else {
                        goodsVModels = typeModels;
                    }

                    goodsSelectionAdapter = new GoodsSelectionAdapter(context, goodsVModels);
                    selectionGridView.setAdapter(goodsSelectionAdapter);
                }
            }
        });
        getTypeFromNet.execute();
        GetDiscountFromNet getDiscountFromNet = new GetDiscountFromNet();
        // The discount activities are fetched alongside the types, with no URL passed from this
        // class. A null result leaves that grid empty and goodsDiscountAdapter null.
        getDiscountFromNet.setGetDiscountListener(new GetDiscountListener() {

            @Override
            public void getTypeResult(ArrayList<DiscountModel> typeModels) {
                if (typeModels != null) {
                    goodsDiscountAdapter = new GoodsDiscountAdapter(context, typeModels);
                    discountGirdView.setAdapter(goodsDiscountAdapter);
                }
            }
        });
        getDiscountFromNet.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_more_layout:
                // The type grid toggles between eight items and all of them, and the adapter's
                // count tells which state it is in. A count of 8 expands with loadMore, and any
                // other count collapses with showEight. Nothing happens with eight or fewer types
                // or before the types have arrived.
                if (goodsVModelsAll.size() > 8 && goodsSelectionAdapter != null) {
                    int size = goodsSelectionAdapter.getCount();
                    if (size == 8) {
                        goodsSelectionAdapter.loadMore(goodsVModelsAll);
                    } else {
                        goodsSelectionAdapter.showEight(goodsVModelsAll);
                    }
                }
                break;
            case R.id.reset_button:
                startPriceEdit.setText("");
                endPriceEdit.setText("");
                // 10 is radioButtonId's starting value and stays until the group first reports a
                // change, so clearCheck runs only if a distance button was ever touched.
                if (radioButtonId != 10) {
                    mRadioGroup.clearCheck();
                }
                // The shared selection lists are emptied in place rather than set to null, and
                // each adapter is told to drop its marks and redraw.
                if (selectModelsAll != null) {
                    selectModelsAll.clear();
                    goodsSelectionAdapter.clearSelect();
                    goodsSelectionAdapter.notifyDataSetChanged();
                }
                if (selectActivityModels != null) {
                    selectActivityModels.clear();
                    goodsDiscountAdapter.clearSelect();
                    goodsDiscountAdapter.notifyDataSetChanged();
                }
                // distance is set after clearCheck, so it ends as "" (all) whatever the radio
                // listener did.
                distance = "";
                break;
            case R.id.sure_button:
                startPrice = startPriceEdit.getText().toString();
                endPrice = endPriceEdit.getText().toString();

                // Only the activity type signs are passed on, not the models. With no activity
                // list, the listener gets null instead of an empty list. The type selections go
                // out as the shared static list itself.
                if (selectActivityModels != null) {
                    discountSelect.clear();
                    for (int j = 0; j < selectActivityModels.size(); j++) {
                        discountSelect.add(selectActivityModels.get(j).getActivityTypeSign());
                    }
                    if (selectResultListener != null) {
                        selectResultListener.selectResult(startPrice, endPrice, distance, selectModelsAll, discountSelect);
                    }
                } else {
                    if (selectResultListener != null) {
                        selectResultListener.selectResult(startPrice, endPrice, distance, selectModelsAll, null);
                    }
                }
                // The popup is dismissed after notifying, and also when no listener is set.
                dismiss();
                break;


            default:
                break;
        }
    }

    public SelectResultListener getSelectResultListener() {
        return selectResultListener;
    }

    public void setSelectResultListener(SelectResultListener selectResultListener) {
        this.selectResultListener = selectResultListener;
    }

    /**
     * The listener receives the confirmed filter: price strings as typed, distance as described at
     * its field, the selected types list (may be null) and the activity type signs (null when no
     * activity list exists).
     */
    public interface SelectResultListener {
        /**
         * 获取选择结果参数
         *
         * @param startPrice
         * @param endPrice
         */
        void selectResult(String startPrice, String endPrice, String distance, ArrayList<TypeModel> selectModels, ArrayList<String> discountSigns);
    }
}

/*
 * Lists group-buy deals for XFJYUtils.AREA_CODE in pages of 15. refreshList builds the request for
 * currentPage and runs GetGroupList. Its onPostExecute replaces groupModels on pull-down or
 * appends on scroll, and advances currentPage only on success. The inner adapter reads groupModels
 * directly. Tapping a row opens GroupPurchaseDetailActivity with the deal's key, count, discount,
 * shop key and the whole model, so the detail page can draw before its own request returns.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetGroupBuyListAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyDetailInfoModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 团购列表：分页加载（每页15条），点击进入GroupPurchaseDetailActivity。
 * Request: module uGoods, method queryGroupBuyList (with location and paging); the reply is read
 * by GetGroupBuyListAnalysis.
 */
public class GroupPurchaseListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	/** 团购列表接口 */
	public static final String QUERY_GROUP_BUY_LIST = "queryGroupBuyList";

	/**
	 * fromNum and toNum are recomputed from currentPage and pageNum on every request; currentPage
	 * counts the pages already loaded.
	 */
	private int fromNum = 0, toNum = 0, pageNum = 15, currentPage = 0;

	private PullToRefreshListView groupRefreshView;
	private ListView groupListView;
	private LinearLayout emptyLayout;
	private GroupListAdapter groupListAdapter;
	private ArrayList<GroupBuyDetailInfoModel> groupModels = new ArrayList<GroupBuyDetailInfoModel>();
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_buy_goods_list_main);
		setClickListener(this);
		initBaseView();
		initView();
		refreshList(true);
	}

	private void initView() {
		loadingDialog = Common.LoadingDialog(this);
		setTitleText("团购");
		showLeftImg(R.drawable.bbs_return);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		groupRefreshView = (PullToRefreshListView) findViewById(R.id.group_list);
		groupRefreshView.setOnRefreshListener(this);
		groupRefreshView.setPullLoadEnabled(false);
		groupRefreshView.setScrollLoadEnabled(true);
		groupListView = groupRefreshView.getRefreshableView();
		groupListView.setDividerHeight(5);
		groupListView.setVerticalScrollBarEnabled(false);
		groupListView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		groupListView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
		groupListAdapter = new GroupListAdapter(this);
		groupListView.setAdapter(groupListAdapter);
		groupListView.setOnItemClickListener(this);
	}

	/** 团购列表请求，页码从1开始，首尾都包含 */
	private String getGroupListRequest() {
		// Example: currentPage 0 asks for rows 1 to 15; currentPage 2 asks for rows 31 to 45.
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY, QUERY_GROUP_BUY_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("areacode", XFJYUtils.AREA_CODE);
		return XmlUtils.createXML(headModel, params, true, true, String.valueOf(fromNum), String.valueOf(toNum));
	}

	private void refreshList(boolean isRefresh) {
		if (isRefresh) {
			// Reset before the request is built, because getGroupListRequest reads currentPage.
			currentPage = 0;
		}
		new GetGroupList(isRefresh).execute(getGroupListRequest());
	}

	/** 获取一页团购 */
	class GetGroupList extends AsyncTask<String, Void, ArrayList<GroupBuyDetailInfoModel>> {
		private boolean isRefresh;

		GetGroupList(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shows only for a refresh of an empty list; a pull-down over existing rows
			// relies on the list's own header instead.
			if (isRefresh && groupModels.size() == 0) {
				loadingDialog.show();
			}
		}

		@Override
		protected ArrayList<GroupBuyDetailInfoModel> doInBackground(String... params) {
			try {
				String xml = CommonApplication.getInfo(params[0], 2);
				if (xml != null) {
					return new GetGroupBuyListAnalysis(xml).GetGroupBuyListModels();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<GroupBuyDetailInfoModel> result) {
			super.onPostExecute(result);
			// Starts true, so a failed request keeps scroll loading available to retry the same
			// page.
			boolean hasMoreData = true;
			if (result != null) {
				if (isRefresh) {
					groupModels.clear();
				}
				groupModels.addAll(result);
				groupListAdapter.notifyDataSetChanged();
				// Advanced only after a success, so the next scroll asks for the following range;
				// a failure leaves it unchanged and the same page is asked again.
				currentPage++;
				// A short page ends paging: 15 rows keeps loading on, while 9 rows marks no more
				// data. A full last page costs one more request, which returns fewer rows.
				hasMoreData = result.size() >= pageNum;
			} else {
				Tools.showToast(GroupPurchaseListActivity.this, "获取团购信息失败");
			}
			// Checked after every reply, failures included, so a failed first load shows the empty
			// layout along with the toast.
			emptyLayout.setVisibility(groupModels.size() == 0 ? View.VISIBLE : View.GONE);
			// Both completion calls run because this one task serves pull-down and scroll loading
			// alike.
			groupRefreshView.onPullDownRefreshComplete();
			groupRefreshView.onPullUpRefreshComplete();
			groupRefreshView.setHasMoreData(hasMoreData);
			groupRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupBuyDetailInfoModel model = (GroupBuyDetailInfoModel) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, GroupPurchaseDetailActivity.class);
		intent.putExtra("groupkey", model.getGroupkey());
		intent.putExtra("groupcount", model.getGroupcount());
		intent.putExtra("discount", model.getDiscount());
		intent.putExtra("shopkey", model.getShopkey());
		// The model goes in as Serializable, which the detail page reads back with getSerializable
		// to draw before its own request.
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupBuyDetailInfoModel", model);
		intent.putExtras(bundle);
		CommonApplication.startActvityWithAnim(this, intent);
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
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_img) {
			finish();
		}
	}

	/** 团购列表适配器 */
	private class GroupListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		GroupListAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts the outer groupModels directly, so onPostExecute must call
			// notifyDataSetChanged after every change to that list.
			return groupModels.size();
		}

		@Override
		public Object getItem(int position) {
			return groupModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no view is recycled; the holder and the strike-through
			// flag are set up once per inflated view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.group_buy_list_item, null);
				holder = new ViewHolder();
				holder.groupPic = (ImageView) convertView.findViewById(R.id.group_pic);
				holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
				holder.groupDesc = (TextView) convertView.findViewById(R.id.group_desc);
				holder.groupPrice = (TextView) convertView.findViewById(R.id.group_price);
				holder.groupOldPrice = (TextView) convertView.findViewById(R.id.group_old_price);
				holder.groupCount = (TextView) convertView.findViewById(R.id.group_count);
				holder.groupEndTime = (TextView) convertView.findViewById(R.id.group_end_time);
				holder.groupOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GroupBuyDetailInfoModel model = groupModels.get(position);
			String pic = model.getGrouppic();
			if (pic != null && !pic.equals("") && !pic.equals("null")) {
				Picasso.with(context).load(Tools.getSmallPicUrl(pic, 1))
						.placeholder(R.drawable.goods_shop_list_default_img)
						.error(R.drawable.goods_shop_list_default_img).into(holder.groupPic);
			} else {
				holder.groupPic.setImageResource(R.drawable.goods_shop_list_default_img);
			}
			holder.groupName.setText(model.getGroupname());
			holder.groupDesc.setText(textOf(model.getGroupdesc()));
			holder.groupPrice.setText("¥" + textOf(model.getGroupprice()));
			holder.groupOldPrice.setText("¥" + textOf(model.getOldprice()));
			// A missing or "null" groupcount shows as "已团0件".
			holder.groupCount.setText("已团" + (model.getGroupcount() == null || model.getGroupcount().equals("null") ? "0" : model.getGroupcount()) + "件");
			holder.groupEndTime.setText("截止：" + textOf(model.getEndtime()));
			return convertView;
		}

		private String textOf(String text) {
			return text == null || text.equals("null") ? "" : text;
		}

		private class ViewHolder {
			ImageView groupPic;
			TextView groupName, groupDesc, groupPrice, groupOldPrice, groupCount, groupEndTime;
		}
	}
}

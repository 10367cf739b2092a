/*
 * A pull-to-refresh list of the user's orders, filtered by one of six status types and fetched
 * from the server one page at a time. setType stores the type and reloads from the first page; a
 * pull-down also reloads, while a pull-up asks for the next page. Every request goes through
 * GetNewOrderListFromNet and is tagged with a sequence number, so only the answer to the latest
 * request reaches getNewOrderList. That method creates or refreshes the adapter for the current
 * type and advances the page counter. Some adapters receive mHandler, so an action in a row can
 * trigger a reload.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.MyOrderListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitAppriseListAdapter_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitPaymentListAdapter_New;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitReceiveListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitReturnListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitSendListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetAllOrderFromNet;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetNewOrderListFromNet;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetWaitPayGoodsFromNet;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetWaitReturnGoodsFromNet;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetWaitSendGoodsFromNet;
import com.norsalia.sz.client.activity.mainpage.shopping.net.WaitAppriseGoodsFromNet;
import com.norsalia.sz.client.activity.mainpage.shopping.net.WaitReceiveGoodsFromNet;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * Besides the shared result callback, the class implements per-status listener interfaces whose
 * methods each fill one fixed adapter under similar paging rules. refreshOrderList itself wires
 * only the sequence-checked wrapper around getNewOrderList.
 */
@SuppressLint("HandlerLeak")
public class OrderListView extends LinearLayout implements
		GetNewOrderListFromNet.GetNewOrderListListener,
		GetWaitPayGoodsFromNet.GetWaitPayGoodsListener,
		GetAllOrderFromNet.GetAllOrderGoodsListener,
		GetWaitSendGoodsFromNet.GetWaitSendGoodsListener,
		WaitReceiveGoodsFromNet.GetWaitReceiveGoodsListener,
		WaitAppriseGoodsFromNet.GetWaitAppriseListener,
		GetWaitReturnGoodsFromNet.GetWaitReturnGoodsListener {

	private LayoutInflater mInflater;
	private PullToRefreshListView shopPullToRefreshListView;
	private ListView allorder_view;
	/**
	 * One adapter field per type. Each stays null until the first non-empty page for its type
	 * arrives, and a refresh sets it back to null so the next result installs a fresh adapter on
	 * the list.
	 */
	private WaitPaymentListAdapter_New paymentListAdapter;
	private MyOrderListAdapter myOrderListAdapter;
	private WaitSendListAdapter sendListAdapter;
	private WaitReceiveListAdapter receiveListAdapter;
	private WaitAppriseListAdapter_NEW appriseListAdapter;
	private WaitReturnListAdapter returnListAdapter;
	private Context context;
	/**
	 * Requested row range, 1-based and inclusive. It is recomputed from currentPage before every
	 * request, so these starting values are never sent.
	 */
	private int fromNum = 0;
	private int toNum = 10;
	/**
	 * Page size; a page holding at least this many rows means more rows may follow.
	 */
	private int pageNum = 10;
	/**
	 * Zero-based index of the next page to request; it only advances when a full page arrives.
	 */
	private int currentPage = 0;
	private ImageView emptyLayout;
	/**
	 * Order status filter from 0 to 5, sent to the server as the matching digit string; any other
	 * value makes refreshOrderList do nothing.
	 */
	private int type;
	/**
	 * Incremented for every request. A result is applied only if its captured number still equals
	 * this value, so a late answer to an earlier request is ignored.
	 */
	private int requestSeq = 0;

	@SuppressLint("InflateParams")
	public OrderListView(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		View contentView = mInflater.inflate(R.layout.fav_list, null);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		emptyLayout = (ImageView) contentView.findViewById(R.id.empty_img);

		shopPullToRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.fav_lsit);
		shopPullToRefreshListView
				.setOnRefreshListener(new ShopsListViewRefresh());
		shopPullToRefreshListView.setPullLoadEnabled(false);
		shopPullToRefreshListView.setScrollLoadEnabled(true);
		allorder_view = shopPullToRefreshListView.getRefreshableView();
		// Zero divider height plus a transparent divider and selector leave rows with no
		// separators and no visible press highlight.
		allorder_view.setDividerHeight(0);
		allorder_view.setDivider(ContextCompat.getDrawable(
				context,
				org.xtwl.xfjy.base.R.drawable.transparent));
		allorder_view.setSelector(ContextCompat.getDrawable(
				context,
				org.xtwl.xfjy.base.R.drawable.transparent));
	}

	/**
	 * Setting the type always starts a fresh load from the first page. The list keeps its current
	 * adapter until the answer arrives.
	 */
	public void setType(int type) {
		this.type = type;
		refreshOrderList(true);
	}

	/**
	 * isRefresh true restarts at page zero and discards that type's adapter; false requests the
	 * page after the last full one. The six branches differ only in the status string they send
	 * and the adapter they reset.
	 */
	public void refreshOrderList(boolean isRefresh) {
		if (type == 0) {
			if (isRefresh) {
				currentPage = 0;
				myOrderListAdapter = null;
			}
			// For example, currentPage 2 with pageNum 10 gives fromNum 21 and toNum 30; the first
			// page is rows 1 to 10.
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(
					context, CommonApplication.USER_KEY, "0", fromNum, toNum);
			getNewOrderListFromNet.setGetNewOrderListListener(newRequestListener());
			getNewOrderListFromNet.execute();
		} else if (type == 1) {
			if (isRefresh) {
				currentPage = 0;
				paymentListAdapter = null;
			}
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(
					context, CommonApplication.USER_KEY, "1", fromNum, toNum);
			getNewOrderListFromNet.setGetNewOrderListListener(newRequestListener());
			getNewOrderListFromNet.execute();
		} else if (type == 2) {
			if (isRefresh) {
				currentPage = 0;
				sendListAdapter = null;
			}
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(
					context, CommonApplication.USER_KEY, "2", fromNum, toNum);
			getNewOrderListFromNet.setGetNewOrderListListener(newRequestListener());
			getNewOrderListFromNet.execute();
		} else if (type == 3) {
			if (isRefresh) {
				currentPage = 0;
				receiveListAdapter = null;
			}
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(
					context, CommonApplication.USER_KEY, "3", fromNum, toNum);
			getNewOrderListFromNet.setGetNewOrderListListener(newRequestListener());
			getNewOrderListFromNet.execute();
		} else if (type == 4) {
			if (isRefresh) {
				currentPage = 0;
				appriseListAdapter = null;
			}
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(
					context, CommonApplication.USER_KEY, "4", fromNum, toNum);
			getNewOrderListFromNet.setGetNewOrderListListener(newRequestListener());
			getNewOrderListFromNet.execute();
		} else if (type == 5) {
			if (isRefresh) {
				currentPage = 0;
				returnListAdapter = null;
			}
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(
					context, CommonApplication.USER_KEY, "5", fromNum, toNum);
			getNewOrderListFromNet.setGetNewOrderListListener(newRequestListener());
			getNewOrderListFromNet.execute();
		}
	}

	/**
	 * Wraps getNewOrderList in a listener that remembers the sequence number of the one request it
	 * is attached to.
	 */
	private GetNewOrderListFromNet.GetNewOrderListListener newRequestListener() {
		final int request = ++requestSeq;
		return new GetNewOrderListFromNet.GetNewOrderListListener() {
			@Override
			public void getNewOrderList(
					ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
				// Example: a next-page request tagged 3 is still running when a pull-down issues
				// request 4. The result of request 3 then fails this check, so it cannot land on
				// the fresh list or move currentPage.
				if (request == requestSeq) {
					OrderListView.this.getNewOrderList(myOrderListGoodsModels);
				}
			}
		};
	}

	/**
	 * 设置最后更新的时间
	 */
	private void setLastUpdateTime(PullToRefreshListView refreshView) {
		String text = CommonApplication.formatDateTime();
		refreshView.setLastUpdatedLabel(text);
	}

	/**
	 * Pull-down reloads the first page, and pull-up asks for the next one using the current page
	 * counter.
	 */
	class ShopsListViewRefresh implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			refreshOrderList(true);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			refreshOrderList(false);
		}

	}

	/**
	 * An empty or null result shows the empty image even past the first page and leaves
	 * hasMoreData true. A full page advances currentPage.
	 */
	@Override
	public void getWaitPayResult(
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		boolean hasMoreData = true;
		if (myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			if (paymentListAdapter == null) {
				paymentListAdapter = new WaitPaymentListAdapter_New(context,
						myOrderListGoodsModels, mHandler);
				allorder_view.setAdapter(paymentListAdapter);
			} else
				paymentListAdapter.refreshList(myOrderListGoodsModels);
			if (myOrderListGoodsModels.size() >= pageNum) {
				currentPage++;
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// Both completion calls run whichever gesture started the load, so neither loading
		// indicator is left running.
		shopPullToRefreshListView.onPullDownRefreshComplete();
		shopPullToRefreshListView.onPullUpRefreshComplete();
		shopPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime(shopPullToRefreshListView);
	}

	/**
	 * Passed to the payment, all-orders and receive adapters; msg.what carries the order type to
	 * reload.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A change made in this list changes the other lists too: the host that registered
			// the refresh handler reloads this one and marks the others stale.
			Handler refresh = ((CommonApplication) context.getApplicationContext()).getRefreshOrderHandler();
			// When the application has registered a refresh handler, the message is forwarded to
			// it and no local reload happens.
			if (refresh != null) {
				refresh.sendEmptyMessage(msg.what);
				return;
			}
			// Without a registered handler, only types 0, 1 and 3 reload here; other codes are
			// ignored.
			switch (msg.what) {
			case 0:
				setType(0);
				break;
			case 1:
				setType(1);
				break;
			case 3:
				setType(3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Unlike the other per-status callbacks, this one still hands an empty list to the adapter,
	 * and the empty image appears only when the first page is empty. A null list changes no rows,
	 * but it still finishes the refresh with hasMoreData true.
	 */
	@Override
	public void getAllOrderResult(
			ArrayList<MyOrderListGoodsModel> allAdditionalGoodsModels) {
		boolean hasMoreData = true;
		if (allAdditionalGoodsModels != null) {
			if (allAdditionalGoodsModels.size() == 0 && currentPage == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
			if (myOrderListAdapter == null) {
				myOrderListAdapter = new MyOrderListAdapter(context,
						allAdditionalGoodsModels, mHandler);
				allorder_view.setAdapter(myOrderListAdapter);
			} else
				myOrderListAdapter.refreshList(allAdditionalGoodsModels);
			if (allAdditionalGoodsModels.size() >= pageNum) {
				currentPage++;
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		}
		shopPullToRefreshListView.onPullDownRefreshComplete();
		shopPullToRefreshListView.onPullUpRefreshComplete();
		shopPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime(shopPullToRefreshListView);
	}

	/**
	 * Same flow as getWaitPayResult, but the send adapter is built without a handler.
	 */
	@Override
	public void getWaitSendResult(
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		boolean hasMoreData = true;
		if (myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			if (sendListAdapter == null) {
				sendListAdapter = new WaitSendListAdapter(context,
						myOrderListGoodsModels);
				allorder_view.setAdapter(sendListAdapter);
			} else
				sendListAdapter.refreshList(myOrderListGoodsModels);
			if (myOrderListGoodsModels.size() >= pageNum) {
				currentPage++;
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		shopPullToRefreshListView.onPullDownRefreshComplete();
		shopPullToRefreshListView.onPullUpRefreshComplete();
		shopPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime(shopPullToRefreshListView);
	}

	@Override
	public void getWaitReceiveResult(
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		boolean hasMoreData = true;
		if (myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			if (receiveListAdapter == null) {
				receiveListAdapter = new WaitReceiveListAdapter(context,
						myOrderListGoodsModels, mHandler);
				allorder_view.setAdapter(receiveListAdapter);
			} else
				receiveListAdapter.refreshList(myOrderListGoodsModels);
			if (myOrderListGoodsModels.size() >= pageNum) {
				currentPage++;
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		shopPullToRefreshListView.onPullDownRefreshComplete();
		shopPullToRefreshListView.onPullUpRefreshComplete();
		shopPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime(shopPullToRefreshListView);
	}

	/**
	 * Same flow as getWaitPayResult, applied to the apprise adapter.
	 */
	@Override
	public void getWaitAppriseResult(
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		boolean hasMoreData = true;
		if (myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			if (appriseListAdapter == null) {
				appriseListAdapter = new WaitAppriseListAdapter_NEW(context,
						myOrderListGoodsModels, "1");
				allorder_view.setAdapter(appriseListAdapter);
			} else
				appriseListAdapter.refreshList(myOrderListGoodsModels);
			if (myOrderListGoodsModels.size() >= pageNum) {
				currentPage++;
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		shopPullToRefreshListView.onPullDownRefreshComplete();
		shopPullToRefreshListView.onPullUpRefreshComplete();
		shopPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime(shopPullToRefreshListView);
	}

	/**
	 * Same flow as getWaitPayResult, applied to the return adapter.
	 */
	@Override
	public void getWaitReturnResult(
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		boolean hasMoreData = true;
		if (myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			if (returnListAdapter == null) {
				returnListAdapter = new WaitReturnListAdapter(context,
						myOrderListGoodsModels, 1);
				allorder_view.setAdapter(returnListAdapter);
			} else
				returnListAdapter.refreshList(myOrderListGoodsModels);
			if (myOrderListGoodsModels.size() >= pageNum) {
				currentPage++;
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		shopPullToRefreshListView.onPullDownRefreshComplete();
		shopPullToRefreshListView.onPullUpRefreshComplete();
		shopPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime(shopPullToRefreshListView);
	}

	/**
	 * Handles every request made by refreshOrderList, and is reached only through the sequence
	 * check in newRequestListener.
	 */
	@Override
	public void getNewOrderList(
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		boolean hasMoreData = true;
		if (myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			// Only the adapter for the current type is created or refreshed; results of
			// superseded requests are dropped before they reach here.
			if (type == 0) {
				if (myOrderListGoodsModels.size() == 0 && currentPage == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				if (myOrderListAdapter == null) {
					myOrderListAdapter = new MyOrderListAdapter(context,
							myOrderListGoodsModels, mHandler);
					allorder_view.setAdapter(myOrderListAdapter);
				} else
					myOrderListAdapter.refreshList(myOrderListGoodsModels);
			}
			if (type == 1) {
				if (paymentListAdapter == null) {
					paymentListAdapter = new WaitPaymentListAdapter_New(context,
							myOrderListGoodsModels, mHandler);
					allorder_view.setAdapter(paymentListAdapter);
				} else
					paymentListAdapter.refreshList(myOrderListGoodsModels);
			}
			if (type == 2) {
				if (sendListAdapter == null) {
					sendListAdapter = new WaitSendListAdapter(context,
							myOrderListGoodsModels);
					allorder_view.setAdapter(sendListAdapter);
				} else
					sendListAdapter.refreshList(myOrderListGoodsModels);
			}
			if (type == 3) {
				if (receiveListAdapter == null) {
					receiveListAdapter = new WaitReceiveListAdapter(context,
							myOrderListGoodsModels, mHandler);
					allorder_view.setAdapter(receiveListAdapter);
				} else
					receiveListAdapter.refreshList(myOrderListGoodsModels);
			}
			if (type == 4) {
				if (appriseListAdapter == null) {
					appriseListAdapter = new WaitAppriseListAdapter_NEW(
							context, myOrderListGoodsModels, "1");
					allorder_view.setAdapter(appriseListAdapter);
				} else
					appriseListAdapter.refreshList(myOrderListGoodsModels);
			}
			if (type == 5) {
				if (returnListAdapter == null) {
					returnListAdapter = new WaitReturnListAdapter(context,
							myOrderListGoodsModels, 1);
					allorder_view.setAdapter(returnListAdapter);
				} else
					returnListAdapter.refreshList(myOrderListGoodsModels);
			}
			// Example: 10 rows with pageNum 10 advance to the next page and keep loading enabled.
			// With 7 rows the end is marked and currentPage stays the same, so any further load
			// asks for the same range again.
			if (myOrderListGoodsModels.size() >= pageNum) {
				currentPage++;
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
		} else {
			// An empty answer on a later page keeps the rows already shown and stops further
			// loading; only an empty first page shows the empty image.
			if (currentPage == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			hasMoreData = false;
		}
		// The header is stamped with CommonApplication.formatDateTime after every answered
		// request, whether or not it held rows.
		shopPullToRefreshListView.onPullDownRefreshComplete();
		shopPullToRefreshListView.onPullUpRefreshComplete();
		shopPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime(shopPullToRefreshListView);
	}

}

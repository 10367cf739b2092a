/*
 * Hosts the app's five bottom tabs in a TabHost and keeps the shopping-cart badge up to date.
 * onCreate wires the radio group, registers a receiver for the cart-number action and an
 * AppController handler, then either builds the tabs at once or first asks for fine-location
 * permission. After the permission reply, init builds the intents and tab specs and selects the
 * main tab; when permission is granted, a location lookup runs first and its result goes to
 * CommonApplication.baseLocation, which later requests such as login read. The badge is refreshed
 * on resume, on the broadcast and on event type 1, and the back key opens an exit dialog instead
 * of closing the screen.
 */
package com.norsalia.sz.client.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.MainPageNew;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSMainFragment;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingCartExpandableList;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetCarCountFromNet;
import com.norsalia.sz.client.activity.mainpage.user.UserCenter;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.GetLocationUtil;
import com.norsalia.sz.client.common.view.MultiRadioGroup;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.mainpage.type.AllTypeActivity;

/** 
 * @ClassName: MainTabActivity 
 * @Description: 主界面（内部有底部的Tab）
 */
@SuppressLint("InflateParams")
public class MainTabActivity extends TabActivity implements MultiRadioGroup.OnCheckedChangeListener,
                                            NewCustomDialog.ToDoListener, AppController.EventHandler {
	/**
	 * Tab tags link radio buttons to tab specs; setupIntent and onCheckedChanged must use the same
	 * strings.
	 */
	private static final String TAB_MAIN = "tab_main";
	
	private static final String TAB_MAIN_NEWS = "tab_news";
	
	private static final String TAB_BIANMING = "tab_bianming";
	
	private static final String TAB_BBS = "tab_bbs";
	
	private static final String TAB_ACCOUNT = "tab_account";
	
	private TextView cart_number;
	private Dialog loadingDialog;
	/**
	 * Assigned only in setupIntent, so selecting a tab relies on init having run first.
	 */
	public TabHost mTabHost;
	private MultiRadioGroup mMainGroup;
	/**
	 * Child index into mMainGroup of the last accepted selection, used to re-check that button
	 * when the cart tab is refused.
	 */
	private int currentIndex = 0;
	private Intent mainPageIntent,newsIntent,bianmingIntent,bbsIntent,accountIntent;
	public NewCustomDialog customDialog = null;
	/**
	 * Static so other screens can reach the title bar; the BBS tab empties and shows it, and the
	 * other tabs hide it.
	 */
	public static LinearLayout titleLayout;
	/**广播接收者**/
	private MyBroadcastReceive myBroadcastReceive;
	/**
	 * Broadcast action that makes this screen reload the cart count.
	 */
	public static final String CHANGE_CART_NUMBER = "cartnumber";

	public static AppController mAppController;
	public static String deviceToken;
	/**定位工具类**/
	private GetLocationUtil getLocationUtil;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tab_page);
        mMainGroup = (MultiRadioGroup) findViewById(R.id.radios);
        loadingDialog = Common.LoadingDialog(this);
        mMainGroup.setOnCheckedChangeListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.title_bar_layout);
        cart_number = (TextView) findViewById(R.id.cart_number);
        /**注册广播接收者 **/
        myBroadcastReceive = new MyBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHANGE_CART_NUMBER);
        // Registered here and unregistered in onDestroy, so the badge reacts while this activity
        // exists.
        registerReceiver(myBroadcastReceive, intentFilter);

        /**获取核心控制器的实例并注册相关的回掉函数**/
        mAppController = AppController.getInstance(getApplicationContext());
        // Registered under key 1, the same key removed in onDestroy.
        mAppController.registerFirstEventHandler(1, this);
        
        String[] permissionStrs = {Manifest.permission.ACCESS_FINE_LOCATION};
        boolean isPermissionGranted = Tools.selfPermissionGrantedReturnBoolean(this, permissionStrs);
        // Without the permission, the tabs are built only in onRequestPermissionsResult.
        if (!isPermissionGranted) {/**未获取到定位权限**/
            ActivityCompat.requestPermissions(this, permissionStrs, 1);
        } else {
            init();
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1:
			// Each pass checks all results first; any denial shows a toast, builds the tabs
			// without a location and leaves the loop.
			for (int i = 0; i < grantResults.length; i++) {
				if (!Tools.isAllGranted(MainTabActivity.this, grantResults)) {
					Tools.showToast(getApplicationContext(), "未获取到定位权限");
					init();
					break;
				}
				loadingDialog.show();
				/**初始化定位工具类**/
				if (getLocationUtil == null) {
					getLocationUtil = new GetLocationUtil();
					getLocationUtil.initLocation(getApplicationContext(), false);
					getLocationUtil.setGetLocationResultListener(new GetLocationUtil.GetLocationResultListener() {

						@Override
						public void onSuccess(BDLocation location) {
							// init runs in both callbacks, so the tabs appear only when the lookup
							// ends, whether or not a location was found.
							init();
							getLocationUtil.stopLoc();
							CommonApplication.baseLocation = location;
							loadingDialog.dismiss();
						}

						@Override
						public void onFaile() {
							init();
							/**定位失败时清空位置**/
							CommonApplication.baseLocation = null;
							getLocationUtil.stopLoc();
							loadingDialog.dismiss();
							Tools.showToast(MainTabActivity.this, "定位失败");
						}
					});
				}
				getLocationUtil.start();
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	/**
	 * Order matters: the intents must exist before setupIntent builds the specs, and the tabs must
	 * be added before TAB_MAIN can be selected.
	 */
	private void init() {
		prepareIntent();
		setupIntent();
		mTabHost.setCurrentTabByTag(TAB_MAIN);
	}
	
	 /** 
	 * @Title: prepareIntent
	 * @Description: 准备intent
	 */
	private void prepareIntent() {
		mainPageIntent = new Intent(this,MainPageNew.class);
	    bianmingIntent = new Intent(this,AllTypeActivity.class);
	    // The cart tab is embedded without a back button and with the isResume extra set to
	    // "true".
	    newsIntent = new Intent(this,ShoppingCartExpandableList.class).putExtra("isShowBack",false).putExtra("isResume","true");
	    bbsIntent = new Intent(this,BBSMainFragment.class);
	    accountIntent = new Intent(this,UserCenter.class);
		
	}

	/**
	 * @Title: setupIntent
	 * @Description: 设置intent
	 */
	private void setupIntent() {
		// Stored in mTabHost because buildTabSpec and onCheckedChanged read the field.
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;
		localTabHost.addTab(buildTabSpec(TAB_MAIN, R.string.bottom_tab_main_str,
				org.xtwl.xfjy.base.R.drawable.ic_launcher, mainPageIntent));

		localTabHost.addTab(buildTabSpec(TAB_BIANMING,
				R.string.bottom_tab_binming_str,
				org.xtwl.xfjy.base.R.drawable.ic_launcher, bianmingIntent));

		localTabHost.addTab(buildTabSpec(TAB_MAIN_NEWS,
				R.string.bottom_tab_shopping_cart_str,
				org.xtwl.xfjy.base.R.drawable.ic_launcher, newsIntent));

		localTabHost.addTab(buildTabSpec(TAB_BBS,
				R.string.bottom_tab_bbs_str,
				org.xtwl.xfjy.base.R.drawable.ic_launcher, bbsIntent));

		localTabHost.addTab(buildTabSpec(TAB_ACCOUNT,
				R.string.bottom_tab_account_str,
				org.xtwl.xfjy.base.R.drawable.ic_launcher, accountIntent));	}

	/**
	 * @Title: buildTabSpec
	 * @Description: 设置TabSpec
	 * @return TabHost.TabSpec
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			Intent content) {

		// Each tab shows a label and icon and hosts its activity from the given Intent.
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean boo;
		// Only the back key's down event is intercepted; returning false without calling super
		// keeps normal back handling from running, so the dialog takes its place.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (customDialog == null) {
				customDialog = new NewCustomDialog(this,R.style.myDialogTheme);
				customDialog.setToDoListener(this);
			}
			customDialog.show();
			boo = false;
		} else {
			boo = super.dispatchKeyEvent(event);
		}
		return boo;
	}
	
	@Override
	public void doSomething() {
        // Called when the exit dialog's confirm action fires; it ends the whole process, not just
        // this activity.
        System.exit(0);
	}

	@Override
	public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
		  // Each branch records currentIndex, sets title bar visibility and switches to the
		  // matching tab tag.
		  switch (checkedId) {
	        case R.id.radio_tab_main:
	        	currentIndex = 0;
	        	titleLayout.setVisibility(View.GONE);
	    		mTabHost.setCurrentTabByTag(TAB_MAIN);
	            break;
	            
	        case R.id.radio_tab_bianming:
	        	currentIndex = 3;
	        	titleLayout.setVisibility(View.GONE);
	    		mTabHost.setCurrentTabByTag(TAB_BIANMING);
	        	break;
	            
	        case R.id.radio_tab_news:
	        	// The cart tab needs a user key; without one the login chooser opens and the
	        	// previous radio button is re-checked, so the selection does not stay on the cart.
	        	if (CommonApplication.USER_KEY ==null || CommonApplication.USER_KEY.equals("")) {
	        		Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
	                CommonApplication.startActvityWithAnim(this, loginIntent);
					// Any failure while re-checking is caught and only logged, so a bad index does
					// not stop the tab switch logic.
					try {
						((RadioButton)mMainGroup.getChildAt(currentIndex)).setChecked(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
		        	titleLayout.setVisibility(View.GONE);
	        		currentIndex = 1;
		    		mTabHost.setCurrentTabByTag(TAB_MAIN_NEWS);
				}
	            break;
	            
	        case R.id.radio_tab_bbs:
	        	titleLayout.setVisibility(View.VISIBLE);
	        	// Old views are removed so the BBS tab starts with an empty, visible title bar.
	        	titleLayout.removeAllViews();
	        	currentIndex = 2;
	    		mTabHost.setCurrentTabByTag(TAB_BBS);
	            break;
	            
	        case R.id.radio_tab_account:
	        	titleLayout.setVisibility(View.GONE);
	        	currentIndex = 4;
	    		mTabHost.setCurrentTabByTag(TAB_ACCOUNT);
	            break;
	        default:
	            break;
	        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up cart changes made on other screens, such as after
		// logging in.
		getCartNumber();
		
	}
	
	/**
	 * @Title: getCartNumber
	 * @Description:获取购物车数据
	 */
	private void getCartNumber() {
		// Without a user key no request is made and the badge is hidden.
		if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
			GetCarCountFromNet getCarCountFromNet = new GetCarCountFromNet(CommonApplication.USER_KEY);
			getCarCountFromNet.setGetCartCountListener(new GetCarCountFromNet.GetCartCountListener() {
				
				@Override
				public void GetCartCountResult(String goodstypenum) {
					if (goodstypenum != null) {
						int catNum = Integer.parseInt(goodstypenum);
						// Badge rules: 0 hides it, more than 99 shows an ellipsis, and anything
						// else shows the number; for example 120 shows "···" and 5 shows "5".
						if (catNum == 0) {
							cart_number.setVisibility(View.GONE);
						} else if (catNum>99) {
							cart_number.setVisibility(View.VISIBLE);
							cart_number.setText("···");
						} else {
							cart_number.setVisibility(View.VISIBLE);
							cart_number.setText(catNum + "");
						}
					}
				}
			});
			getCarCountFromNet.execute(new Void[]{null});
		} else {
			cart_number.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 用于接收广播 
	 */
    private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action reaching this receiver is ignored.
            if (CHANGE_CART_NUMBER.equals(action)) {
            	getCartNumber();
            }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myBroadcastReceive);

        /**反注册回掉函数**/
        mAppController.deregisterEventHandler(1);

        /**释放核心控制器的实例**/
        AppController.removeInstance(getApplicationContext());
	}
	
    @Override
    public long getSupportedEventTypes() {
        // Returns 1L, matching the only event type handleEvent acts on.
        return 1L;
    }

    @Override
    public void handleEvent(AppController.EventInfo event) {
        // The event's obj is read as an Integer type code; only 1 triggers a cart refresh.
        int type = (Integer)event.obj;
        switch(type){
            case 1:
                getCartNumber();
                break;
            default:
                break;
        }
    }

    @Override
    public void eventsChanged() {
    }
}

/*
 * Runs the app's splash screen as a chain of background steps, where each step's callback starts
 * the next. After the permission check it fetches an optional welcome picture and registers the
 * device for push messages, then checks the server version; a differing version opens an update
 * dialog whose buttons either start a download or continue. Continuing runs LoadAsyncTask, which
 * reads the saved user and either opens the guide or main screen directly or logs in again with
 * the stored password hash. getResult handles the login reply, filling shared fields on
 * CommonApplication, saving or clearing the stored user and always opening MainTabActivity. Steps
 * pass state through fields such as md5Pass, baseVersionListModel and customDialog.
 */
package com.norsalia.sz.client.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.analysis.WelcomePicAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetUserDetailInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.model.VersionListModel;
import com.norsalia.sz.client.activity.mainpage.model.WelcomePageModel;
import com.norsalia.sz.client.activity.mainpage.net.DeviceBindAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.DeviceRegisterAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.GetVersionDetailAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.model.UserDetailInfoModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageUtils;
import com.norsalia.sz.client.common.SharedPerfenceUtils;
import com.norsalia.sz.client.common.UpdateUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.analysis.LoginInfoAnslysis;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.common.view.UpdateNoticeDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;
import com.norsalia.sz.client.model.UserModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

 /**
  * Each implemented listener is a callback from one async step, so every result comes back to this
  * activity.
  */
 public class WelcomePage extends Activity
         implements ActivityCompat.OnRequestPermissionsResultCallback,
		 GetVersionDetailAsyncTask.GetVersionDetailListener,
		 GetInfoThread.onGetInfoListener,
		 UpdateNoticeDialog.ToDoListener,
		 UpdateNoticeDialog.CancelBtnListener,
		 UpdateUtils.DownloadListener,
		 GetUserDetailInfoAsyncTask.GetUserDetailListener,
         DeviceBindAsyncTask.DeviceBindListener,
         DeviceRegisterAsyncTask.DeviceRegisterListener{
	private WelcomePageModel baseWelcomePageModel;
	private ImageView welcomeImg;
	private ImageView adImg;
	private SharedPerfenceUtils sp;
	/**
	 * Passed to GetInfoThread as its flag value; getResult receives a flag but does not read it.
	 */
	private int loginFlag = 1;

	private UserModel userModel;
	private String md5Pass;

	/**
	 * Null until a version reply arrives; cancelUpdate treats null as permission to continue.
	 */
	private VersionListModel baseVersionListModel;
	/**
	 * Created on the first differing version; doSomething later reads its download link.
	 */
	private UpdateNoticeDialog customDialog;


	//处理推送广告图片
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		// Runs on the main thread after DownloadImgThread posts its result. This path starts the
		// version check once the picture step is done.
		// msg.obj can be null if the download failed; the drawable is still set and the check
		// still runs.
		public void handleMessage(Message msg) {
			Bitmap bmp = (Bitmap) msg.obj;
			BitmapDrawable bd = new BitmapDrawable(bmp);
			adImg.setBackgroundDrawable(bd);
			adImg.setVisibility(View.VISIBLE);
			Animation alphaAnim = AnimationUtils.loadAnimation(WelcomePage.this, R.anim.image_alpha_anim_in);
            adImg.startAnimation(alphaAnim);

	        adImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(baseWelcomePageModel.getDataUrl() != null && 
							!baseWelcomePageModel.getDataUrl().equals("") && 
							!baseWelcomePageModel.getDataUrl().equals("null")) {
					}
				}
			});
	        
	        // 去获取更新
			// 检测最新版本
			GetVersionDetailAsyncTask getVersionDetailAsyncTask = new GetVersionDetailAsyncTask(WelcomePage.this, "0");
			getVersionDetailAsyncTask.setGetVersionDetailListener(WelcomePage.this);
			getVersionDetailAsyncTask.execute(new Void[] { null });
		};
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and navigation bar flags exist from API 19, so older devices keep the
		// default bars.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_welcome);
		welcomeImg = (ImageView) findViewById(R.id.welcome_img);
		welcomeImg.setVisibility(View.VISIBLE);
		adImg = (ImageView) findViewById(R.id.ad_img);
		adImg.setVisibility(View.GONE);
		sp = new SharedPerfenceUtils(WelcomePage.this);


		//申请权限
		String[] permissionStrs = new String[]{Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};
		// The flow only starts from initWelcome, either here or after the user answers the
		// permission request.
		boolean isPermissionGranted = Tools.selfPermissionGrantedReturnBoolean(this,permissionStrs);
		if(isPermissionGranted){
			initWelcome();
		}else{
			// Request code 1 must match case 1 in onRequestPermissionsResult, the only branch that
			// can go on to initWelcome.
			ActivityCompat.requestPermissions(this, permissionStrs, 1);
		}
	}


	private void initWelcome() {
		// Picture fetch and device registration run side by side; only the picture task leads on
		// to the version check and login.
		new GetWelcomePage().execute(new Void[]{null});
		//注册JPush
		Set<String> tags = new HashSet<>();
		// The device IMEI serves as the single push tag here and as the device id for registration
		// and binding.
		tags.add(Tools.getImei(this));
		JPushInterface.setAliasAndTags(getApplicationContext(), null,tags);
		//注册设备
		DeviceRegisterAsyncTask deviceRegisterAsyncTask = new DeviceRegisterAsyncTask(Tools.getImei(getApplicationContext()), "1");
		deviceRegisterAsyncTask.setDeviceRegisterListener(this);
		deviceRegisterAsyncTask.execute(new Void[]{null});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				// When the helper reports a denial, a toast is shown and the activity closes, so
				// no later step runs.
				if(Tools.isAllGranted(WelcomePage.this, grantResults)){
					initWelcome();
				}else {
					Tools.showToast(getApplicationContext(),"请允许必要权限，否则APP无法正常运行");
					finish();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
    
    /**
     * Fetches the welcome picture description; its result decides whether a picture download or
     * the version check comes next.
     */
    private class GetWelcomePage extends AsyncTask<Void, Void, WelcomePageModel> {
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected WelcomePageModel doInBackground(Void... params) {
 
			WelcomePageModel welcomePageModel = null;
			HeadModel headModel = new HeadModel(
					XFJYUtils.U_COVER_MODULAY,
					XFJYUtils.INTERFACE_QUERY_WELCOME
					);
			// The request carries an empty parameter map, so only the header names the welcome
			// query.
			String requestStr = XmlUtils.createXML(headModel, new HashMap<String, Object>(), true, true, null, null);
			try {
				// Delays the request by one second.
				Thread.sleep(1000);
				String returnXml = CommonApplication.getInfo(requestStr, 2);
				// Returns null when there is no reply or when an exception occurs. onPostExecute
				// treats null the same as "no picture" and goes straight to the version check.
				if(returnXml != null) {
					WelcomePicAnalysis welcomePicAnalysis = new WelcomePicAnalysis(returnXml);
					welcomePageModel = welcomePicAnalysis.getWelcomePage();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return welcomePageModel;
    	}

    	@Override
    	protected void onPostExecute(WelcomePageModel result) {
    		super.onPostExecute(result);
    		// Without a usable picture link the version check starts at once.
    		// baseWelcomePageModel is only set on the picture path.
    		if(result != null) {
    			// A link that is null, empty or the literal text "null" counts as absent; a picUrl
    			// of "null" takes the else branch and shows the built-in welcome drawable.
    			if(result.getPicUrl() != null && 
    					!result.getPicUrl().equals("") && 
    					!result.getPicUrl().equals("null")){
    				baseWelcomePageModel = result;
    				//下载图片
    				String picUrl = result.getPicUrl();
    				// The download runs on a plain thread and its bitmap reaches mHandler, which
    				// starts the version check, so exactly one of the three branches here starts
    				// that check.
    				new DownloadImgThread(picUrl).start();
    			}else{
    				welcomeImg.setBackgroundResource(R.drawable.welcome);
    				GetVersionDetailAsyncTask getVersionDetailAsyncTask = new GetVersionDetailAsyncTask(WelcomePage.this, "0");
    				getVersionDetailAsyncTask.setGetVersionDetailListener(WelcomePage.this);
    				getVersionDetailAsyncTask.execute(new Void[] { null });
    			}
    		}else {
				welcomeImg.setBackgroundResource(R.drawable.welcome);
				GetVersionDetailAsyncTask getVersionDetailAsyncTask = new GetVersionDetailAsyncTask(WelcomePage.this, "0");
				getVersionDetailAsyncTask.setGetVersionDetailListener(WelcomePage.this);
				getVersionDetailAsyncTask.execute(new Void[] { null });
    		}
    	}
    }

	
	//异步加载
	public class LoadAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Starts as true and is cleared only when no user is saved or the sleep is
			// interrupted; false means no login is tried.
			boolean isSucceed = true;
			try {
					// Two-second pause before the next screen is chosen.
					Thread.sleep(2000);
					//第一次启动进来 生成应用logo文件
					if(!FileUtils.getInstance().isFileExist(XFJYUtils.APP_LOGO_DIR)){
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo_114);
						ImageUtils.getInstance().saveBitmap(bmp, XFJYUtils.APP_LOGO_DIR);
					}
					// Stored in the activity field so onPostExecute can read the account name and
					// password hash on the main thread.
					userModel = sp.getUserInfo();
					if(userModel == null){
						isSucceed = false;
					}
			} catch (InterruptedException e) {
				isSucceed = false;
				Log.e("InterruptedException", e.getMessage());
			}
			return isSucceed;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!result){
				// A true guide status sends the user to GuidePageActivity; otherwise the main tabs
				// open with login state 2, while a successful login in getResult sets 1.
				boolean isGuide = sp.getGuideStatus();
				//如果是第一次引导，则跳转到引导界面
				if( isGuide){
					Intent intent = new Intent(WelcomePage.this,GuidePageActivity.class);
					CommonApplication.startActvityWithAnim(WelcomePage.this, intent);
					finish();
				//如果不是第一次引导，则直接跳转到首页
				}else{
					CommonApplication.USER_LOGIN_STATE = 2;
					startActivity(new Intent(WelcomePage.this, MainTabActivity.class));
					   overridePendingTransition(
				                      org.xtwl.xfjy.base.R.anim.push_left_in,
				                      org.xtwl.xfjy.base.R.anim.push_left_out);
					finish();
				}
			}else{
				//登录
				md5Pass = userModel.getUserMd5Pass();
				String userName = userModel.getAccountName();
				CommonApplication.USER_NAME = userName;
				HeadModel headModel = new HeadModel(
						XFJYUtils.INTERFACE_USER_LOGIN_MODULAR,
						XFJYUtils.INTERFACE_USER_LOGIN
						);
				// The login reply comes back to this activity through getResult.
				GetInfoThread getInfoThread = new GetInfoThread(getParams(userName,md5Pass), headModel,
						true, loginFlag, 1, true);
				getInfoThread.setOnResultListener(WelcomePage.this);
				getInfoThread.execute(new Void[]{null});
			}
		}

	}

	/**
	 * 用户登录参数
	 */
	private Map<String, Object> getParams(String userName, String secretKey) {
		// Coordinates stay empty strings when no location is known, so the request always carries
		// both keys; a location of 113.9, 22.5 becomes "113.9" and "22.5".
		String longitude = "";
		String latitude = "";
		if (CommonApplication.baseLocation != null) {
			longitude = String.valueOf(CommonApplication.baseLocation
					.getLongitude());
			latitude = String.valueOf(CommonApplication.baseLocation
					.getLatitude());
		}

		Map<String, Object> bodyParams = new HashMap<String, Object>();
		bodyParams.put("account", userName);
		bodyParams.put("verifytype",
				CommonApplication.getVerifyType());
		// secretKey here is the stored hash passed in from md5Pass, not a typed password.
		bodyParams.put("password", secretKey);//加密的密码
		bodyParams.put("logintype", "2");
		bodyParams.put("loginlongitude", longitude);// 登录所经过的经度坐标
		bodyParams.put("loginlatitude", latitude);// 登录所经过的纬度坐标
		bodyParams.put("mac", CommonApplication.MAC_ADDRESS);// 客户端登陆mac地址
		return bodyParams;
	}



	/**
	 * 获取用户详情
	 */
	private void getUserInfo() {
		// The reply lands in getUserDetailResult.
		GetUserDetailInfoAsyncTask getUserDetailInfoAsyncTask = new GetUserDetailInfoAsyncTask();
		getUserDetailInfoAsyncTask.setUserDetailListener(WelcomePage.this);
		getUserDetailInfoAsyncTask.execute(new Void[] { null });
	}

	@Override
	public void getResult(String result, int flag) {
		// A null model, or any result code other than "0", clears the saved user and still opens
		// MainTabActivity, so every reply leaves the splash screen.
		LoginInfoAnslysis loginInfoAnslysis = new LoginInfoAnslysis(result);
		UserModel userModel = loginInfoAnslysis.getLoginInfo();
		if (userModel != null) {
			// On "0" the shared keys on CommonApplication are filled, then the saved user is
			// replaced by the fresh reply plus the stored hash.
			if (userModel.getResultCode().equals("0")) {
				
				userModel.setUserMd5Pass(md5Pass);
				//初始化用户信息
				CommonApplication.USER_KEY = userModel.getUserKey();
				CommonApplication.SECRER_KEY = userModel.getSecretKey();
				CommonApplication.SECRET_TYPE = userModel.getSecretType();
				CommonApplication.USER_NAME = userModel.getAccountName();
				CommonApplication.SHOP_KEY = userModel.getShopkey();
				CommonApplication.USER_LOGIN_STATE = 1;
				Intent intent = new Intent(WelcomePage.this, MainTabActivity.class);
				CommonApplication.startActvityWithAnim(this, intent);
				sp.saveUserInfo(userModel);
				// Detail fetch and device binding start before finish, and their callbacks go to
				// this activity.
				getUserInfo();
				//绑定设备
				DeviceBindAsyncTask deviceBindAsyncTask = new DeviceBindAsyncTask(Tools.getImei(getApplicationContext()),"1",userModel.getUserKey());
				deviceBindAsyncTask.setDeviceBindListener(this);
				deviceBindAsyncTask.execute(new Void[]{null});
				finish();
			}
			// 重复登录
			else if(userModel.getResultCode().equals("100005")){
				Tools.showToast(WelcomePage.this, "账户在异地登录，请重新登录");
				// 登录完毕，跳转到主页面
				Intent intent = new Intent(WelcomePage.this, MainTabActivity.class);
				CommonApplication.startActvityWithAnim(this, intent);
				sp.clearUserInfo();
				finish();
			}else{
				Tools.showToast(WelcomePage.this, userModel.getResuleDesc());
				// 登录完毕，跳转到主页面
				Intent intent = new Intent(WelcomePage.this, MainTabActivity.class);
				CommonApplication.startActvityWithAnim(this, intent);
				sp.clearUserInfo();
				finish();
			}
		} else {
			Tools.showToast(WelcomePage.this, "登录失败");
			// 登录完毕，跳转到主页面
			Intent intent = new Intent(WelcomePage.this, MainTabActivity.class);
			CommonApplication.startActvityWithAnim(this, intent);
			sp.clearUserInfo();
			finish();
		}
	}

	
	//加载当前的图片
	class DownloadImgThread extends Thread{
		private String url;
		public DownloadImgThread(String url){
			this.url = url;
		}
		
		@Override
		public void run() {
			super.run();
			Bitmap bmp = null;
			// The cache path comes from the URL, so a picture that was already downloaded is read
			// from disk instead of fetched again.
			String savePath = XFJYUtils.getMainImgCacheDir(url);
			if(!FileUtils.getInstance().isFileExist(savePath)){
				bmp = ImageUtils.getInstance().downloadImage(url, savePath);
			}else{
				bmp = ImageUtils.getInstance().getImageByPath(savePath);
			}
			Message msg = new Message();
			msg.obj = bmp;
			// The bitmap is handed to mHandler so the views are changed on the main thread.
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The push library's resume and pause calls are paired across onResume and onPause.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void doSomething() {
		// Uses the download link set on the dialog when getVersionDetailResult created it; the
		// notice dialog is dismissed once the download dialog is shown.
		UpdateUtils updateUtils = new UpdateUtils(WelcomePage.this, customDialog.getUrl());
		updateUtils.setDownlaodListener(this);
		updateUtils.showDownloadDialog();
		
		customDialog.dismiss();
	}

	@Override
	public void cancel() {
		// Cancelling the notice and cancelling the download both go through the same decision in
		// cancelUpdate.
		cancelUpdate();
	}

	@Override
	public void downloadCancel() {
		cancelUpdate();
	}
	
	//异步加载数据
	private void cancelUpdate() {
		//是否是强制更新,0：不下载，1：下载。不给这个字段默认下载
		if(baseVersionListModel == null || 
				baseVersionListModel.getIsDownload() == null || 
				baseVersionListModel.getIsDownload().equals("null")){
	    	// A missing model, a missing flag or the text "null" continues like "1"; any other
	    	// value, such as "0", closes the activity without reaching login.
	    	new LoadAsyncTask().execute(new Void[] { null });
		}else if(baseVersionListModel.getIsDownload().equals("1")){
	    	//下载
	    	new LoadAsyncTask().execute(new Void[] { null });
		}else{
			//不下载,主动退出APP 推出主界面
			finish();
		}
	}
	
	
	@Override
	public void getVersionDetailResult(VersionListModel result) {
		if (result != null) {
			// Kept so cancelUpdate can read its isDownload flag later.
			baseVersionListModel = result;//更新版本信息
			CommonApplication.MAIN_SEARCH_HINTSTR = baseVersionListModel.getHintName();
			//有更新弹出框
			if(!result.getVersioncode().equals(CommonApplication.VERSION_NAME)){
				// No dialog is shown on an activity that is already closing.
				if (!WelcomePage.this.isFinishing()) {
					// Built only once; later calls show the same dialog with the text and link
					// from the first result.
					if (customDialog == null) {
						customDialog = new UpdateNoticeDialog(WelcomePage.this, R.style.myDialogTheme);
						customDialog.setContentText(result.getVersiondesc(), result.getVersioncode());
						customDialog.setToDoListener(this);
						customDialog.setUrl(result.getVersionurl());
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.setCancelBtnListener(this);
					}
					customDialog.show();
				}
			}else{
				//无更新
				new LoadAsyncTask().execute(new Void[] { null });
			}
		}else{
			//无数据，继续加载
			new LoadAsyncTask().execute(new Void[] { null });
		}
	}


	@Override
	public void getUserDetailResult(
			UserDetailInfoModel userDetailInfoModel) {
        // A null result leaves any earlier detail on CommonApplication in place.
        if (userDetailInfoModel != null) {
        	CommonApplication.userInfoDetail = userDetailInfoModel;
		}
		
	}

    @Override
    public void deviceBindResult(String resultCode) {
		//当前不做处理
    }

    @Override
    public void deviceRegisterResult(String resultCode) {
        //当前不做处理
    }
}

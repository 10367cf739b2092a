/*
 * Lets the user write a review of one purchased product. It reads the order and product details
 * from the launching intent and shows the product, four rating bars, a text box and an anonymity
 * check box, then submits them through AddGoodsAppriseAsyncTask. Pictures are chosen through
 * ChooseMediaDialog, then scaled and uploaded on a worker thread. Each upload result is passed to
 * mHandler, so thumbnails are added on the main thread. mapPosAndPath ties each thumbnail's child
 * index to its local file, and imgUrlMaps ties that file to the returned server URL, which submit
 * joins into the attachment string.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.utils.UploadUtil;
import com.norsalia.jy.base.view.UseCameraActivity;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddGoodsAppriseAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.view.ChooseMediaDialog;
import com.norsalia.sz.client.main.R;

import java.util.HashMap;
import java.util.Map;

public class ShoppingGoodsApprise extends BaseActivity implements View.OnClickListener, AddGoodsAppriseAsyncTask.AddGoodAppriseListener, ChooseMediaDialog.ChooseListener,UploadUtil.OnUploadProcessListener{
	
	
	
	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper;
	 * upload callbacks from the worker thread post here instead of touching views. what 1 hides
	 * the loading dialog and reports failure, 2 shows the dialog, and 0 adds a thumbnail for the
	 * uploaded file.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@SuppressLint("InflateParams")

		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1: // 上传图片失败
					if(loadingDialog.isShowing())
						loadingDialog.dismiss();
					Tools.showToast(ShoppingGoodsApprise.this, "图片上传失败");
					break;
			    case 2: // 初始化图片上传
			    	if(!loadingDialog.isShowing()){
			    		loadingDialog.show();
			    	}
			    	break;
			    case 0:
			    	// msg.obj is the local file path that onUploadDone has just stored in
			    	// imgUrlMaps.
			    	String picPath = (String) msg.obj;
			    	
			    	// The thumbnail is a centre-cropped square 50dp wide, converted to pixels for
			    	// this screen.
			    	int widthAndHeight = Tools.dip2px(ShoppingGoodsApprise.this, 50);
			    	Bitmap bit0 = ImageUtils.getInstance().getImageByPath(ShoppingGoodsApprise.this.picPath);
					Bitmap bitmap = ThumbnailUtils.extractThumbnail(bit0, widthAndHeight, widthAndHeight);	
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					bd.setBounds(0, 0, 0, 0);
		       		View imageItem = mInflater.inflate(R.layout.send_topic_image_item, null);
		       		ImageView iv = (ImageView) imageItem.findViewById(R.id.image);
					iv.setBackgroundDrawable(bd);
					// 获取要显示图片的位置  的 下标
					int pos = imagesLayout.getChildCount()-1;
					ImageView deleteImg = (ImageView) imageItem.findViewById(R.id.delete_img);
					// The tag stores the item view, so its current index is looked up on delete.
					deleteImg.setTag(imageItem);
					deleteImg.setOnClickListener(ShoppingGoodsApprise.this);
					// Inserting at pos keeps the layout's last child at the end: with only that
					// child present (count 1) pos is 0, and after one picture it is 1.
					imagesLayout.addView(imageItem, pos);
					
					// Keys are child indexes, so an existing entry at pos is replaced by the new
					// path.
					if(!mapPosAndPath.containsKey(pos)){
						mapPosAndPath.put(pos, picPath);
					}else{
						mapPosAndPath.remove(pos);
						mapPosAndPath.put(pos, picPath);
					}
					
			       	
					// The dialog was shown by initUpload or orpIntent and is closed once the
					// thumbnail is in place.
					if(loadingDialog.isShowing())
						loadingDialog.dismiss();
			    	break;
			}
		}
	};

	private RatingBar scoreBar;
	private TextView scoreText;
	private ImageView add_take_img1;
	private BitmapCache bitmapCache;
	private ImageLoader imLoader;
	private Dialog loadingDialog;
	
	/**
	 * Maps a thumbnail's child index in imagesLayout to its local file path; deleting shifts the
	 * keys down so they keep matching the current indexes.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer,String> mapPosAndPath = new HashMap<Integer, String>();
	private ImageView group_buy_img;
	private String tradetypeStr;
	private TextView submit;
	private EditText contentText;
	private ImageView img1,img2,img3,img4,img5;
	private NetworkImageView goodsImg;
	private RatingBar agreeBar, attitudeBar,speedBar;
	private TextView goodsName,goods_spec;
	private CheckBox checkBox;
	private LayoutInflater mInflater;
	private LinearLayout imagesLayout;
	private ImageView testImg;
	private String flag, ordercode,goodskey,goodsname,goodpic,goodspec,shopkey,skukey,affixurl;
	private String agreeBarStr, attitudeBarStr,speedBarStr,scoreBarStr,isanonymity = "";
	/**
	 * picPath is the file that the next chosen picture is saved to and uploaded from;
	 * showPhotoDialog sets it and the upload callbacks read it.
	 */
	private String picPath = "",refreshFlag;
	/**
	 * Maps a local file path to the URL its upload returned; submit joins the values.
	 */
	Map<String, String> imgUrlMaps = new HashMap<String, String>();
	private CommonApplication app;
	/**
	 * Request codes used to tell the camera screen and the gallery picker apart in
	 * onActivityResult.
	 */
	private static final int TAKE_PHOTO_REQUEST = 3;
	private static final int CHOOSE_PHOTO_REQUEST = 4;
	private ChooseMediaDialog chooseMediaDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every extra below comes from getExtras(), which must be non-null when this activity
		// starts.
		mInflater = LayoutInflater.from(this);
		//添加订单以前的order
		refreshFlag = getIntent().getExtras().getString("refreshflag");
		//商品评价需要得东西
		flag = getIntent().getExtras().getString("flag");
		ordercode = getIntent().getExtras().getString("ordercode");
		goodskey = getIntent().getExtras().getString("goodskey");
		shopkey = getIntent().getExtras().getString("shopkey");
		skukey = getIntent().getExtras().getString("skukey");
		// The extra keys differ from the field names: goodname, goodimg and goodspec feed
		// goodsname, goodpic and goodspec.
		goodsname = getIntent().getExtras().getString("goodname");
		goodpic = getIntent().getExtras().getString("goodimg");
		goodspec = getIntent().getExtras().getString("goodspec");
		tradetypeStr = getIntent().getExtras().getString("tradetype");
		//加载商品图片
		bitmapCache = BitmapCache.getInstance(this);
		// The ImageLoader is built before setGoodsInfo, which hands it to the NetworkImageView.
		imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
		setContentView(R.layout.write_purchase_comments);
		setClickListener(this);
		// These calls must follow setContentView, and setGoodsInfo must follow initView, because
		// each one looks up or fills views of the inflated layout.
		initBaseView();
		initView();
		setGoodsInfo();
	};
	
	private void initView() {
		app = (CommonApplication)getApplication();
		// This one loading dialog is shared by the handler, orpIntent and the upload callbacks.
		loadingDialog = Common.LoadingDialog(ShoppingGoodsApprise.this);
		setTitleText("写评价");
		showLeftImg(R.drawable.bbs_return);
		scoreText = (TextView) findViewById(R.id.score_text);
		contentText = (EditText) findViewById(R.id.contentText);
		scoreBar = (RatingBar) findViewById(R.id.ratingBar);
		agreeBar = (RatingBar) findViewById(R.id.agree_ratingBar);
		attitudeBar = (RatingBar) findViewById(R.id.attitude_ratingBar);
		speedBar = (RatingBar) findViewById(R.id.speed_ratingBar);
		checkBox = (CheckBox) findViewById(R.id.bottom_all_select);
		goodsImg = (NetworkImageView) findViewById(R.id.goods_img);
		goodsName = (TextView) findViewById(R.id.goods_name);
		goods_spec = (TextView) findViewById(R.id.goods_spec);
		submit = (TextView) findViewById(R.id.submit);
		img1 = (ImageView) findViewById(R.id.add_pic1);
		img2 = (ImageView) findViewById(R.id.add_pic2);
		img3 = (ImageView) findViewById(R.id.add_pic3);
		img4 = (ImageView) findViewById(R.id.add_pic4);
		img5 = (ImageView) findViewById(R.id.add_pic5);
		/**
		 * 设置团购标示
		 */
		group_buy_img = (ImageView) findViewById(R.id.group_buy_img);
		/**
		 * 设置评平推荐  中的加入图片
		 */
		add_take_img1 = (ImageView) findViewById(R.id.add_take_img1);
		add_take_img1.setOnClickListener(this);
		imagesLayout = (LinearLayout) findViewById(R.id.imgs_layout);
		// The cast truncates the rating, so 3.5 stars shows as 3分.
		scoreText.setText((int)scoreBar.getRating()+"分");
		scoreBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				scoreText.setText((int)rating+"分");
			}
		});
		// A trade type of "1" shows the group-buy badge; null or any other value leaves it as laid
		// out.
		if(tradetypeStr!=null&&tradetypeStr.equals("1")){
			group_buy_img.setVisibility(View.VISIBLE);
		}
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		
		submit.setOnClickListener(this);
	}
	
	/**
	 * Falls back to the logo background when no image URL was passed.
	 */
	private void setGoodsInfo(){
		goodsName.setText(goodsname);
		goods_spec.setText(goodspec);
		if(goodpic!=null){
			goodsImg.setImageUrl(goodpic, imLoader);
		}else{
			goodsImg.setBackgroundResource(R.drawable.logo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The delete icon's tag is its thumbnail view, so the current index is found even after
		// earlier deletions have shifted the children.
		case R.id.delete_img:
			//获取点击索引
			int pos = imagesLayout.indexOfChild((View) v.getTag());
			if(imagesLayout!=null){
				// The size check skips removal when the index is past the last child.
				if(imagesLayout.getChildCount()>=pos+1){
					imagesLayout.removeViewAt(pos);
				}
			}
			//根据图片的位置列表去获取要删除图片的对于路径
			String tempPicPath = mapPosAndPath.get(pos);
			// Shifting keys down keeps mapPosAndPath in line with the child indexes: with
			// {0:a,1:b,2:c}, deleting index 1 gives {0:a,1:c}.
			int i = pos;
			while(mapPosAndPath.containsKey(i+1)){
				mapPosAndPath.put(i, mapPosAndPath.get(i+1));
				i++;
			}
			mapPosAndPath.remove(i);
			
			// The removed file's uploaded URL is dropped so submit no longer sends it.
			if(imgUrlMaps.containsKey(tempPicPath)){
				imgUrlMaps.remove(tempPicPath);
			}
			break;
		case R.id.add_take_img1 :
			// The file name uses the current time, so each added picture gets its own file.
			picPath = XFJYUtils.IMAGE_CACHE_DIR + CommonApplication.USER_KEY
				+ "bbs_img" + System.currentTimeMillis() + ".jpg";
			showPhotoDialog(picPath);
			break;
		case R.id.title_left_img:
			// Before closing, the order screen's handler is told to refresh, using refreshFlag
			// parsed as the message code.
			if(app!=null && app.getRefreshOrderHandler()!=null && refreshFlag!=null && !refreshFlag.equals("")){
				// Integer.valueOf throws if refreshFlag is not a number.
				app.getRefreshOrderHandler().sendEmptyMessage(Integer.valueOf(refreshFlag));
			}
			finish();
			break;
		// Each of the five fixed slots reuses one file name, so choosing again for a slot
		// overwrites its file; testImg records which slot was tapped.
		case R.id.add_pic1:
			testImg = img1;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR + CommonApplication.USER_KEY + "add_pic1.jpg");
			break;
		case R.id.add_pic2:
			testImg = img2;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR + CommonApplication.USER_KEY + "add_pic2.jpg");
			break;
		case R.id.add_pic3:
			testImg = img3;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR + CommonApplication.USER_KEY + "add_pic3.jpg");
			break;
		case R.id.add_pic4:
			testImg = img4;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR + CommonApplication.USER_KEY + "add_pic4.jpg");
			break;
		case R.id.add_pic5:
			testImg = img5;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR + CommonApplication.USER_KEY + "add_pic5.jpg");
			break;
		case R.id.submit:
			String commentText = contentText.getText().toString().trim();
			// RatingBar values become strings such as "4.0", which the zero checks below compare
			// against.
			scoreBarStr= String.valueOf(scoreBar.getRating());
			agreeBarStr = String.valueOf(agreeBar.getRating());
			attitudeBarStr = String.valueOf(attitudeBar.getRating());
			speedBarStr = String.valueOf(speedBar.getRating());
			// A missing SKU key is sent as "0".
			if(skukey==null){
				skukey="0";
			}
			StringBuffer urlBuffer = new StringBuffer();
			// Each URL is followed by a comma, so two uploads give "u1,u2,"; HashMap iteration
			// order decides the sequence.
			for(String url : imgUrlMaps.values()) {
				urlBuffer.append(url + ",");
			}
			String str = urlBuffer.toString();
			//如果有已上传的图片
			if(!str.toString().equals("")){
				affixurl = urlBuffer.toString();
			}
			//设置匿名
			if(checkBox.isChecked()){
				// Checked means anonymous and is sent as "0"; unchecked is sent as "1".
				isanonymity="0";
			}else{
				isanonymity="1";
			}
			// The empty text is checked first, then each rating in turn; only the first failure is
			// shown and nothing is sent.
			if(commentText.equals("")){
				Tools.showToast(this, "请填写评价内容");
			}else {
				// 评分转成字符串后形如 "0.0"
				if(scoreBarStr.equals("0.0")){
					Tools.showToast(this, "评分不能为0");
				}else if(agreeBarStr.equals("0.0")){
					Tools.showToast(this, "评分不能为0");
				}else if(attitudeBarStr.equals("0.0")){
					Tools.showToast(this, "评分不能为0");
				}else if(speedBarStr.equals("0.0")){
					Tools.showToast(this, "评分不能为0");
				}else if(affixurl==null){
					AddGoodsAppriseAsyncTask addGoodsAppriseAsyncTask = new AddGoodsAppriseAsyncTask(this,ordercode,goodskey,goodsname,commentText,
							speedBarStr,attitudeBarStr,agreeBarStr,shopkey,scoreBarStr,isanonymity,"",skukey);
					addGoodsAppriseAsyncTask.setAddGoodAppriseListener(this);
					// The task reports back through addAppriseResult.
					addGoodsAppriseAsyncTask.execute(new Void[] { null });
				}else{
					AddGoodsAppriseAsyncTask addGoodsAppriseAsyncTask = new AddGoodsAppriseAsyncTask(this,ordercode,goodskey,goodsname,commentText,
							speedBarStr,attitudeBarStr,agreeBarStr,shopkey,scoreBarStr,isanonymity,affixurl,skukey);
					addGoodsAppriseAsyncTask.setAddGoodAppriseListener(this);
					addGoodsAppriseAsyncTask.execute(new Void[] { null });
				}
				break;
			} 
			
		// An empty comment skips the break above and falls through to here.
		default:
			break;
		}
	}
	
	//监听点击返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back notifies the order screen in the same way as the title back icon, then leaves the
		// key to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && app!=null && app.getRefreshOrderHandler()!=null
				&& refreshFlag!=null && !refreshFlag.equals("")){
			app.getRefreshOrderHandler().sendEmptyMessage(Integer.valueOf(refreshFlag));
		}
        return super.onKeyDown(keyCode, event);
    }
	
	
	/**
	 * Stores the target file in the picPath field before the user chooses a source; the dialog is
	 * built once and reused.
	 */
	private void showPhotoDialog(String picPath){
		this.picPath = picPath;
		if(chooseMediaDialog == null) {
			chooseMediaDialog = new ChooseMediaDialog(ShoppingGoodsApprise.this, R.style.myDialogTheme);
			chooseMediaDialog.setDialogTitle("选择图片方式");
			chooseMediaDialog.setChooseListener(ShoppingGoodsApprise.this);
		}
		chooseMediaDialog.show();
	}
	
	@Override
	public void addAppriseResult(String resultCode) {
		// Result "0" means success: the order screen is asked to refresh and the activity closes.
		// Both flag branches do the same thing, and any other code only shows a failure toast.
		if(resultCode.equals("0")){
			if(flag!=null && flag.equals("0")){
				 Tools.showToast(this, "增加商品评价信息成功！");
				 if(refreshFlag!=null&&!refreshFlag.equals("")){
					 app.getRefreshOrderHandler().sendEmptyMessage(Integer.valueOf(refreshFlag));
				 }
					 finish();
			}else{
				Tools.showToast(this, "增加商品评价信息成功！");
				if(refreshFlag!=null&&!refreshFlag.equals("")){
					 app.getRefreshOrderHandler().sendEmptyMessage(Integer.valueOf(refreshFlag));
				 }
					finish();
			}
		}else{
			Tools.showToast(this, "增加商品评价信息失败！");
		}
	}
	
	
	@Override
	public void onUploadDone(int responseCode, String message, String path) {
		// responseCode 1 is success, and message holds the server URL stored under the current
		// picPath; uploading the same path again replaces the old URL.
		if(responseCode == 1) {
			if(imgUrlMaps.containsKey(picPath)) {
				imgUrlMaps.remove(picPath);
			}
			imgUrlMaps.put(picPath, message);
			
			// A plain Message has what 0, so the handler adds the thumbnail.
			Message msg = new Message();
			msg.obj = picPath;
			mHandler.sendMessage(msg);
		} else {
			//上传失败
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		
	}

	@Override
	public void initUpload(int fileSize) {
		// Posted to the handler so that the loading dialog is shown on the main thread.
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void takePhoto() {
		// 拍照
		Intent takePhotoIntent = new Intent(this, UseCameraActivity.class);
		// UseCameraActivity receives the target path as img_path.
		takePhotoIntent.putExtra("img_path", picPath);
		CommonApplication.startActvityResultWithAnim(ShoppingGoodsApprise.this, takePhotoIntent, TAKE_PHOTO_REQUEST);
		if(chooseMediaDialog.isShowing())
			chooseMediaDialog.dismiss();
	}

	@Override
	public void choosePhoto() {
		// 选择从相册中选择图片
		if(imagesLayout.getChildCount()-1<5){
			Intent photoAlarmIntent = new Intent();
			photoAlarmIntent.setType("image/*");
			photoAlarmIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(photoAlarmIntent, CHOOSE_PHOTO_REQUEST);
		}else{
			Tools.showToast(this, "最多可上传5张图片");
		}
		
		if(chooseMediaDialog.isShowing())
			chooseMediaDialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 16 is treated as the camera returning, while the gallery is recognised by
		// its request code instead.
		switch (resultCode) {
		case 16:
			if(data != null){
				orpIntent(data);
			}
			break;
		default:
			break;
		}
		if(requestCode == CHOOSE_PHOTO_REQUEST) {
			//相册
			if(data != null){
				orpIntent(data);
			}
		}
	}
	
	private void orpIntent(Intent intent){
		// The dialog is shown on the main thread, then decoding, saving and upload run on MyThread
		// so the UI is not blocked.
		loadingDialog.show();
		new MyThread(intent).start();
	}
	
	private void getImgToUpload(Intent data) {
				
				String imgPath = "";
		        if(data != null) {
		        	//如果是相册
		        	Uri mImageCaptureUri = data.getData();
		        	// A data URI means a gallery pick: the file path is read from the _data
		        	// column, or resolved through ImageUtils.getPath when that column is absent.
		        	if(mImageCaptureUri != null) {			
		        		ContentResolver cr = (ContentResolver)getContentResolver();
		        		Cursor cursor = cr.query(mImageCaptureUri, null, null, null, null); //根据Uri从数据库中找

		        		cursor.moveToFirst();
		        		for(int i=0; i<cursor.getColumnCount(); i++) {
		        			if(cursor.getColumnIndex("_data") != -1){
		        				imgPath= cursor.getString(cursor.getColumnIndex("_data"));
		        			}else{
		        				imgPath = ImageUtils.getInstance().getPath(ShoppingGoodsApprise.this, mImageCaptureUri);
		        			}
		                }
	        		
	        		} else {
	        			//如果是摄像头
	        			Bundle extras = data.getExtras();
	        			// Otherwise the path comes from the camera screen's image_path extra.
	        			if (extras != null)
	        				imgPath = extras.getString("image_path");
	        		}
		        	
		        	//保存图片进行缩放
	        		Bitmap image = ImageUtils.getInstance().getSmallBitmap(imgPath);
	        		// A null scaled bitmap, for example from an unreadable path, is reported as an
	        		// upload failure through what 1.
	        		if(image == null) {
	        			mHandler.sendEmptyMessage(1);
	        			return;
	        		}
	        		// The shrunk copy is written to picPath and recycled before the upload reads
	        		// that file.
	        		ImageUtils.getInstance().saveBitmap(image, picPath);
		        	image.recycle();
		            /**
		             * 图片上传处理
		             */
		        	Map<String, String> params = new HashMap<String, String>();
		        	params.put("fileTypeName", "bbs");
		        	
		        	UploadUtil uploadUtil = UploadUtil.getInstance();
		        	// The listener is set before the upload so that initUpload and onUploadDone
		        	// reach this activity.
		        	uploadUtil.setOnUploadProcessListener(this);
		        	uploadUtil.uploadFile(picPath, "img", XFJYUtils.WEBSERVICE_MEDIA_URL, null);
		        }
			}
	
	/**
	 * Carries the result intent to getImgToUpload off the main thread.
	 */
	class MyThread extends Thread{
		Intent intent;
		public MyThread(Intent intent){
			this.intent=intent;
		}
		@Override
		public void run() {
			getImgToUpload(intent);
		}
	}

}

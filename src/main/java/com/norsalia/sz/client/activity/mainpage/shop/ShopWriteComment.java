/*
 * An Activity for posting a rated text comment, with up to five pictures, on the object named by
 * the commentobjectkey extra. Tapping a picture slot records that slot's ImageView and a cache
 * file path, then a dialog offers camera or gallery. The chosen image is downscaled, saved to that
 * path and uploaded. On success the returned URL is stored in imgUrlMaps under the path, and
 * mHandler shows a thumbnail in the slot. picPath and testImg always hold the last tapped slot and
 * are read when the upload finishes. Send builds an XML request from the text, rating, user key
 * and joined URLs, and SendCommentAsyncTask posts it.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.UploadUtil;
import com.norsalia.jy.base.view.UseCameraActivity;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.AddCommentAnalysis;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.DefineTextWatcher;
import com.norsalia.sz.client.common.ImageUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.ChooseMediaDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * HandlerLeak is suppressed for the anonymous Handler held in mHandler.
 */
@SuppressLint("HandlerLeak")
public class ShopWriteComment extends BaseActivity implements View.OnClickListener,ChooseMediaDialog.ChooseListener,UploadUtil.OnUploadProcessListener{

	/**
	 * The loading dialog is shown by ImageToUpLoad before it starts and dismissed by mHandler once
	 * a thumbnail is set.
	 */
	private Dialog loadingDialog;
	/** 拍摄图片 */
	private static final int TAKE_PHOTO_REQUEST = 3;
	/** 本地选择图片 */
	private static final int CHOOSE_PHOTO_REQUEST = 4;
	/**
	 * The dialog is created on first use in showPhotoDialog and then reused for every slot.
	 */
	private ChooseMediaDialog chooseMediaDialog;
	private ImageView img1,img2,img3,img4,img5;
	/**
	 * testImg is the ImageView that receives the next uploaded thumbnail. It is set by each slot
	 * tap.
	 */
	private ImageView testImg;
	private TextView write_comment_title,scoreText;
	private RatingBar scoreBar;
	private EditText contentText;
	/**
	 * picPath is the cache file of the current slot. It is where the image is saved before upload,
	 * and it is the key for that slot's URL in imgUrlMaps.
	 */
	private String picPath = "";
	private String type;
	private String commentobjectkey;
	private String objectName;
	/**
	 * The map holds one URL per slot path, so re-picking a slot replaces its earlier URL.
	 */
	Map<String, String> imgUrlMaps = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_comments);
		// The launching intent must carry extras, because getExtras() is called without a check.
		commentobjectkey = this.getIntent().getExtras().getString("commentobjectkey");
		objectName = this.getIntent().getExtras().getString("name");
		setClickListener(this);
		initBaseView();
		initView();
	}
	private void initView() {
		loadingDialog = Common.LoadingDialog(this);
		setTitleText("写评论");
		showLeftImg(R.drawable.bbs_return);
		scoreText = (TextView) findViewById(R.id.score_text);
		img1 = (ImageView) findViewById(R.id.add_pic1);
		img2 = (ImageView) findViewById(R.id.add_pic2);
		img3 = (ImageView) findViewById(R.id.add_pic3);
		img4 = (ImageView) findViewById(R.id.add_pic4);
		img5 = (ImageView) findViewById(R.id.add_pic5);
		write_comment_title = (TextView) findViewById(R.id.write_comment_title);
		write_comment_title.setText(objectName);
		scoreBar = (RatingBar) findViewById(R.id.ratingBar);
		// The rating is truncated to int for display, so 3.5 shows as "3分".
		scoreText.setText(((int)scoreBar.getRating())+"分 ");
		scoreBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				scoreText.setText(((int)rating)+"分");
			}
		});
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		contentText = (EditText) findViewById(R.id.contentText);
		contentText.addTextChangedListener(new DefineTextWatcher(this, contentText, -1));
		findViewById(R.id.send_btn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.add_pic1:
			testImg = img1;
			// Each slot has a fixed file per user (cache dir + user key + slot name), so picking
			// again overwrites the same file.
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR+CommonApplication.USER_KEY+"add_pic1.jpg");
			break;
		case R.id.add_pic2:
			testImg = img2;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR+CommonApplication.USER_KEY+"add_pic2.jpg");
			break;
		case R.id.add_pic3:
			testImg = img3;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR+CommonApplication.USER_KEY+"add_pic3.jpg");
			break;
		case R.id.add_pic4:
			testImg = img4;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR+CommonApplication.USER_KEY+"add_pic4.jpg");
			break;
		case R.id.add_pic5:
			testImg = img5;
			showPhotoDialog(XFJYUtils.IMAGE_CACHE_DIR+CommonApplication.USER_KEY+"add_pic5.jpg");
			break;
		case R.id.send_btn:
			String commentText = contentText.getText().toString().trim();
			// Text is trimmed first, so a whitespace-only comment is rejected like an empty one.
			if (commentText.equals("")) {
				Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();
			}else {
				// The request XML is built on the UI thread before the task starts. It includes
				// only the image URLs uploaded by then.
				new SendCommentAsyncTask().execute(sendCommentRequest(commentText));
			}
			break;
		default:
			break;
		}
	}
	private void showPhotoDialog(String path){
		// picPath is set before the dialog opens, so both the camera path and the later save use
		// this slot's file.
		picPath = path;
		if (chooseMediaDialog == null) {
			chooseMediaDialog = new ChooseMediaDialog(this, R.style.myDialogTheme);
			chooseMediaDialog.setDialogTitle("选择图片方式");
			chooseMediaDialog.setChooseListener(this);
		}
		chooseMediaDialog.show();
	}
	@Override
	public void takePhoto() {
		Intent takePhotoIntent = new Intent(this, UseCameraActivity.class);
		takePhotoIntent.putExtra("img_path", picPath);
		// The camera activity gets picPath as the file to write to.
		CommonApplication.startActvityResultWithAnim(this, takePhotoIntent, TAKE_PHOTO_REQUEST);
		if (chooseMediaDialog.isShowing()) {
			chooseMediaDialog.dismiss();
		}
	}

	@Override
	public void choosePhoto() {
		Intent photoAlarmIntent = new Intent();
		photoAlarmIntent.setType("image/*");
		photoAlarmIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(photoAlarmIntent, CHOOSE_PHOTO_REQUEST);
		if (chooseMediaDialog.isShowing()) {
			chooseMediaDialog.dismiss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 16 triggers getImgToUpload whatever the request was. Gallery results
		// are handled separately below.
		switch (resultCode) {
		case 16:
			getImgToUpload(data);
			break;

		default:
			break;
		}
		// Gallery results are processed whatever the result code. A cancelled pick usually returns
		// null data, which getImgToUpload ignores.
		if (requestCode == CHOOSE_PHOTO_REQUEST) {
			getImgToUpload(data);
		}
	}
	/**
	 * 获取图片上传
	 * @param data
	 */
	private void getImgToUpload(Intent data){
		String imgPath = "";
		if (data != null) {
			Uri mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				ContentResolver cr = this.getContentResolver();
				// The path is taken from the DATA column when the cursor has one. Otherwise it is
				// resolved through ImageUtils.getPath.
				Cursor cursor = cr.query(mImageCaptureUri, null, null, null, null);
				cursor.moveToFirst();
				// 获取图片路径
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					if (cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
						imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					} else {
						imgPath = ImageUtils.getInstance().getPath(this, mImageCaptureUri);
					}
				}
				cursor.close();
			} else {
				// With no URI in the result, the path is read from the "image_path" extra.
				Bundle extras = data.getExtras();
				if (extras != null) {
					imgPath = extras.getString("image_path");
				}
			}
			// If the image cannot be decoded into a small bitmap, nothing is saved or uploaded.
			Bitmap image = ImageUtils.getInstance().getSmallBitmap(imgPath);
			if (image == null) {
				return;
			}
			// The scaled copy is written to the slot file, so both the upload and the later
			// thumbnail use it rather than the source. The bitmap is recycled right after saving.
			ImageUtils.getInstance().saveBitmap(image, picPath);
			image.recycle();
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(ShopWriteComment.this);
			// The slot file is sent as form field "img" to the media URL, with callbacks to this
			// activity.
			uploadUtil.uploadFile(picPath,"img", XFJYUtils.WEBSERVICE_MEDIA_URL,null);
		}
	}

	@Override
	public void onUploadDone(final int responseCode, String message,
			final String path) {
		// Only response code 1 counts as success, and message is stored as the image URL. The key
		// is whatever picPath holds when the callback runs.
		if(responseCode == 1){
			if(imgUrlMaps.containsKey(picPath)){
				imgUrlMaps.remove(picPath);
			}
			imgUrlMaps.put(picPath, message);
			// The thumbnail update is posted to mHandler, which runs on the thread that created
			// the activity.
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
		// Message 1 falls to the default branch in mHandler, so upload start changes nothing
		// visible.
		mHandler.sendEmptyMessage(1);
	}
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The saved slot file is reloaded and cut to a 100x100 thumbnail for the slot's
				// ImageView.
				Bitmap bp = ImageUtils.getInstance().getImageByPath(picPath);
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(bp, 100, 100);
				testImg.setImageBitmap(bitmap);
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Runs getImgToUpload off the UI thread after showing the loading dialog.
	 */
	class ImageToUpLoad extends AsyncTask<Intent, Void, Void> {

		@Override
		protected Void doInBackground(Intent... data) {
			getImgToUpload(data[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}
	/**
	 * 发表评论
	 */
	class SendCommentAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... sCommentRequestXml) {
			String resultStr = null;
			try {
				// The result stays null when the request throws IOException.
				resultStr = CommonApplication.getInfo(sCommentRequestXml[0],1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return resultStr;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result, such as after an I/O failure, shows no message.
			if (result != null) {
				AddCommentAnalysis addCommentAnalysis = new AddCommentAnalysis(result);
				// Request code "0" means success: a toast is shown and the screen closes. Any
				// other code shows the failure toast and keeps the text.
				if (addCommentAnalysis.getRequestCode().equals("0")) {
					Toast.makeText(ShopWriteComment.this, "评论发表成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(ShopWriteComment.this, "评论发表失败", Toast.LENGTH_SHORT).show();
				}
				
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	/**
	 * 生成发表评论的请求
	 * 
	 * @param commentContent
	 * @return
	 */
	private String sendCommentRequest(String commentContent) {

		StringBuffer sb = new StringBuffer();
		// Each URL is followed by a comma, so two uploads give "u1,u2,". The order follows HashMap
		// iteration, not slot order.
		for(String url : imgUrlMaps.values()){
			sb.append(url + ",");
		}
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.INTERFACE_ADD_C0MMENT);
		Map<String, Object> mapContext = new HashMap<String, Object>();
		mapContext.put("type", type);
		mapContext.put("commentcontent", commentContent);
		mapContext.put("commentuser", CommonApplication.USER_KEY);
		mapContext.put("commentobjectkey", commentobjectkey);
		// The grade is sent as the float's string form, for example "4.0".
		mapContext.put("grade", scoreBar.getRating()+"");
		// affixurl is sent only when at least one image was uploaded.
		if(!sb.toString().equals("")){
			mapContext.put("affixurl", sb.toString());
		}
		String sCommentRequestXml = XmlUtils.createXML(headModel, mapContext, true, true, null, null);
		return sCommentRequestXml;
	}
}

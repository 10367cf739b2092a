/*
 * Activity for composing a new topic in a board whose key and name come from Intent extras. In the
 * picture flow, the grid's add cell opens ChooseMediaDialog; takePhoto or choosePhoto starts an
 * activity for a result; onActivityResult resolves a source path; uploadPic saves a compressed
 * copy and uploads it. onUploadDone posts to uploadHandler, which records the local path and the
 * returned URL and refreshes the grid. picPaths keeps the order and picUrls maps each path to its
 * URL, and the handler and the delete button keep the two in step. "发表" validates the title and
 * content, builds an XML request, and AddTopicAsyncTask posts it, finishing on result code "0".
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.utils.UploadUtil;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.jy.base.view.UseCameraActivity;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.ImageTools;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.ChooseMediaDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 在版块里发新帖：标题、内容和最多6张图片(选好后即上传)
 * 发表成功后关闭页面，版块页在返回时刷新列表
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class SendTopic extends BaseActivity implements View.OnClickListener, ChooseMediaDialog.ChooseListener,
		UploadUtil.OnUploadProcessListener {

	/** 接口名：发表话题 */
	public static final String ADD_TOPIC = "addTopic";

	// These request codes tell onActivityResult whether a result came from the camera or the
	// gallery.
	private static final int TAKE_PHOTO_REQUEST = 3;
	private static final int CHOOSE_PHOTO_REQUEST = 4;
	/** UseCameraActivity 拍照成功的结果码 */
	private static final int TAKE_PHOTO_RESULT = 16;
	/** 最多图片数 */
	private static final int MAX_PIC = 6;

	// The block key is sent as platekey; the name is only displayed.
	private String blockKey;
	private String blockName;

	private EditText titleEdit, contentEdit;
	private DefineGridView picGrid;
	private PicGridAdapter picGridAdapter;
	private ChooseMediaDialog chooseMediaDialog;
	private Dialog loadingDialog;

	// 已上传的图片：本地路径 -> 服务器地址
	private ArrayList<String> picPaths = new ArrayList<String>();
	// Keyed by local path; picPaths sets the display order and the order of URLs in the request.
	private Map<String, String> picUrls = new HashMap<String, String>();
	// 正在拍照/上传的图片路径
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blockKey = getIntent().getStringExtra("blockKey");
		blockName = getIntent().getStringExtra("blockName");
		setContentView(R.layout.send_topic_new);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImgAndRightText(R.drawable.bbs_return, "发表");
		setTitleText("发新帖");
		loadingDialog = Common.LoadingDialog(this);
		TextView blockNameText = (TextView) findViewById(R.id.block_name_text);
		blockNameText.setText(blockName != null ? "发表到：" + blockName : "");
		titleEdit = (EditText) findViewById(R.id.topic_title_edit);
		titleEdit.setHint("标题");
		contentEdit = (EditText) findViewById(R.id.topic_content_edit);
		contentEdit.setHint("说点什么吧");
		picGrid = (DefineGridView) findViewById(R.id.topic_pic_grid);
		picGridAdapter = new PicGridAdapter();
		picGrid.setAdapter(picGridAdapter);
		picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加图片
				if (position == picPaths.size() && picPaths.size() < MAX_PIC) {
					showChooseDialog();
				}
			}
		});
	}

	private void showChooseDialog() {
		if (chooseMediaDialog == null) {
			chooseMediaDialog = new ChooseMediaDialog(this, R.style.myDialogTheme);
			chooseMediaDialog.setDialogTitle("选择图片方式");
			chooseMediaDialog.setChooseListener(this);
		}
		chooseMediaDialog.show();
	}

	/**
	 * 新图片的本地保存路径
	 */
	private String newPicPath() {
		File dir = new File(XFJYUtils.IMAGE_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The timestamp gives every photo and compressed copy its own file name; the directory is
		// created first if it is missing.
		return XFJYUtils.IMAGE_CACHE_DIR + "topic_" + System.currentTimeMillis() + ".jpg";
	}

	@Override
	public void takePhoto() {
		picPath = newPicPath();
		Intent takePhotoIntent = new Intent(this, UseCameraActivity.class);
		// The camera activity receives the target path as img_path, and its result returns the
		// path as image_path.
		takePhotoIntent.putExtra("img_path", picPath);
		CommonApplication.startActvityResultWithAnim(this, takePhotoIntent, TAKE_PHOTO_REQUEST);
		if (chooseMediaDialog.isShowing()) {
			chooseMediaDialog.dismiss();
		}
	}

	@Override
	public void choosePhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, CHOOSE_PHOTO_REQUEST);
		if (chooseMediaDialog.isShowing()) {
			chooseMediaDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String srcPath = null;
		// Camera success is recognised only by result code 16, not RESULT_OK.
		if (requestCode == TAKE_PHOTO_REQUEST && resultCode == TAKE_PHOTO_RESULT && data != null) {
			srcPath = data.getStringExtra("image_path");
		} else if (requestCode == CHOOSE_PHOTO_REQUEST && resultCode == RESULT_OK && data != null) {
			// The gallery returns a content Uri, which is turned into a file path; a null path
			// skips the upload.
			srcPath = ImageTools.getImageAbsolutePath(this, data.getData());
		}
		if (srcPath != null) {
			uploadPic(srcPath);
		}
	}

	/**
	 * 压缩后上传图片，结果在 onUploadDone 中返回
	 */
	private void uploadPic(String srcPath) {
		// If decoding returns null, a toast is shown and nothing is uploaded.
		Bitmap image = ImageUtils.getInstance().getSmallBitmap(srcPath);
		if (image == null) {
			Tools.showToast(this, "图片读取失败");
			return;
		}
		// The decoded image is saved to a new file, and that copy is uploaded instead of the
		// source file; the bitmap is recycled once it has been saved.
		picPath = newPicPath();
		ImageUtils.getInstance().saveBitmap(image, picPath);
		image.recycle();
		// The dialog stays up until uploadHandler handles the result.
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileTypeName", "bbs");
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setPath(picPath);
		uploadUtil.setOnUploadProcessListener(this);
		// The file goes in the "img" field, with fileTypeName set to bbs, to the media service
		// URL.
		uploadUtil.uploadFile(picPath, "img", XFJYUtils.WEBSERVICE_MEDIA_URL, params);
	}

	@Override
	public void onUploadDone(int responseCode, String message, String path) {
		// 在上传线程中回调，界面交给 handler
		Message msg = Message.obtain();
		if (responseCode == UploadUtil.UPLOAD_SUCCESS_CODE) {
			msg.what = 0;
			// On success, the upload's message is stored as the picture's server URL.
			msg.obj = new String[] { path, message };
		} else {
			msg.what = 1;
		}
		uploadHandler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	// Created while the activity is initialised on the main thread, so handleMessage updates views
	// on that thread.
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (msg.what == 0) {
				String[] pathAndUrl = (String[]) msg.obj;
				// The path is added to the list, and the message is stored under the same key, so
				// getAddTopicRequest can look up its URL.
				picPaths.add(pathAndUrl[0]);
				picUrls.put(pathAndUrl[0], pathAndUrl[1]);
				picGridAdapter.notifyDataSetChanged();
			} else {
				Tools.showToast(SendTopic.this, "图片上传失败");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_text:
			sendTopic();
			break;
		default:
			break;
		}
	}

	private void sendTopic() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		if (title.equals("")) {
			Tools.showToast(this, "请输入标题");
		} else if (content.equals("")) {
			Tools.showToast(this, "请输入内容");
		} else {
			// The loading dialog is shown from the task's onPreExecute.
			new AddTopicAsyncTask().execute(getAddTopicRequest(title, content));
		}
	}

	/**
	 * 发帖请求：图片地址以逗号分隔
	 */
	private String getAddTopicRequest(String title, String content) {
		StringBuilder pics = new StringBuilder();
		// Pictures a and b with URLs u1 and u2 give "u1,u2"; with no pictures, pics is an empty
		// string.
		for (String path : picPaths) {
			if (pics.length() > 0) {
				pics.append(",");
			}
			pics.append(picUrls.get(path));
		}
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, ADD_TOPIC);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("platekey", blockKey);
		params.put("title", title);
		params.put("content", content);
		params.put("pics", pics.toString());
		// The XML head uses the BBS module and the addTopic action.
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	class AddTopicAsyncTask extends AsyncTask<String, Void, ResultModel> {

		@Override
		protected ResultModel doInBackground(String... params) {
			try {
				// Any exception during the request or parsing returns null, which onPostExecute
				// treats as a failure.
				return new GetResultCodeAnalysis(CommonApplication.getInfo(params[0], 1)).getResultCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel result) {
			super.onPostExecute(result);
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null && "0".equals(result.getResultCode())) {
				Tools.showToast(SendTopic.this, "发表成功");
				// 版块页在返回(结果码 0)时刷新话题列表
				finish();
			} else {
				// The server's description is shown when it is non-empty; otherwise a generic
				// failure message is shown.
				String desc = result != null ? result.getResuleDesc() : null;
				Tools.showToast(SendTopic.this, desc != null && !desc.equals("") ? desc : "发表失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}

	/**
	 * 图片宫格：已上传的图片(可删除)加一个添加按钮
	 */
	class PicGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With 0 pictures there is 1 cell (add); with 6 there are 6 cells and no add cell.
			return picPaths.size() < MAX_PIC ? picPaths.size() + 1 : picPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return position < picPaths.size() ? picPaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Views are reused, so every bind below resets the image, the delete icon's
				// visibility and its listener.
				convertView = LayoutInflater.from(SendTopic.this).inflate(R.layout.item_published_grid, null);
			}
			ImageView picImg = (ImageView) convertView.findViewById(R.id.published_img);
			ImageView delImg = (ImageView) convertView.findViewById(R.id.published_del);
			if (position < picPaths.size()) {
				// The thumbnail is decoded from the local file each time the cell is bound.
				Bitmap bitmap = ImageUtils.getInstance().getSmallBitmap(picPaths.get(position));
				if (bitmap != null) {
					picImg.setImageBitmap(bitmap);
				} else {
					picImg.setImageResource(R.drawable.goods_shop_list_default_img);
				}
				delImg.setVisibility(View.VISIBLE);
				delImg.setImageResource(R.drawable.send_topic_del_icon);
				delImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The entry is removed from both collections, so the request never sends a
						// URL for a deleted picture.
						String path = picPaths.remove(position);
						picUrls.remove(path);
						notifyDataSetChanged();
					}
				});
			} else {
				picImg.setImageResource(R.drawable.icon_addpic_unfocused);
				delImg.setVisibility(View.GONE);
				// The listener is cleared because a reused cell may still hold a picture's delete
				// listener.
				delImg.setOnClickListener(null);
			}
			return convertView;
		}
	}
}

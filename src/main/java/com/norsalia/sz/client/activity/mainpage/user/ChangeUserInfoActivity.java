/*
 * Edits the user's profile. It shows the cached user detail at once, then fetches fresh detail and
 * redraws the fields when it arrives. Saving validates nickname and ID number, turns blank fields
 * into the placeholder text and sends everything through UpdateUserAsyncTask. A new head picture
 * goes through camera or gallery, then the crop screen. The crop is saved to picPath and uploaded,
 * and on success the upload's returned string is saved as the head URL by ChangeHeadPic. The
 * loading dialog stays up from upload start until that last step ends.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.utils.UploadUtil;
import com.norsalia.jy.base.view.UseCameraActivity;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetUserDetailInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserDetailInfoModel;
import com.norsalia.sz.client.activity.mainpage.user.net.UpdateUserAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageLoaderUtils;
import com.norsalia.sz.client.common.ImageUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.ChooseMediaDialog;
import com.norsalia.sz.client.common.view.ChooseSexDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人资料：头像(拍照或相册 → 裁剪 → 上传)、昵称、性别、生日、真实姓名、身份证号、地址
 */
@SuppressLint("HandlerLeak")
public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener,
		ChooseMediaDialog.ChooseListener, ChooseSexDialog.ChooseSexListener, UploadUtil.OnUploadProcessListener,
		GetUserDetailInfoAsyncTask.GetUserDetailListener, UpdateUserAsyncTask.UpdateInfoListener {

	/** 未填写的占位文字(UpdateUserAsyncTask 不提交此值) */
	private static final String NOT_FILLED = "请填写";

	/**
	 * Request codes tell onActivityResult which screen is returning. Each request code is checked
	 * together with its result code, so CROP_RESULT sharing the value 3 with TAKE_PHOTO_REQUEST
	 * causes no mix-up.
	 */
	private static final int TAKE_PHOTO_REQUEST = 3;
	private static final int CHOOSE_PHOTO_REQUEST = 4;
	private static final int CROP_REQUEST = 5;
	/** UseCameraActivity 拍照成功 */
	private static final int TAKE_PHOTO_RESULT = 16;
	/** CropHeadImg 裁剪完成 */
	private static final int CROP_RESULT = 3;

	private ImageView headImg;
	private EditText nicknameEdit, usernameEdit, idcardEdit, addressEdit;
	private TextView sexText, birthdayText;

	private ChooseMediaDialog chooseMediaDialog;
	private ChooseSexDialog chooseSexDialog;
	private Dialog loadingDialog;

	// -1 未修改，0 男，1 女
	private int sex = -1;
	// 头像本地保存路径
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_user_info_main);
		// One fixed file per user key, so each new photo or crop overwrites the previous one; the
		// camera screen is told to write here as well.
		picPath = XFJYUtils.IMAGE_CACHE_DIR + CommonApplication.USER_KEY + ".jpg";
		setClickListener(this);
		initBaseView();
		initView();
		// Cached detail fills the form immediately, without waiting for the network.
		if (CommonApplication.userInfoDetail != null) {
			setUserInfo(CommonApplication.userInfoDetail);
		}
		// When this fetch returns, getUserDetailResult replaces the cached detail and rewrites
		// every field, including any text the user typed in the meantime.
		GetUserDetailInfoAsyncTask userDetailInfoAsyncTask = new GetUserDetailInfoAsyncTask();
		userDetailInfoAsyncTask.setUserDetailListener(this);
		userDetailInfoAsyncTask.execute((Void) null);
	}

	private void initView() {
		showLeftImgAndRightText(R.drawable.bbs_return, "保存");
		setTitleText("个人资料");
		loadingDialog = Common.LoadingDialog(this);
		headImg = (ImageView) findViewById(R.id.user_head_img);
		headImg.setImageResource(R.drawable.user_icon_default);
		findViewById(R.id.user_head_layout).setOnClickListener(this);
		headImg.setOnClickListener(this);
		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
		usernameEdit = (EditText) findViewById(R.id.username_edit);
		idcardEdit = (EditText) findViewById(R.id.idcard_edit);
		addressEdit = (EditText) findViewById(R.id.address_edit);
		nicknameEdit.setHint(NOT_FILLED);
		usernameEdit.setHint(NOT_FILLED);
		idcardEdit.setHint(NOT_FILLED);
		addressEdit.setHint(NOT_FILLED);
		sexText = (TextView) findViewById(R.id.sex_text);
		birthdayText = (TextView) findViewById(R.id.birthday_text);
		sexText.setText(NOT_FILLED);
		birthdayText.setText(NOT_FILLED);
		sexText.setOnClickListener(this);
		birthdayText.setOnClickListener(this);
	}

	/**
	 * Treats null, blank and the literal text "null" as empty, so a server value of "null" is
	 * never shown in a field.
	 */
	private static boolean isEmpty(String str) {
		return str == null || str.trim().equals("") || str.equals("null");
	}

	/**
	 * 显示用户现有资料
	 */
	private void setUserInfo(UserDetailInfoModel model) {
		// Without a URL the head image stays the default icon set in initView.
		if (!isEmpty(model.getHeadImgUrl())) {
			ImageLoaderUtils.getInstance().setImageRoundBackground(model.getHeadImgUrl(), headImg);
		}
		nicknameEdit.setText(isEmpty(model.getNickName()) ? "" : model.getNickName());
		usernameEdit.setText(isEmpty(model.getUsername()) ? "" : model.getUsername());
		idcardEdit.setText(isEmpty(model.getIdcard()) ? "" : model.getIdcard());
		addressEdit.setText(isEmpty(model.getAddress()) ? "" : model.getAddress());
		birthdayText.setText(isEmpty(model.getBirthday()) ? NOT_FILLED : model.getBirthday());
		// Only the label changes here; the sex field stays -1, so a value shown from the server is
		// not resubmitted unless the user picks one.
		if ("0".equals(model.getSex())) {
			sexText.setText("男");
		} else if ("1".equals(model.getSex())) {
			sexText.setText("女");
		} else {
			sexText.setText(NOT_FILLED);
		}
	}

	@Override
	public void getUserDetailResult(UserDetailInfoModel userDetailInfoModel) {
		CommonApplication.userInfoDetail = userDetailInfoModel;
		setUserInfo(userDetailInfoModel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_text:
			saveUserInfo();
			break;
		case R.id.user_head_layout:
		case R.id.user_head_img:
			// Each dialog is built on first use and reused on later taps.
			if (chooseMediaDialog == null) {
				chooseMediaDialog = new ChooseMediaDialog(this, R.style.myDialogTheme);
				chooseMediaDialog.setDialogTitle("更换头像");
				chooseMediaDialog.setChooseListener(this);
			}
			chooseMediaDialog.show();
			break;
		case R.id.sex_text:
			if (chooseSexDialog == null) {
				chooseSexDialog = new ChooseSexDialog(this, R.style.myDialogTheme);
				chooseSexDialog.setDialogTitle("选择性别");
				chooseSexDialog.setChooseSexListener(this);
			}
			chooseSexDialog.show();
			break;
		case R.id.birthday_text:
			chooseBirthday();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择生日，格式 yyyy-MM-dd
	 */
	private void chooseBirthday() {
		Calendar calendar = Calendar.getInstance();
		String birthday = birthdayText.getText().toString();
		// Only a yyyy-MM-dd value preselects the picker; the placeholder text leaves it on today.
		// Example: 1990-05-12 sets year 1990, zero-based month 4 and day 12.
		if (birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			calendar.set(Integer.parseInt(birthday.substring(0, 4)), Integer.parseInt(birthday.substring(5, 7)) - 1,
					Integer.parseInt(birthday.substring(8, 10)));
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so month 4 becomes 05. The resulting 1990-05-12
				// parses back the same way when the picker is opened again.
				birthdayText.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void chooseMan() {
		// sex changes from -1 only when the user picks here: 0 for 男, 1 for 女.
		sex = 0;
		sexText.setText("男");
		chooseSexDialog.dismiss();
	}

	@Override
	public void chooseWoman() {
		sex = 1;
		sexText.setText("女");
		chooseSexDialog.dismiss();
	}

	private String textOrNotFilled(String text) {
		// Null or blank becomes NOT_FILLED; other text is trimmed, so "  abc " becomes "abc".
		return text == null || text.trim().equals("") ? NOT_FILLED : text.trim();
	}

	/**
	 * 校验并保存资料
	 */
	private void saveUserInfo() {
		String nickName = nicknameEdit.getText().toString().trim();
		String idcard = idcardEdit.getText().toString().trim();
		// Empty fields skip validation and are sent as the placeholder; a non-empty nickname must
		// pass Tools.checkNickName.
		if (!nickName.equals("") && !Tools.checkNickName(nickName)) {
			Tools.showToast(this, "昵称只能包含汉字、字母和数字");
			return;
		}
		// Accepts exactly 15 digits, or 17 digits followed by a digit, X or x. An 18-character
		// value ending in X passes; 16 digits fail.
		if (!idcard.equals("") && !idcard.matches("\\d{15}|\\d{17}[0-9Xx]")) {
			Tools.showToast(this, "请输入正确的身份证号");
			return;
		}
		// The birthday label is passed as it stands, which is the placeholder text when no date
		// was picked.
		UpdateUserAsyncTask updateUserAsyncTask = new UpdateUserAsyncTask(this, sex, textOrNotFilled(nickName),
				CommonApplication.USER_KEY, birthdayText.getText().toString(), textOrNotFilled(idcard),
				textOrNotFilled(usernameEdit.getText().toString()), textOrNotFilled(addressEdit.getText().toString()));
		updateUserAsyncTask.setUpdateInfoListener(this);
		updateUserAsyncTask.execute((Void) null);
	}

	@Override
	public void updateResult(String result) {
		// Only "0" counts as saved. Any other value, null included, shows a failure and keeps the
		// screen open for another try.
		if ("0".equals(result)) {
			Tools.showToast(this, "资料修改成功");
			finish();
		} else {
			Tools.showToast(this, "资料修改失败");
		}
	}

	@Override
	public void takePhoto() {
		Intent takePhotoIntent = new Intent(this, UseCameraActivity.class);
		// The camera screen gets picPath as its target and returns the saved path under
		// image_path, which onActivityResult reads.
		takePhotoIntent.putExtra("img_path", picPath);
		CommonApplication.startActvityResultWithAnim(this, takePhotoIntent, TAKE_PHOTO_REQUEST);
		chooseMediaDialog.dismiss();
	}

	@Override
	public void choosePhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, CHOOSE_PHOTO_REQUEST);
		chooseMediaDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns no data, so nothing further happens.
		if (data == null) {
			return;
		}
		// Each branch needs both its request code and its expected result code; an unmatched pair
		// is ignored.
		if (requestCode == TAKE_PHOTO_REQUEST && resultCode == TAKE_PHOTO_RESULT) {
			toCrop(data.getStringExtra("image_path"));
		} else if (requestCode == CHOOSE_PHOTO_REQUEST && resultCode == RESULT_OK) {
			// The gallery returns a content URI, which is turned into a file path before loading.
			toCrop(ImageTools.getImageAbsolutePath(this, data.getData()));
		} else if (requestCode == CROP_REQUEST && resultCode == CROP_RESULT) {
			uploadHead(data.getByteArrayExtra("imgBytes"));
		}
	}

	/**
	 * 把选好的图片交给 CropHeadImg 裁剪
	 */
	private void toCrop(String path) {
		// A missing path or an undecodable file stops here with a toast, before the crop screen
		// opens.
		Bitmap bitmap = path != null ? ImageUtils.getInstance().getSmallBitmap(path) : null;
		if (bitmap == null) {
			Tools.showToast(this, "图片读取失败");
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encoded as JPEG at quality 90 and handed to the crop screen as bytes in the intent.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		Intent cropIntent = new Intent(this, CropHeadImg.class);
		cropIntent.putExtra("imgBytes", baos.toByteArray());
		CommonApplication.startActvityResultWithAnim(this, cropIntent, CROP_REQUEST);
	}

	/**
	 * 保存裁剪后的头像并上传
	 */
	private void uploadHead(byte[] imgBytes) {
		// The crop screen returns bytes under imgBytes; missing or undecodable bytes end the flow
		// with a toast.
		Bitmap cropBmp = imgBytes != null ? ImageUtils.getInstance().Bytes2Bimap(imgBytes) : null;
		if (cropBmp == null) {
			Tools.showToast(this, "图片裁剪失败");
			return;
		}
		// Created on demand so saveBitmap has a directory to write into.
		File dir = new File(XFJYUtils.IMAGE_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The crop overwrites picPath; that same file is uploaded next and reloaded for display
		// after the URL is saved.
		ImageUtils.getInstance().saveBitmap(cropBmp, picPath);
		// Dismissed only by uploadHandler on failure or by ChangeHeadPic when it finishes, so it
		// spans both network steps.
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileTypeName", "center");
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setPath(picPath);
		uploadUtil.setOnUploadProcessListener(this);
		uploadUtil.uploadFile(picPath, "img", XFJYUtils.WEBSERVICE_MEDIA_URL, params);
	}

	@Override
	public void onUploadDone(int responseCode, String message, String path) {
		// 上传线程回调，交给 handler
		Message msg = Message.obtain();
		// Only UPLOAD_SUCCESS_CODE maps to 0; every other code becomes 1. On success the message
		// string carries the uploaded image's URL on to the next step.
		msg.what = responseCode == UploadUtil.UPLOAD_SUCCESS_CODE ? 0 : 1;
		msg.obj = message;
		uploadHandler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The upload message is passed as the head URL and saved through a second request.
				new ChangeHeadPic().execute((String) msg.obj);
			} else {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Tools.showToast(ChangeUserInfoActivity.this, "头像上传失败");
			}
		}
	};

	private String getChangeUserHeadRequest(String headUrl) {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY,
				XFJYUtils.INTERFACE_UPDATE_USER_HEAD_PIC);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("headportrait", headUrl);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	/**
	 * 把上传后的头像地址保存到用户资料
	 */
	class ChangeHeadPic extends AsyncTask<String, Void, ResultModel> {
		private String headUrl;

		@Override
		protected ResultModel doInBackground(String... params) {
			// Kept in a field so onPostExecute can copy it into the cached user detail.
			headUrl = params[0];
			try {
				return new GetResultCodeAnalysis(CommonApplication.getInfo(getChangeUserHeadRequest(headUrl), 1))
						.getResultCode();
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
				Tools.showToast(ChangeUserInfoActivity.this, "头像修改成功");
				// The new picture is shown from the local picPath file rather than downloaded from
				// headUrl.
				Bitmap bitmap = ImageUtils.getInstance().getImageByPath(picPath);
				if (bitmap != null) {
					headImg.setImageBitmap(ImageUtils.getInstance().toRoundBitmap(bitmap));
				}
				// Updated only when a cached detail exists, so other screens can show the new head
				// URL without refetching.
				if (CommonApplication.userInfoDetail != null) {
					CommonApplication.userInfoDetail.setHeadImgUrl(headUrl);
				}
			} else {
				Tools.showToast(ChangeUserInfoActivity.this, "头像修改失败");
			}
		}
	}
}

/*
 * Presents a login form inside a LinearLayout and runs the whole sign-in flow from one button tap.
 * A click on the login button runs checkLogin, which removes spaces from both fields, builds the
 * request body in getParams and sends it through a GetInfoThread; getParams also hashes the
 * password and stores the hash in md5Pass. On a successful reply the listener copies keys and the
 * user name into static fields of CommonApplication, saves the account, starts a user-detail fetch
 * and a device bind, then sets the host Activity's result and finishes it. The Context is cast to
 * Activity for results, navigation and finish, so the view must be created with an Activity.
 */
package com.norsalia.sz.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetUserDetailInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.DeviceBindAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.ForgetPass;
import com.norsalia.sz.client.activity.mainpage.user.model.UserDetailInfoModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.SharedPerfenceUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.analysis.LoginInfoAnslysis;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;
import com.norsalia.sz.client.model.UserModel;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: LoginView
 * @Description: 登录View
 *
 */
@SuppressLint("InflateParams")
public class LoginView extends LinearLayout implements View.OnClickListener{
    /**登录成功时回传的结果码**/
    public static final int LOGIN_PAGE_REQUEST = 20;

    /**
     * Used for dialogs, toasts and intents, and cast to Activity in several places, so it must be
     * an Activity.
     */
    private Context context;
    private LayoutInflater mInflater;
    private EditText mUserNameEdit, mUserPassEdit;
    /**自动登录勾选框**/
    private CheckBox mAutoLoginCheck;
    /**进度条**/
    Dialog loadingDialog;
    /**存储信息类**/
    private SharedPerfenceUtils sp;
    /**登录请求标志**/
    private int loginFlag = 1;
    /**
     * Filled by getParams just before each request and read in the login callback, so it holds the
     * hash of the most recently submitted password.
     */
    private String md5Pass = "";
    /**账号**/
    private String userName;
    /**忘记密码Text**/
    private TextView forgetPassText;
    /**
     * The layout is inflated with no parent and added with MATCH_PARENT params, so these params
     * decide its size; init runs after addView because findViewById only searches views already
     * added.
     */
    public LoginView(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View loginView = mInflater.inflate(R.layout.login_view, null);
        addView(loginView, lp);
        init();
    }

    /**
     * @Title: init
     * @Description: 初始化
     */
    private void init() {
        loadingDialog = Common.LoadingDialog(context);
        sp = new SharedPerfenceUtils(context);

        findViewById(R.id.login_btn).setOnClickListener(this);
        mUserNameEdit = (EditText) findViewById(R.id.account_name_txt);
        // Prefills the account stored by sp.saveAccount after the last successful login.
        mUserNameEdit.setText(sp.getAccount());
        mUserPassEdit = (EditText) findViewById(R.id.password_edit_txt);
        mAutoLoginCheck = (CheckBox) findViewById(R.id.auto_login_check);
        // Auto-login starts ticked, so a successful login saves the full UserModel unless the user
        // unticks it.
        mAutoLoginCheck.setChecked(true);
        forgetPassText = (TextView) findViewById(R.id.forget_pass_str);
        forgetPassText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        forgetPassText.setOnClickListener(this);
    }

    /**
     *  @Title: checkLogin
     *  @Description: 检查登录信息
     */
    private void checkLogin() {
        // Spaces are removed anywhere in the text, not only at the ends; for example " ab c "
        // becomes "abc".
        userName = mUserNameEdit.getText().toString().replaceAll(" ", "");
        String userPass = mUserPassEdit.getText().toString().replaceAll(" ", "");
        if (!userName.equals("") && !userPass.equals("")) {
            HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_LOGIN_MODULAR, XFJYUtils.INTERFACE_USER_LOGIN);
            // loginFlag is passed as the request flag and compared in the callback, so only
            // replies carrying that flag are handled.
            GetInfoThread getInfoThread = new GetInfoThread(getParams(userName, userPass), headModel, true, loginFlag, 1, true);
            getInfoThread.setOnResultListener(new GetInfoThread.onGetInfoListener() {
                
                @Override
                public void getResult(final String result, final int flag) {
                    if (flag == loginFlag) {
                        LoginInfoAnslysis loginInfoAnslysis = new LoginInfoAnslysis(result);
                        UserModel userModel = loginInfoAnslysis.getLoginInfo();
                        // Success needs a parsed model whose result code is "0"; a null model or
                        // any other code goes to the error branch.
                        if (userModel != null && userModel.getResultCode().equals("0")) {
                            // md5Pass was set by the getParams call made when this request was
                            // built, before the thread was executed.
                            userModel.setUserMd5Pass(md5Pass);
                            CommonApplication.USER_KEY = userModel.getUserKey();
                            CommonApplication.SECRER_KEY = userModel.getSecretKey();
                            CommonApplication.SECRET_TYPE = userModel.getSecretType();
                            CommonApplication.USER_NAME = userName;
                            CommonApplication.SHOP_KEY = userModel.getShopkey();
                            CommonApplication.USER_LOGIN_STATE = 1;
                            ((Activity) context).setResult(1);
                            // Only with auto-login ticked are VERIFY_TYPE set and the whole model,
                            // including the hashed password, saved; the account name is saved
                            // either way.
                            if (mAutoLoginCheck.isChecked()) {
                                XFJYUtils.VERIFY_TYPE = "1";
                                sp.saveUserInfo(userModel);
                            }
                            sp.saveAccount(userName);
                            // Runs asynchronously and writes CommonApplication.userInfoDetail,
                            // possibly after this view's Activity has finished.
                            getUserInfo();
                            /**登录之后直接进行设备绑定**/
                            DeviceBindAsyncTask deviceBindAsyncTask = new DeviceBindAsyncTask(Tools.getImei(context),
                                    "1", userModel.getUserKey());
                            // The bind result is ignored; login completion does not wait for it.
                            deviceBindAsyncTask.setDeviceBindListener(new DeviceBindAsyncTask.DeviceBindListener() {

                                @Override
                                public void deviceBindResult(String resultCode) {
                                }
                            });
                            deviceBindAsyncTask.execute(new Void[] { null });
                            ((Activity) context).setResult(LOGIN_PAGE_REQUEST);
                            ((Activity) context).finish();
                        } else {
                            // With a null model or a null description no message is shown, but the
                            // dialog is still closed below.
                            if (userModel != null && userModel.getResuleDesc() != null) {
                                if (userModel.getResuleDesc().trim().equals("参数缺失")) {
                                    Toast.makeText(context, "系统错误，请退出APP后重新登录", 0).show();
                                } else {
                                    Toast.makeText(context, userModel.getResuleDesc() + "", 0).show();
                                }
                            }
                        }
                        // Runs after both success and failure, closing the dialog that was shown
                        // when the request started.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            });
            getInfoThread.execute(new Void[]{null});
            // Shown after execute is called and closed only inside the result callback.
            loadingDialog.show();
        } else if (userName.equals("")) {
            Toast.makeText(context, "请输入用户名", 0).show();
        } else if (userPass.equals("")) {
            Toast.makeText(context, "请输入密码", 0).show();
        } else {
            Toast.makeText(context, "输入错误，请重新输入", 0).show();
        }
    }

    /**
     * @Title: getParams
     * @Description:获取登录参数
     * @return Map<String,Object>
     */
    private Map<String, Object> getParams(final String userName, final String userPass) {
        // Coordinates stay empty strings when no location is stored, for example after a denied or
        // failed location lookup in MainTabActivity.
        String longitude ="";
        String latitude = "";
        if (CommonApplication.baseLocation != null) {
            longitude = String.valueOf(CommonApplication.baseLocation.getLongitude());
            latitude = String.valueOf(CommonApplication.baseLocation.getLatitude());
        }

        // Side effect the callback depends on: the hash is kept in md5Pass as well as sent as the
        // password.
        md5Pass = FileUtils.getInstance().md5(userPass);
        Map<String ,Object> bodyParams = new HashMap<String, Object>();
        bodyParams.put("account", userName);
        bodyParams.put("verifytype", "0");
        bodyParams.put("password", md5Pass);
        bodyParams.put("logintype", "2");
        bodyParams.put("loginlongitude", longitude);
        bodyParams.put("loginlatitude", latitude);
        bodyParams.put("mac", CommonApplication.MAC_ADDRESS);
        return bodyParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btn:
            checkLogin();
            break;
        case R.id.forget_pass_str:
            Intent forgetIntent = new Intent(context, ForgetPass.class);
            CommonApplication.startActvityWithAnim((Activity) context, forgetIntent);
            break;
        case R.id.title_right_text:
            Intent intent = new Intent(context, RegistPage.class);
            CommonApplication.startActvityWithAnim((Activity) context, intent);
            break;
        default:
            break;
        }
	}

    private void getUserInfo() {
        GetUserDetailInfoAsyncTask getUserDetailInfoAsyncTask = new GetUserDetailInfoAsyncTask();
        getUserDetailInfoAsyncTask.setUserDetailListener(new GetUserDetailInfoAsyncTask.GetUserDetailListener() {

            @Override
            public void getUserDetailResult(UserDetailInfoModel userDetailInfoModel) {
                // A null result leaves any earlier userInfoDetail unchanged.
                if (userDetailInfoModel != null) {
                    CommonApplication.userInfoDetail = userDetailInfoModel;
                }
            }
        });
        getUserDetailInfoAsyncTask.execute(new Void[]{null});
    }

}

/*
 * Registers a new account from a phone number, an SMS code and a password typed twice, after the
 * user ticks the agreement box. Tapping the send-code button first asks GetUserCountGFromNet
 * whether the number is taken. getUserResult then calls getPhoneCheckCode only when the answer is
 * "0", which runs the PhoneCheckCode task. A successful send starts a one-second Timer whose task
 * posts to mHandler, and the handler counts the button down through the shared second field. The
 * register button runs checkRegistInfo, which sends the form through GetInfoThread tagged with
 * registerFlag; getResult reads the reply and closes the page on status "0".
 */
package com.norsalia.sz.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norsalia.jy.base.utils.CodeUtil;
import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.user.analysis.PhoneCheckCodeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserPhoneCodeModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetUserCountGFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.analysis.RegistInfoAnslysis;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;
import com.norsalia.sz.client.model.UserModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 *
 */
@SuppressLint("HandlerLeak")
public class RegistPage extends BaseActivity implements View.OnClickListener,
        GetInfoThread.onGetInfoListener, GetUserCountGFromNet.OnUserListener {

    /**
     * Gets a fresh bitmap from the CodeUtil singleton at start-up and each time change_check_code
     * is tapped.
     */
    private ImageView mCheckCodeImg;

    // 是否阅读并同意用户协议
    private CheckBox readCheck;

    // 是否可以注册
    private boolean isCanRegist = true;

    private EditText mAccountEdit;
    private EditText mPasswordEdit;
    private EditText mRePasswordEdit;
    private EditText mSendCheckCode;

    private Button mRegistBtn;
    private Button mChangeCodeBtn;
    private Button mSendCodeBtn;

    /**
     * account_phone and checkCode_phone are copied from the edit fields during validation, and
     * getParams reads checkCode_phone from here rather than from the view, so checkRegistInfo must
     * fill it before building the request.
     */
    private String account_phone = "";
    private String checkCode_phone = "";

    // 注册标记
    private int registerFlag = 1;
    /**
     * A new Timer is made for each successful SMS send. The handler cancels it when the countdown
     * reaches zero, and a later send cancels the old one first.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_page);
        setClickListener(this);
        initBaseView();
        initView();
        // The left title image is handled in onClick under title_left_img, which finishes the
        // activity.
        showLeftImg(R.drawable.bbs_return);
        setTitleText("注册");
    }

    private void initView() {
        readCheck = (CheckBox) findViewById(R.id.already_read);
        mCheckCodeImg = (ImageView) findViewById(R.id.check_code_img);

        // Shows the first captcha bitmap as soon as the views are bound.
        mCheckCodeImg.setImageBitmap(CodeUtil.getInstance().getBitmap());

        mAccountEdit = (EditText) findViewById(R.id.account_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mRePasswordEdit = (EditText) findViewById(R.id.repassword_edit);

        mRegistBtn = (Button) findViewById(R.id.regist_btn);
        mRegistBtn.setOnClickListener(this);

        mChangeCodeBtn = (Button) findViewById(R.id.change_check_code);
        mChangeCodeBtn.setOnClickListener(this);

        // This edit field, whatever its id says, holds the SMS code that checkRegistInfo copies
        // into checkCode_phone.
        mSendCheckCode = (EditText) findViewById(R.id.change_pwd_confirm);

        mSendCodeBtn = (Button) findViewById(R.id.verification_code_btn);
        mSendCodeBtn.setOnClickListener(this);

        findViewById(R.id.xieyi_text).setOnClickListener(this);
        findViewById(R.id.title_right_text).setVisibility(View.INVISIBLE);
    }

    /**
     * 校验填写的信息
     */
    @SuppressLint("DefaultLocale")
    private void checkRegistInfo() {

        // The fields are read at click time, so edits made after an earlier failed attempt are
        // picked up.
        account_phone = mAccountEdit.getText().toString();
        checkCode_phone = mSendCheckCode.getText().toString();
        String password = mPasswordEdit.getText().toString();
        String rePassword = mRePasswordEdit.getText().toString();

        // find() accepts a match anywhere in the text, so the number is only checked as strictly
        // as Tools.PHONE_CHECK_PAT is anchored.
        Pattern pat = Pattern.compile(Tools.PHONE_CHECK_PAT);
        Matcher mat = pat.matcher(account_phone);

        // Stays empty on success and is only shown when one of the checks below fails.
        String info = "";

        // Checks run in order and only the first failure is reported. For example, an empty
        // password with a non-empty retype shows only the empty-password message. A short password
        // that also fails Tools.checkPass gets the digits-and-letters message, not the length
        // message.
        if (account_phone.equals("")) {
            isCanRegist = false;
            info = "请输入您的手机号码";
        } else if (!mat.find()) {
            isCanRegist = false;
            info = "请输入正确的手机号码";
        } else if (checkCode_phone.equals("")) {
            isCanRegist = false;
            info = "请输入手机验证码";
        } else if (password.equals("")) {
            isCanRegist = false;
            info = "密码不能为空";
        } else if (!Tools.checkPass(password)) {
            isCanRegist = false;
            info = "密码必须包含数字与字母";
        } else if (password.length() < 6) {
            isCanRegist = false;
            info = "密码最短为6位";
        } else if (rePassword.equals("")) {
            isCanRegist = false;
            info = "请再一次输入密码";
        } else if (!password.equals(rePassword)) {
            isCanRegist = false;
            info = "两次输入密码不一致";
        } else if (!readCheck.isChecked()) {
            isCanRegist = false;
            info = "请阅读并同意用户使用协议";
        } else {
            // isCanRegist is assigned in every branch of this chain before it is read. Any value
            // left by PhoneCheckCode therefore never decides whether registration is sent.
            isCanRegist = true;
        }

        if (isCanRegist) {

            HeadModel headModel = new HeadModel(
                    XFJYUtils.INTERFACE_USER_REGIST_MODULAR,
                    XFJYUtils.INTERFACE_USER_REGIST);

            // The password is hashed with FileUtils md5 before it leaves the device. registerFlag
            // is passed along so that getResult can tell this reply from others.
            GetInfoThread getInfoThread = new GetInfoThread(getParams(
                    account_phone , FileUtils.getInstance().md5(password)), headModel,
                    true, registerFlag, 1, true);

            getInfoThread.setOnResultListener(this);
            // The request runs asynchronously, and the reply comes back through getResult on this
            // activity as listener.
            getInfoThread.execute(new Void[]{null});

        } else {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取传递给服务器的参数
     *
     * @param username
     * @param passWord
     * @return Map集合
     */
    private Map<String, Object> getParams(String username, String passWord) {

        // These fallbacks are sent when no location is known: empty coordinates plus fixed city
        // and province text. logincounty keeps its default even when a location exists.
        String longitude = "";
        String latitude = "";
        String logincity = "江阴市";
        String loginprovince = "江苏省";
        String logincounty = "中国";

        if (CommonApplication.baseLocation != null) {
            longitude = String.valueOf(CommonApplication.baseLocation
                    .getLongitude());
            latitude = String.valueOf(CommonApplication.baseLocation
                    .getLatitude());
            // City and district are joined with no separator, so a city "A" and district "B" are
            // sent as "AB".
            logincity = CommonApplication.baseLocation.getCity()
                    + CommonApplication.baseLocation.getDistrict();
            loginprovince = CommonApplication.baseLocation
                    .getProvince();
        }

        Map<String, Object> bodyParams = new HashMap<String, Object>();
        bodyParams.put("account", username);
        // regtype goes in as an Integer while logintype goes in as the String "2"; both are put
        // into the map unchanged.
        bodyParams.put("regtype", 2);
        bodyParams.put("verifytype",
                CommonApplication.getVerifyType());

        bodyParams.put("password", passWord);
        bodyParams.put("logintype", "2");
        bodyParams.put("loginlongitude", longitude);
        bodyParams.put("loginlatitude", latitude);
        // The key is spelled "provice" here, and the map is sent with that key.
        bodyParams.put("provice", loginprovince);
        bodyParams.put("city", logincity);
        bodyParams.put("area", logincounty);
        bodyParams.put("mac", CommonApplication.MAC_ADDRESS);
        // Sends the SMS code captured in checkRegistInfo.
        bodyParams.put("code", checkCode_phone);

        return bodyParams;

    }

    /**
     * 点击响应事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verification_code_btn:// 检查账号后发送短信

                // Only an empty account is rejected here; the phone pattern is not applied before
                // the existence check.
                String countStr = mAccountEdit.getText().toString();

                if (countStr != null && !countStr.equals("")) {

                    // The existence check runs in the background and answers through
                    // getUserResult, so the SMS request is sent only after it replies.
                    GetUserCountGFromNet getUserCountGFromNet = new GetUserCountGFromNet(
                            this, countStr);

                    getUserCountGFromNet.setOnUserListener(this);
                    getUserCountGFromNet
                            .execute(new Void[]{null});

                } else {
                    Toast.makeText(this, "请输入用户手机号码", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case R.id.xieyi_text:
                Intent xieyiIntent = new Intent(this,
                        AgreeXieYi.class);
                CommonApplication.startActvityWithAnim(
                        this, xieyiIntent);
                break;
            case R.id.change_check_code://更换验证码
                // Replaces the captcha image with a newly generated bitmap from the same CodeUtil
                // instance.
                mCheckCodeImg.setImageBitmap(CodeUtil.getInstance()
                        .getBitmap());
                break;
            case R.id.regist_btn://注册
                // Validation and the network request both start from here.
                checkRegistInfo();
                break;
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 按钮定时器
     */
    int second = 60;
    /**
     * The Handler is created with the activity, so its messages are handled on the UI thread,
     * where the button can be changed. Trace: the first tick turns 60 into 59 and shows
     * "59秒后重新获取". On the sixtieth tick second reaches 0, the timer is cancelled, the count resets
     * to 60 and the button becomes clickable again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            second--;
            if (second > 0) {
                mSendCodeBtn.setText(second + "秒后重新获取");
                // Keeping the button unclickable while counting stops a second send from starting
                // during the countdown.
                mSendCodeBtn.setClickable(false);
            } else {
                timer.cancel();
                second = 60;
                mSendCodeBtn.setText("获取验证码");
                mSendCodeBtn.setClickable(true);
            }
        }

    };
    /**
     * Runs on the Timer's background thread, so it only posts an empty message and leaves all view
     * changes to mHandler.
     */
    class DefineTimerTask extends TimerTask{

        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 获取短信认证码
     */
    private void getPhoneCheckCode() {
        // Reads the number again from the field at the moment of sending, so account_phone holds
        // the number the code was sent to.
        account_phone = mAccountEdit.getText().toString();

        if (account_phone != null && !account_phone.equals("")) {

            // The XML request is built on the UI thread and passed as the task's single argument.
            new PhoneCheckCode().execute(getPhoneCodeRequest(account_phone));

        } else {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取手机短信验证码的请求
     *
     * @return xml格式字符串
     */
    private String getPhoneCodeRequest(String telephone) {
        HeadModel headModel = new HeadModel(
                XFJYUtils.INTERFACE_SEND_SMS_MODULAR,
                XFJYUtils.INTERFACE_SEND_SMS);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("telephone", telephone);
        params.put("smstype", "0");

        // Wraps the header and parameters into the XML string that PhoneCheckCode sends unchanged.
        String requestStr = XmlUtils.createXML(headModel, params, false,
                true, null, null);

        return requestStr;
    }

    /**
     * 获取短信验证码
     *
     */
    class PhoneCheckCode extends AsyncTask<String, Void, UserPhoneCodeModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected UserPhoneCodeModel doInBackground(String... arg0) {

            UserPhoneCodeModel userPhoneCodeModel = null;

            try {
                // A null response leaves the model null, and an IOException is also turned into
                // null, so both cases end in the failure toast in onPostExecute.
                String resultStr = CommonApplication.getInfo(arg0[0], 4);
                if (resultStr != null) {

                    PhoneCheckCodeAnalysis phoneCodeAnaysis = new PhoneCheckCodeAnalysis(
                            resultStr);
                    userPhoneCodeModel = phoneCodeAnaysis.getPhoneCode();

                }
            } catch (IOException e) {
                e.printStackTrace();
                userPhoneCodeModel = null;
            }

            return userPhoneCodeModel;

        }

        @Override
        protected void onPostExecute(UserPhoneCodeModel userPhoneCodeModel) {
            super.onPostExecute(userPhoneCodeModel);

            // A resultcode of "0" with status "0" starts the countdown. Status "32" reports too
            // many sends, and any other status reports a send failure. A non-zero resultcode shows
            // a message only for "080001" and is otherwise silent.
            if (userPhoneCodeModel != null) {

                String resultCode = userPhoneCodeModel.getResultcode();
                if (resultCode.equals("0")) {

                    String status = userPhoneCodeModel.getStatus();
                    if (status != null && status.equals("0")) {
                        // The old timer is cancelled before a new one starts, so two timers never
                        // tick the shared second field at once.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // With no initial delay and a period of 1000 ms, the button changes at
                        // once and then once per second.
                        timer.schedule(new DefineTimerTask(), 0, 1000);
                        Toast.makeText(RegistPage.this, "短信发送成功，请获取验证码", Toast.LENGTH_LONG)
                                .show();

                        isCanRegist = true;
                    } else if ("32".equals(status)) {
                        Toast.makeText(RegistPage.this, "发送次数过多,请稍后再试", Toast.LENGTH_LONG)
                                .show();
                        isCanRegist = false;
                    } else {
                        Toast.makeText(RegistPage.this, "短信发送失败，请重新发送", Toast.LENGTH_LONG)
                                .show();
                        isCanRegist = false;
                    }

                } else {

                    if (resultCode.equals("080001")) {
                        Toast.makeText(RegistPage.this, "账号已存在，请重新输入", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else {
                Toast.makeText(RegistPage.this, "获取验证码失败，请重试",
                        Toast.LENGTH_LONG).show();
                isCanRegist = false;
            }
        }

    }

    /**
     * 获取注册结果
     *
     * @param result
     * @param flag
     */
    @Override
    public void getResult(String result, int flag) {
        // Replies whose flag differs from registerFlag are ignored.
        if (flag == registerFlag) {
            RegistInfoAnslysis registInfoAnslysis = new RegistInfoAnslysis(
                    result);

            UserModel userModel = registInfoAnslysis.getRegistInfo();

            // A reply that cannot be parsed into a UserModel shows nothing. Status "0" closes the
            // page, "010002" and "000010" get specific messages, and any other code gets the
            // generic failure text.
            if (userModel != null) {
                String statusCode = userModel.getStatusCode();

                if (statusCode.equals("0")) {
                    Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    if (statusCode.equals("010002")) {

                        Toast.makeText(this, "账号已存在", Toast.LENGTH_SHORT).show();

                    } else if (statusCode.equals("000010")) {
                        Toast.makeText(this, "非法的验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * 判断用户是否已经存在
     */
    @Override
    public void getUserResult(String result) {

        // "0" means the number is free and starts the SMS request. Any other non-null value is
        // reported as an existing account, and null does nothing.
        if (result != null) {

            if (!result.equals("0")) {
                Toast.makeText(this, "该账号已存在！", Toast.LENGTH_LONG).show();
            } else {

                getPhoneCheckCode();

            }

        }

    }

}

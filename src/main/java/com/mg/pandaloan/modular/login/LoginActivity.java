/*
 * Runs the phone-number login screen. The user types a phone number, asks for an SMS code, answers
 * an image captcha when one is shown, and submits. Clicks and text changes call into
 * LoginPresenter, which reports each server outcome back through the view methods here. The
 * activity keeps the SMS key and the captcha key from those callbacks and sends both back with the
 * login call. A refused login stores a timestamp through UserManager, so a later visit on the same
 * day opens with the captcha row shown. A successful login stores the phone number for prefill and
 * opens the main screen.
 */
package com.mg.pandaloan.modular.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalin.baselibrary.util.TimeUtil;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.server.result.LoginResult;
import com.mg.pandaloan.util.SoftKeyboardUtil;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ToastUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as LoginContract.View for the presenter and handles all four clickable views in one onClick
 * switch.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {

    /**
     * True only from a successful SMS request until the countdown finishes; while it is set, taps
     * on the SMS button do nothing.
     */
    private boolean isTiming = false;
    private TextView tvGetSMS, tvAgreement;
    private ImageView ivVerificationCode;
    private EditText etPhoneNumber, etVerificationCode, etSmsCode;
    private Button btLogin;
    private CountDownTimer timer;
    /**
     * This key and smsKey below start empty, so a login sent before either request passes empty
     * strings to the presenter.
     */
    private String imageVerificationCodeKey = "";
    private String smsKey = "";
    private LoginContract.Presenter mPresenter;
    private LinearLayout llVerificationCode;
    private View vVerificationCode;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
    }

    @Override
    public void initView() {
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        ivVerificationCode = (ImageView) findViewById(R.id.ivVerificationCode);
        llVerificationCode = (LinearLayout) findViewById(R.id.llVerificationCode);
        vVerificationCode = findViewById(R.id.vVerificationCode);
        etSmsCode = (EditText) findViewById(R.id.etSmsCode);
        tvGetSMS = (TextView) findViewById(R.id.tvGetSMS);
        btLogin = (Button) findViewById(R.id.btLogin);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
        tvGetSMS.setOnClickListener(this);
        ivVerificationCode.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        etPhoneNumber.addTextChangedListener(new PhoneEditChangeListener());
        etSmsCode.addTextChangedListener(new MyEditChangeListener());
        // updateBtn reads the captcha too, so its field updates the button as well.
        etVerificationCode.addTextChangedListener(new MyEditChangeListener());

        // Runs for AppKey.VERTIFY_SECONDS seconds and ticks once a second. onTick shows whole
        // seconds left, so 59999 ms remaining shows as 59 followed by the resend text. Only
        // onGetSMSSuccess starts it.
        timer = new CountDownTimer(AppKey.VERTIFY_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetSMS.setText(millisUntilFinished / 1000 + getString(R.string
                        .txt_bind_resend));
            }

            @Override
            public void onFinish() {
                // Clearing isTiming lets the next tap request a fresh SMS code.
                isTiming = false;
                tvGetSMS.setText(getString(R.string.get_sms_mark));
                tvGetSMS.setEnabled(true);
            }
        };
    }

    /**
     * Fetches a first captcha image and reveals the captcha row. Once llVerificationCode is
     * visible, updateBtn also requires a captcha answer before it enables login.
     */
    private void showVerificationCodeView() {
        mPresenter.getVerificationCode();
        getVerificationCodeCount++;
        vVerificationCode.setVisibility(View.VISIBLE);
        llVerificationCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        StatisticsUtil.addEvent("login");
        // The presenter must exist before showVerificationCodeView below, which calls it.
        mPresenter = new LoginPresenter(this);

        // A login refused earlier the same day shows the captcha row.
        long lastNeedVerificationCodeTime = UserManager.ins().getLastNeedVerificationCodeTime();
        // A zero timestamp means no refused login has been recorded.
        if (lastNeedVerificationCodeTime > 0) {
            if (TimeUtil.isInSameDay(lastNeedVerificationCodeTime, System.currentTimeMillis())) {
                showVerificationCodeView();
            }
        }

        String phoenNumber = UserManager.ins().getLoginPhoneNumber();
        if (!TextUtils.isEmpty(phoenNumber)) {
            // Setting the text fires PhoneEditChangeListener, so a stored number of valid form
            // enables the SMS button at once.
            etPhoneNumber.setText(phoenNumber);
            etPhoneNumber.setSelection(phoenNumber.length());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including when a
        // successful login opens the main screen.
        if (etPhoneNumber != null) {
            SoftKeyboardUtil.hideSoftKeyboard(etPhoneNumber);
        }
    }

    @Override
    public void getImageCaptFailed(String errMsg) {
        ToastUtil.showToast("验证码请求失败请稍后再试！");
    }

    /**
     * Counts captcha requests on this screen: the automatic one at start and each tap on the
     * image. onClick reports the value before the increment as the _count parameter.
     */
    int getVerificationCodeCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetSMS://获取验证码
                StatisticsUtil.addEvent("login_obtain_sms");
                // A countdown is running, so no new SMS request is sent.
                if (isTiming) {
                    return;
                }
                // Disabled before the request so a second tap can't send it twice. onGetSMSFailed
                // re-enables it, and after a success the countdown's onFinish does.
                tvGetSMS.setEnabled(false);
                String phoneNumber = etPhoneNumber.getText().toString().trim();
                mPresenter.getSMSCode(phoneNumber);
                break;
            case R.id.btLogin://登录
                StatisticsUtil.addEvent("login_submit_button");
                String phoenNumber = etPhoneNumber.getText().toString().trim();
                String verificationCode = etVerificationCode.getText().toString().trim();
                String smsCode = etSmsCode.getText().toString().trim();
                // The captcha text is sent even when the captcha row is hidden, where it is
                // normally empty.
                mPresenter.login(phoenNumber, imageVerificationCodeKey, verificationCode, smsKey, smsCode);
                break;
            case R.id.ivVerificationCode://获取图形验证码
                Map<String, String> params = new HashMap<>();
                params.put("_count", "" + getVerificationCodeCount);
                StatisticsUtil.addEventWithParam("login_obtain_code", params);
                showImageVerificationCode();
                break;
            case R.id.tvAgreement://用户协议
                StatisticsUtil.addEvent("login_open_protocol");
                // Opens the user agreement in the shared web activity, titled with the localized
                // agreement string.
                ViewGT.gotoGeneralWebActivityWithTitle(this, "http://www.agreement-host.example:83#/agreement", getString(R
                        .string.userAgreement));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class PhoneEditChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSendSmsBtn();
            updateBtn();
        }
    }

    /**
     * Enables the SMS button only for an 11-character number that starts with 1. For example,
     * "13800000000" enables it, while a number starting with 2 or one with 10 digits disables it.
     */
    private void updateSendSmsBtn() {
        if (!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
            String phone = etPhoneNumber.getText().toString();
            if (phone.startsWith("1") && phone.length() == 11) {
                tvGetSMS.setEnabled(true);
            } else {
                tvGetSMS.setEnabled(false);
            }
        } else {
            tvGetSMS.setEnabled(false);
        }
    }


    private class MyEditChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateBtn();
        }
    }


    /**
     * Login needs a non-blank phone number and SMS code, plus a captcha answer while the captcha
     * row is visible. For example, with the row shown and the captcha field empty, the button
     * stays disabled.
     */
    private void updateBtn() {
        if (!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim()) && !TextUtils.isEmpty(etSmsCode
                .getText().toString().trim())) {
            if (llVerificationCode.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(etVerificationCode.getText().toString().trim
                        ())) {
                    btLogin.setEnabled(true);
                } else {
                    btLogin.setEnabled(false);
                }
            } else {//不登录验证码
                btLogin.setEnabled(true);
            }
        } else {
            btLogin.setEnabled(false);
        }
    }


    /**
     * Refreshes the captcha image without changing whether the row is shown; the new key arrives
     * in showImageCapt and replaces the old one.
     */
    private void showImageVerificationCode() {
        mPresenter.getVerificationCode();
        getVerificationCodeCount++;
    }

    @Override
    public void showImageCapt(Bitmap bitMap, String imageVerificationCodeKey) {
        ivVerificationCode.setImageBitmap(bitMap);
        // The key has to match the image on screen, because login sends it together with the
        // user's answer.
        this.imageVerificationCodeKey = imageVerificationCodeKey;
    }

    @Override
    public void loginFailed(int errCode, String errMsg) {
        ToastUtil.showToast(errMsg);
        // Stores the refusal time, which initData checks against the current day on the next
        // visit. The captcha row is not revealed on the screen that is already showing.
        UserManager.ins().updateNeedVerificationCodeTime(System.currentTimeMillis());
    }


    @Override
    public void loginSuccess(LoginResult result) {
        /* 保存手机号码 */
        UserManager.ins().updateLoginPhoneNumber(etPhoneNumber.getText().toString());
        // Saves the text as typed so initData can prefill it next time.
        ViewGT.gotoMainActivity(this);
        // Closes the login screen so it doesn't remain under the main screen.
        finish();
    }

    @Override
    public void onGetSMSSuccess(String smsKey) {
        // Kept for the later login call. isTiming is set before the timer starts so that taps
        // during the countdown return early.
        this.smsKey = smsKey;
        isTiming = true;
        timer.start();
    }

    @Override
    public void onGetSMSFailed(int errCode, String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.showToast(errMsg);
        } else {
            ToastUtil.showToast("你的网络不好，请稍后再试!");
        }
        // Resets the timing state and re-enables the button so the user can retry at once.
        isTiming = false;
        tvGetSMS.setEnabled(true);
    }


    @Override
    public void showLoadingDialog() {
        this.showLoadingDialog(R.string.loading);
    }

    @Override
    public void hidLoadingDialog() {
        this.hideLoadingDialog();
    }

    /**
     * Left empty because initData keeps the presenter from its constructor; the presenter's own
     * constructor triggers this call.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the running countdown stops onTick and onFinish from touching the views of a
        // destroyed activity.
        if (timer != null && isTiming) {
            timer.cancel();
        }
        // Drops pending requests under the presenter's tag, so their replies don't reach this
        // finished view.
        mPresenter.cancel();
        mPresenter = null;
    }
}

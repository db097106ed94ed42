/*
 * Shows a web page whose URL and title come from intent extras, and waits for a
 * VerifyIdentityEvent on EventBus carrying identity fields. It forwards those fields, with the
 * stored user id, to VerificationPersonInfoPresenter. On success it refreshes user info, records a
 * statistics event, opens ListLoanActivity and finishes; on failure it shows a toast. initData
 * reads mWebView and mTitleView, so it depends on initView having run first. Back navigation walks
 * the web history unless the screen was opened from a push.
 */
package com.mg.pandaloan.modular.verification;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellalin.baselibrary.dialog.LoadingDialog;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.event.ErrorEvent;
import com.mg.pandaloan.event.VerifyIdentityEvent;
import com.mg.pandaloan.modular.listloan.ListLoanActivity;
import com.mg.pandaloan.ui.view.BaseWebView;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ToastUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人证信息验证
 */
public class VerificationPersonInfoWebActivity extends BaseActivity implements  BaseWebView.onReceiveInfoListener,BaseWebView.OnOpenUrlListener, VerificationPersonInfoContract.View {

    private ImageButton ib_back;
    private TextView mTitleView;
    private BaseWebView mWebView;
    private View title_bar;
    private String web_url = "";
    private String webTitle = "";
    /**
     * When true, back leaves straight for the main activity instead of walking the web history.
     */
    private boolean isFromPush = false;
    /**
     * Created in initView and set to null in onDestroy; every show and hide method checks for
     * null, so calls that arrive after destroy do nothing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set in initData rather than through setPresenter, which is empty here, so it is null until
     * initData runs.
     */
    private VerificationPersonInfoContract.Presenter  mPresenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_web;
    }

    @Override
    public void initView() {
        this.title_bar = findViewById(R.id.title_bar);
        this.mTitleView = (TextView) findViewById(R.id.title);
        this.ib_back = (ImageButton) findViewById(R.id.ib_back);
        this.mWebView = (BaseWebView) findViewById(R.id.webview);
        this.mWebView.setInterceptBack(true);
        this.mWebView.setOnReceiveInfoListener(this);
        this.mWebView.setOnOpenUrlListener(this);
        this.ib_back.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // defaults above.
        this.web_url = getIntent().getStringExtra("web_url");
        this.webTitle = getIntent().getStringExtra("title");
        this.mWebView.openUrl(this.web_url);
        this.isFromPush = getIntent().getBooleanExtra("is_from_push", false);
        // Registration lets onErrorEvent and onVerifyIdentityEvent receive events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        mPresenter = new VerificationPersonInfoPresenter(this);
        StatisticsUtil.addEvent("verify");
        // A null or empty title hides the title view; any other text is shown as is.
        if (!TextUtils.isEmpty(webTitle) ) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(webTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }

    }

    @Override
    public void OnReceiveTitle(String title) {

    }

    @Override
    public void onReceiveIcon(Bitmap icon) {

    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onReceivedError() {

    }

    @Override
    public void onVerificationSMSSuccess(String msg) {
        hidLoadingDialog();
        // Reloads the cached user info from the server before this screen closes.
        UserManager.ins().loadUserInfoFromServer();
        //埋点
        final HashMap<String, String> map = new HashMap<>();
        map.put("_class_name", "用信用卡贷");
        StatisticsUtil.addEventWithParam("home_product_classify", map);
        // Opens the list screen with these fixed arguments, then finish() removes this screen so
        // back does not return to it.
        ListLoanActivity.start(this, "用信用卡贷", 3, false);
        finish();
    }

    @Override
    public void onVerificationFailed(int code, String msg) {
        hidLoadingDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void setPresenter(VerificationPersonInfoContract.Presenter presenter) {

    }

    @Override
    public void showLoadingDialog() {
        // Uses the non-cancelable variant, so the user cannot dismiss the dialog with back while
        // the request runs.
        showLoadingLayoutNotCancel();
    }

    @Override
    public void hidLoadingDialog() {
        hideLoadingLayout();
    }

    @Override
    public void showLoadingLayout() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void showLoadingLayoutNotCancel() {
        if (loadingDialog != null) {
            // This flag stays on the dialog, so once it has been set, later showLoadingLayout
            // calls also show a dialog that cannot be cancelled.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingLayout() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setShareInfo(String shareTitle, String shareDesc, String shareImageUrl) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back: {
                // The title-bar back button follows the same push and web-history rules as the
                // hardware back key.
                onBackPressed();
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        ToastUtil.showToast(event.getMessage());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyIdentityEvent(VerifyIdentityEvent verifyIdentityEvent) {
        String name = verifyIdentityEvent.getName();
        String cardNumber = verifyIdentityEvent.getIdNo();
        String education = verifyIdentityEvent.getEdu();
        // The presenter's marryInfo argument takes getGuarantee(), and its workInfo argument takes
        // getProfession().
        String marryInfo = verifyIdentityEvent.getGuarantee();
        String workInfo = verifyIdentityEvent.getProfession();

        // The user id comes from UserManager, not from the event.
        String userId = UserManager.ins().getUserId();
        mPresenter.verificationUser(userId,name,cardNumber,education,marryInfo,workInfo);
        // Recorded as soon as the request is dispatched, before any reply arrives.
        StatisticsUtil.addEvent("verify_submit");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            // Cancelling and then nulling the dialog turns any later show or hide call into a
            // no-op.
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (null != this.mWebView) {
            this.mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
        }
        // Every key returns false here, including keys other than back.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (isFromPush) {
            ViewGT.gotoMainActivity(this);
        } else {
            // Goes back one step in the web history first; the activity closes only when the
            // history is exhausted.
            if (mWebView != null && mWebView.canGoBack()) {
                this.mWebView.goBack();
            } else {
                // The back statistics event is recorded only when the screen is actually left, not
                // on in-page steps.
                StatisticsUtil.addEvent("verify_back");
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

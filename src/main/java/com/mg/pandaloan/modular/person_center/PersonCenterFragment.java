/*
 * Shows the personal-centre screen: the cached user's masked phone number and name, plus four rows
 * that each log an analytics event and then either open a screen or show a toast. After the view
 * is first built, initData asks UserManager to load user info. If the cached user already has a
 * name, it is shown directly. Otherwise the masked phone is shown and the presenter fetches the
 * profile from the server, answering through updateUserInfo or getUserInfoFailed. The inflated
 * view is kept in rootView and reused when the view is re-created, so initView and initData run
 * once per fragment instance.
 */
package com.mg.pandaloan.modular.person_center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.baselibrary.util.ChannelUtil;
import com.sellalin.baselibrary.util.PackageUtil;
import com.sellalin.baselibrary.util.StringUtil;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseFragment;
import com.mg.pandaloan.callback.LoadUserInfoCallback;
import com.mg.pandaloan.server.bean.UserBean;
import com.mg.pandaloan.ui.activity.SettingActivity;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ToastUtil;
import com.mg.pandaloan.util.ViewGT;

/**
 * @Desc 个人中心
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener,PersonCenterContract.View {

    /**
     * Created in initData rather than through setPresenter, which leaves it unchanged; it stays
     * null until the first onCreateView.
     */
    private PersonCenterContract.Presenter mPresenter;

    private RelativeLayout rlAuthentication;
    private RelativeLayout rlAbout;
    private RelativeLayout rlSetting;
    private RelativeLayout rlBankCard;
    private TextView tvUserName;
    private TextView tvPhoneNumber;
    private LinearLayout llUserName;

    /**
     * The inflated view is kept for the fragment's whole lifetime, so later onCreateView calls
     * return the same view with its displayed data intact.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Only the first call inflates and wires the view; later calls skip initView and initData,
        // so no second user-info load is started.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, null);
            initView(rootView, savedInstanceState);
            initData();
        }

        // A reused view may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * Looks up the rows and text views and makes this fragment the click handler for all four
     * rows; it must run before initData, whose callback writes to these views.
     */
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        rlSetting = (RelativeLayout) view.findViewById(R.id.rlSetting);
        rlAbout = (RelativeLayout) view.findViewById(R.id.rlAbout);
        rlBankCard = (RelativeLayout) view.findViewById(R.id.rlBankCard);
        rlAuthentication = (RelativeLayout) view.findViewById(R.id.rlAuthentication);

        tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        llUserName = (LinearLayout) view.findViewById(R.id.llUserName);

        rlSetting.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlBankCard.setOnClickListener(this);
        rlAuthentication.setOnClickListener(this);
    }

    protected void initData() {
        // The presenter keeps this fragment as the view it reports server results to.
        mPresenter = new PersonCenterPresenter(this);
        // The callback runs once the load finishes; a null cached user ends it without touching
        // the screen.
        UserManager.ins().loadUserInfo(new LoadUserInfoCallback() {
            @Override
            public void onComlpete() {
                UserBean userBean = UserManager.ins().getLoginUser();
                if(userBean == null)
                    return;
                // A cached name means the profile is already complete, so it is shown without any
                // server request.
                if(!TextUtils.isEmpty(userBean.getName()))
                {
                    updateUserInfo(userBean);
                }
                else
                {
                    if(!TextUtils.isEmpty(userBean.getPhone()))
                    {
                        // Masks characters 3 to 6 of the phone. For "13812345678" this shows
                        // "138****5678". A non-empty phone shorter than 7 characters makes
                        // substring throw.
                        String phone = userBean.getPhone().substring(0,3)+"****"+userBean.getPhone().substring(7,userBean.getPhone().length());
                        tvPhoneNumber.setText(phone);
                    }
                    // With no name cached, the full profile is fetched for the current user id;
                    // the presenter answers through updateUserInfo or getUserInfoFailed.
                    String userId = UserManager.ins().getUserId();
                    mPresenter.loadUserInfo(userId);
                }
            }
        });
        // 加载用户信息
    }
    
    /**
     * Hides only the name row; the phone text keeps whatever initData set.
     */
    @Override
    public void getUserInfoFailed() {
        llUserName.setVisibility(View.GONE);
    }

    /**
     * Called from initData with the cached user and by the presenter with the server result, so
     * both paths format the phone and name the same way.
     */
    @Override
    public void updateUserInfo(UserBean userBean) {
        if(userBean==null)
        {
            llUserName.setVisibility(View.GONE);
            return;
        }
        if(!TextUtils.isEmpty(userBean.getPhone()))
        {
            // Same masking as in initData: characters 3 to 6 become "****", and a phone shorter
            // than 7 characters throws.
            String phone = userBean.getPhone().substring(0,3)+"****"+userBean.getPhone().substring(7,userBean.getPhone().length());
            tvPhoneNumber.setText(phone);
        }

        // The name row is visible only when a name is present; an empty name hides it even if the
        // phone was shown.
        if(!StringUtil.isEmpty(userBean.getName()))
        {
            if(userBean.getName().length() > 0)
            {
                // Keeps the first character. A one- or two-character name becomes first plus "*".
                // Longer names get one "*" per hidden middle character plus the last character, so
                // "ABCD" becomes "A**D".
                String userName = userBean.getName().substring(0,1);
                if(userBean.getName().length() <= 2)
                {
                    userName+="*";
                }
                else
                {
                    for(int i= 0;i<userBean.getName().length()-2;i++)
                    {
                        userName+="*";
                    }
                    userName += userBean.getName().substring(userBean.getName().length()-1,userBean.getName().length());
                }
                tvUserName.setText(userName);
            }

            llUserName.setVisibility(View.VISIBLE);
        }
        else
        {
            llUserName.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty: the presenter passes itself here from its constructor, but mPresenter is set in
     * initData instead.
     */
    @Override
    public void setPresenter(PersonCenterContract.Presenter presenter) {
    }

    /**
     * True only while the fragment is attached to an activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a view event every time the screen comes to the foreground, not just on first
        // creation.
        StatisticsUtil.addEvent("myaccount");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view so the next onCreateView can return it again; the view fields
        // keep pointing into it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Each row logs its own analytics event; only the settings and about rows navigate, while
        // the other two just show a toast.
        switch (v.getId()) {
            case R.id.rlSetting: {
                StatisticsUtil.addEvent("myaccount_set");
                SettingActivity.start(getActivity());
            }
            break;
            case R.id.rlAbout:
                //跳转到关于页面
                StatisticsUtil.addEvent("myaccount_about");
                // The about page URL carries the app's version name, channel meta-data and version
                // code as query parameters.
                ViewGT.gotoGeneralWebActivity(getActivity(), "http://www.loan-portal.example:83/#/about?version=" + PackageUtil.getVersionName(getActivity())
                        + "&packageName=com.mg.satinwallet&channelId="+ ChannelUtil.getMetaData(getContext(),"")+"&versionCode="+PackageUtil.getVersionCode(getContext()));
                break;
            // Picks between two fixed toasts depending on whether the cached user has a name, the
            // same test initData uses to skip the server fetch.
            case R.id.rlAuthentication:
                // No cached user counts as not verified.
                if(UserManager.ins().getLoginUser() != null && !TextUtils.isEmpty(UserManager.ins().getLoginUser().getName()))
                {
                    ToastUtil.showToast("\u4f60\u5df2\u7ecf\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1\u4e86");
                }else {
                    ToastUtil.showToast("\u4f60\u8fd8\u672a\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1");
                }

                StatisticsUtil.addEvent("myaccount_verify");
                break;
            case R.id.rlBankCard:
                // Shows the same fixed toast every time, whatever the user's state.
                ToastUtil.showToast("\u4f60\u8fd8\u6ca1\u6709\u7ed1\u5b9a\u94f6\u884c\u5361");
                StatisticsUtil.addEvent("myaccount_bankcard");
                break;
        }
    }

}

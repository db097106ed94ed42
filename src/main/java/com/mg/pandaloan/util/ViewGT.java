/*
 * Central navigation helpers: each method builds an explicit Intent for one screen, stores its
 * extras under fixed string keys such as "web_url", "title", "is_from_push" and "pid", and starts
 * it. Every Intent built here carries FLAG_ACTIVITY_NEW_TASK, so the context passed in does not
 * have to be an activity. processNotice turns a numeric link type from a notice or push into a
 * call to one of these helpers or to ListLoanActivity.
 */
package com.mg.pandaloan.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mg.pandaloan.cover.cashbook.activity.CoverCashBookDetailActivity;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.modular.listloan.ListLoanActivity;
import com.mg.pandaloan.modular.login.LoginActivity;
import com.mg.pandaloan.modular.product.ProductWebActivity;
import com.mg.pandaloan.modular.verification.VerificationPersonInfoWebActivity;
import com.mg.pandaloan.ui.activity.MainActivity;
import com.mg.pandaloan.webview.GeneralWebActivity;
import com.orhanobut.logger.Logger;

/**
 * 页面跳转
 */

public class ViewGT {
    /**
     * A null or empty url returns without navigating. The plain web page always records
     * is_from_push as false.
     */
    public static void gotoGeneralWebActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, GeneralWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("is_from_push", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Behaves like gotoGeneralWebActivity, but also passes a title extra for the page header.
     */
    public static void gotoGeneralWebActivityWithTitle(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, GeneralWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        intent.putExtra("is_from_push", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This helper does not check the url for emptiness, and the push flag comes from the caller.
     */
    public static void gotoVerificationWebActivity(Context context, String url, boolean isFromPush, String title) {
        Intent intent = new Intent(context, VerificationPersonInfoWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        intent.putExtra("is_from_push", isFromPush);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * pid travels as a string: processNotice builds it by appending the int link id to "", so link
     * id 7 becomes "7".
     */
    public static void gotoProductDetailWebActivity(Context context, String url, String pid, String name, boolean isFromPush) {
        Intent intent = new Intent(context, ProductWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("pid", pid);
        intent.putExtra("product_name", name);
        intent.putExtra("is_from_push", isFromPush);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // SINGLE_TOP together with REORDER_TO_FRONT brings an existing instance of the screen
        // forward instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void gotoMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void gotoCashBookDetailActivity(Context context, CashBookRecord record) {
        Intent intent = new Intent(context, CoverCashBookDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null record still opens the detail screen, just without the "cashBookRecord" extra.
        if (record != null)
            intent.putExtra("cashBookRecord", record);
        context.startActivity(intent);
    }

    public static void processNotice(Context context, int linkType, int linkId, String linkUrl, String title, boolean isFromPush) {
        Logger.e("===", "type== " + linkType + "==typeid==" + linkId + "===url===" + linkUrl);
        // Link type 0 opens the main screen; 1 opens the product list for linkId; 2 opens the
        // product detail page at linkUrl with linkId as pid and title as its name; 3 opens linkUrl
        // in the general web page, where title is unused and an empty url does nothing. Any other
        // type is ignored. Example: type 2, id 7 starts ProductWebActivity with pid "7".
        if (linkType == 0) {
            gotoMainActivity(context);
        } else if (1 == linkType) {
            //跳转至产品列表页
            ListLoanActivity.start(context, title, linkId, isFromPush);
        } else if (2 == linkType) {
            //跳转至产品详情页
            ViewGT.gotoProductDetailWebActivity(context, linkUrl, linkId + "", title, isFromPush);
        } else if (3 == linkType) {
            //跳转至普通页面
            ViewGT.gotoGeneralWebActivity(context, linkUrl);
        }
    }

}

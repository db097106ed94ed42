/*
 * Singleton that builds request parameters for the backend and hands them to NetworkInterface.
 * Most page-data calls build a GraphQL query string by concatenating the arguments and post it to
 * graphql/query. The rest post plain form fields to their own endpoint names. Every call except
 * the image captcha and the log entry goes through connected() with POST, CacheMode.DEFAULT and
 * false, and the result comes back through the caller's callback. TAG is passed through unchanged
 * on every call.
 */
package com.mg.pandaloan.server.api;

import android.text.TextUtils;

import com.sellalin.baselibrary.net.HttpMethod;
import com.sellalin.baselibrary.net.ImageVerificationCodeResponseCallback;
import com.sellalin.baselibrary.net.ResponseCallback;
import com.lzy.okgo.cache.CacheMode;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.net.NetworkInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端API
 */
public class API {
    /**
     * Created on the first ins() call and reused after that.
     */
    private static API api;

    private static final String API_HOMEPAGE_SCHEME = "";

    //---------------------------------- 业务服务上行 接口-------------------------------//
    /** 图形验证码*/
    public static final String GET_VERIFICATION_CODE = "imageCaptchas";
    /** 短信验证码*/
    public static final String GET_SMX_CODE = "smsCaptcha";
    /** 登录*/
    public static final String LOGIN = "tokens";
    /** 客户信息验证*/
    public static final String VERIFACATION_USER_INFO = "clients";
    /** GRAPHQL 接口名称*/
    public static final String GET_GRAPHQL_SCHEME = "graphql/query";
    /** 友盟平台请求接口*/
    public static final String GET_UMENG_DEVICE = "tdDevices";
    /** 添加客户日志 */
    public static final String ADD_RECORD = "record";

    /**
     * Private, so ins() is the only way to get an instance.
     */
    private API() {}

    public static API ins() {
        if (api == null) {
            api = new API();
        }
        return api;
    }

    public void getRecommandProducts(String TAG, int pageId, int pageNumber, int pageSize, ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // One request fetches every home section. Only recommendProductsNew is paged, so pageSize
        // 10 and pageNumber 2 give recommendProductsNew(pageSize:10,pageNumber:2), while the other
        // sections are sent with no arguments.
        String query = "{ topNavs{id  title iconUrl url} " +
                "banner{id creditCeiling unit passRate url} " +
                "bannerNewsList{id description productName url} " +
                "midAds{name iconUrl url description productId}   " +
                "midNavs{id title subtitle iconUrl url productId} " +
                "recommendProductsNew(pageSize:"+pageSize+",pageNumber:"+pageNumber+"){id title description imgUrl url isNew firstTags secondTags } " +
                "topRightEntry{ title selectParam paramValue}  " +
                "}";
        dataMap.put("query",query);
        // pageId travels as its own map entry next to the query, not inside the GraphQL text.
        dataMap.put("pageId",pageId);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    public void getMoreRecommandProducts(String TAG, int pageId, int pageNumber, int pageSize, ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // Queries recommendProducts rather than the recommendProductsNew field used by the first
        // page, with the same field list and paging arguments.
        String query = "{ recommendProducts(pageSize:"+pageSize+",pageNumber:"+pageNumber+"){id title description imgUrl url isNew firstTags secondTags } }";
        dataMap.put("query",query);
        dataMap.put("pageId",pageId);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    public void getVerificationCode(String TAG, ImageVerificationCodeResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // The map is empty, and the captcha goes through getImageVerificationCode with its own
        // callback type instead of connected().
        NetworkInterface.ins().getImageVerificationCode(GET_VERIFICATION_CODE,TAG,dataMap,callback);
    }

    public void getSMSCode(String TAG,String phone,ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // The phone number is posted as given, and any format checks are left to the caller or
        // server.
        dataMap.put("phone",phone);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_SMX_CODE,TAG,dataMap,CacheMode.DEFAULT,false,callback);

    }

    /**
     * 登录
     * @param TAG
     * @param username 手机号
     * @param keyImageCapt 图片验证码
     * @param imageCapt 图片验证码
     * @param keySMSCapt 短信验证码
     * @param smsCapt 短信验证码
     * @param callback
     */
    public void login(String TAG,String username,String keyImageCapt,String imageCapt,String keySMSCapt,String smsCapt, ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("username",username);
        // The image captcha key and value are only sent when non-empty, so a login without an
        // image captcha omits both fields.
        if (!TextUtils.isEmpty(keyImageCapt)){
            dataMap.put("keyImageCapt", keyImageCapt);
        }
        if (!TextUtils.isEmpty(imageCapt)){
            dataMap.put("imageCapt", imageCapt);
        }
        // The SMS captcha key and value are always put, even when empty or null.
        dataMap.put("keySMSCapt", keySMSCapt);
        dataMap.put("smsCapt", smsCapt);
        NetworkInterface.ins().connected(HttpMethod.POST,LOGIN,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }



    public void getLoanOptionalInfo(String TAG,ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        String query = "{guarantees{id creditGuarantee} loanAmountRanges{id minAmount maxAmount} terms{id duration} selectOrders{id name}}";
        dataMap.put("query",query);
        // pageId is fixed to the optional page here, while the other page queries take it from the caller.
        dataMap.put("pageId",AppKey.PAGE_OPTIONCAL);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    /**
     * pageId is not sent here, unlike the home page queries, and all four filter ids go into the
     * query as bare numbers.
     */
    public void getLoanOptionalProducts(String TAG,int guaranteeId, int loanAmountRangeId, int term, int selectOrderId, int pageNumber, int pageSize, ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        String query = "{ recommendProducts(guaranteeId:"+guaranteeId+" ,loanAmountRangeId:"+loanAmountRangeId+",term:"+term+",selectOrderId:"+selectOrderId+",pageSize:"+pageSize+",pageNumber:"+pageNumber+"){id title description imgUrl url isNew firstTags secondTags} }";
        dataMap.put("query",query);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    public void verificationUserInfo(String TAG, String userId, String name, String idNo, String edu, String guarantee, String profession, ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();

        // These are plain form fields, not a GraphQL query, posted to the clients endpoint.
        dataMap.put("userId",userId);
        dataMap.put("name",name);
        dataMap.put("idNo",idNo);
        dataMap.put("edu",edu);
        dataMap.put("guarantee",guarantee);
        dataMap.put("profession",profession);
        NetworkInterface.ins().connected(HttpMethod.POST,VERIFACATION_USER_INFO,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    public void getProductsByType(String TAG,int productTypeId,ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // Filters by product type alone, with no paging arguments.
        String query = "{ recommendProducts(productTypeId:"+productTypeId+"){id title description imgUrl url isNew firstTags secondTags} }";
        dataMap.put("query",query);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    public void getProductsByRank(String TAG,String rank,int value,ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // rank becomes the argument name itself, so rank "x" with value 3 gives
        // recommendProducts(x:3).
        String query = "{ recommendProducts("+rank+":"+value+"){id title description imgUrl url isNew firstTags secondTags} }";
        dataMap.put("query",query);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    public void getUserInfo(String TAG,String userId,ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // userId goes into the query unquoted, so a digit string such as 42 reaches the server as
        // a number literal.
        String query = "{client (userId:"+userId+"){ id userId name }}";
        dataMap.put("query",query);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    public void addLog(String TAG, String logValue, String pid, int isWebview, String sessionId){
        // No callback is taken, and the arguments are passed on in NetworkInterface.addLog's own
        // order, with pid and isWebview ahead of TAG.
        NetworkInterface.ins().addLog(ADD_RECORD,pid,isWebview,TAG,logValue,sessionId);
    }

    public void getVersionAndShelteringLayerInfo(String TAG,String package_name,int platform_id,String channel_id,int version_code,ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // Only packageName is quoted. channelId, platformId and versionCode are inserted bare, so
        // platform_id 1 gives platformId:1.
        String query = "{versions (channelId:"+channel_id+",platformId:"+platform_id+",packageName:\""+package_name+"\",versionCode:"+version_code+") {id versionName versionCode changeLog downloadUrl isForced platformId maskSwitch}}";
        dataMap.put("query",query);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    /**
     * Takes the same filter arguments as the version query minus platformId, and asks only for
     * each tab's id and name.
     */
    public void getNavigationTab(String TAG,String package_name,String channel_id,int version_code,ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // package_name is sent quoted, and channel_id is inserted bare.
        String query = "{tabs (channelId:"+channel_id+",packageName:\""+package_name+"\",versionCode:"+version_code+") {id name }}";
        dataMap.put("query",query);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_GRAPHQL_SCHEME,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }

    public void getUmengSwitch(String TAG,String deviceId,String packageName,String channelId,ResponseCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        // Sent as plain form fields to the tdDevices endpoint rather than as a GraphQL query.
        dataMap.put("packageName",packageName);
        dataMap.put("deviceId",deviceId);
        dataMap.put("channelId",channelId);
        NetworkInterface.ins().connected(HttpMethod.POST,GET_UMENG_DEVICE,TAG,dataMap,CacheMode.DEFAULT,false,callback);
    }
}

/*
 * Carries the home-screen payload as a single Data object: ordered top entries, one banner, the
 * broadcast items under the banner, tool ads, small icon entries, recommended loans and a ranking
 * entry. Unlike the push-state result, it does not extend BaseResponse, so it holds only this
 * payload. Every field is set and read through plain accessors with no checks, so any of them may
 * be null when absent.
 */
package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.bean.AdvertisementBean;
import com.mg.pandaloan.server.bean.BannerBean;
import com.mg.pandaloan.server.bean.LoanBannerBean;
import com.mg.pandaloan.server.bean.LoanBean;
import com.mg.pandaloan.server.bean.LoanCarouselInfoBean;
import com.mg.pandaloan.server.bean.LoanToolBean;
import com.mg.pandaloan.server.bean.RankBean;

import java.io.Serializable;
import java.util.List;

public class RecommandResult implements Serializable {
//首页接口集合
    private static final long serialVersionUID = -6787650464251166958L;
    private Data data;
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Fields are package-private, so code in this package can reach them directly as well as
     * through the accessors.
     */
    public static class Data {
        List<BannerBean> topNavs;//首页顶部入口集合（有顺序）
        LoanBannerBean banner;//首页轮播图
        List<LoanCarouselInfoBean> bannerNewsList;//首页轮播下的广播
        List<LoanToolBean> midAds;//首页工具广告
        List<AdvertisementBean> midNavs;//首页小图标入口（链接形式，和一般模块一样）

        List<LoanBean> recommendProductsNew;//首页推荐贷款
        RankBean topRightEntry;//实名排行榜

        public List<BannerBean> getTopNavs() {
            return topNavs;
        }

        public void setTopNavs(List<BannerBean> topNavs) {
            this.topNavs = topNavs;
        }

        public LoanBannerBean getBanner() {
            return banner;
        }

        public void setBanner(LoanBannerBean banner) {
            this.banner = banner;
        }

        public List<LoanCarouselInfoBean> getBannerNewsList() {
            return bannerNewsList;
        }

        public void setBannerNewsList(List<LoanCarouselInfoBean> bannerNewsList) {
            this.bannerNewsList = bannerNewsList;
        }

        public List<LoanToolBean> getMidAds() {
            return midAds;
        }

        public void setMidAds(List<LoanToolBean> midAds) {
            this.midAds = midAds;
        }

        public List<AdvertisementBean> getMidNavs() {
            return midNavs;
        }

        public void setMidNavs(List<AdvertisementBean> midNavs) {
            this.midNavs = midNavs;
        }

        /**
         * The getter and setter are named for recommendProducts while the field is
         * recommendProductsNew, so anything that maps by accessor name sees a different key than
         * anything that maps by field name.
         */
        public List<LoanBean> getRecommendProducts() {
            return recommendProductsNew;
        }

        public void setRecommendProducts(List<LoanBean> recommendProductsNew) {
            this.recommendProductsNew = recommendProductsNew;
        }

        public RankBean getTopRightEntry() {
            return topRightEntry;
        }

        public void setTopRightEntry(RankBean topRightEntry) {
            this.topRightEntry = topRightEntry;
        }
    }

}

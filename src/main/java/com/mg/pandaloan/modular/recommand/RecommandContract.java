/*
 * MVP contract for the recommend tab. Each section of the home answer has its own view call, and
 * the middle banner arrives together with its ticker lines so the two stay in step.
 * loadRecommandInfo and refresh both take a page number and a page size. isActive lets a caller
 * check that the view still exists before delivering, and four state calls cover loading, content,
 * empty, and an error with its code and message.
 */
package com.mg.pandaloan.modular.recommand;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;
import com.mg.pandaloan.server.bean.AdvertisementBean;
import com.mg.pandaloan.server.bean.BannerBean;
import com.mg.pandaloan.server.bean.LoanBannerBean;
import com.mg.pandaloan.server.bean.LoanBean;
import com.mg.pandaloan.server.bean.LoanCarouselInfoBean;
import com.mg.pandaloan.server.bean.LoanToolBean;
import com.mg.pandaloan.server.bean.RankBean;

import java.util.List;

/**
 * Contract between the recommend tab and its presenter, which hands each section of the home
 * payload to the view.
 */
public interface RecommandContract {
    interface View extends BaseView<Presenter> {
        void showTopBanner(List<BannerBean> bannerBeanList);

        void showMidderBanner(LoanBannerBean loanBannerBean, List<LoanCarouselInfoBean> loanCarouselInfoList);

        void showLoanTool(List<LoanToolBean> loanToolBeanList);

        void showAdvertisement(List<AdvertisementBean> advertisementBeanList);

        void showFirstRecommandInfo(List<LoanBean> loanBeanList);

        /**
         * RankBean carries the selectParam and paramValue that
         * ListLoanContract.Presenter.getProductsByRank takes.
         */
        void setRankData(RankBean data);

        void showLoading();

        void showContent();

        void showEmptyView();

        void showErrorView(int errorCode, String errorMessage);

        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void loadRecommandInfo(int page, int pageSize);

        void refresh(int page, int pageSize);
    }
}

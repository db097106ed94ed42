package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.bean.NavigationBean;

import java.io.Serializable;
import java.util.List;

/**
 * The main screen's tabs for this channel, in order; UserManager stores the raw answer.
 */
public class NavigationTabResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * List order is the tab order on the main screen; null, not empty, when the key is
         * missing.
         */
        List<NavigationBean> tabs;

        public List<NavigationBean> getTabs() {
            return tabs;
        }
    }
}

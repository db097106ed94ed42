/*
 * Read-only holder of the list answer. It has no setters, so data and recommendProducts keep
 * whatever the JSON binding put there, and either is null when the answer lacks it.
 */
package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.bean.LoanBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the category and rank lists: {"data":{"recommendProducts":[...]}}.
 */
public class ListLoanResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        List<LoanBean> recommendProducts;

        public List<LoanBean> getRecommendProducts() {
            return recommendProducts;
        }
    }
}

/*
 * Read-only holder of the filter answer. The four lists under data have no setters, so each keeps
 * what the JSON binding set and is null when its key is missing from the answer.
 */
package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.bean.LoanGuaranteeBean;
import com.mg.pandaloan.server.bean.LoanOrderByBean;
import com.mg.pandaloan.server.bean.LoanRangeBean;
import com.mg.pandaloan.server.bean.LoanTermBean;

import java.io.Serializable;
import java.util.List;

/**
 * Filter options of the loan tab: guarantees, amount ranges, terms and sort orders.
 */
public class OptionalConditionResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The field names match the answer's keys. A binder that maps by field name, such as Gson
         * in Convert, leaves a renamed field null.
         */
        List<LoanGuaranteeBean> guarantees;
        List<LoanRangeBean> loanAmountRanges;
        List<LoanTermBean> terms;
        List<LoanOrderByBean> selectOrders;

        public List<LoanGuaranteeBean> getGuarantees() {
            return guarantees;
        }

        public List<LoanRangeBean> getLoanAmountRanges() {
            return loanAmountRanges;
        }

        public List<LoanTermBean> getTerms() {
            return terms;
        }

        public List<LoanOrderByBean> getSelectOrders() {
            return selectOrders;
        }
    }
}

/*
 * Holds points history grouped by month. Each item has a year and a month plus that month's
 * entries, and each entry is a title, an operation date and a quantity, all kept as strings.
 */
package com.sellerix.selrelor.model.integral;

import java.util.List;

/**
 * 积分明细, 按年月分组 (IntegralH5/SearchMyIntegralDtl)
 */
public class IntegraListAllInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int year;
        private int month;
        private List<IntegralDtlsBean> integralDtls;

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public List<IntegralDtlsBean> getIntegralDtls() {
            return integralDtls;
        }

        public static class IntegralDtlsBean {
            private String integralTitle;
            private String operationDate;
            /**
             * quantity is a String, so totals need parsing, for example Integer.parseInt on each
             * entry. Non-numeric text makes parseInt throw NumberFormatException.
             */
            private String quantity;

            public String getIntegralTitle() {
                return integralTitle;
            }

            public String getOperationDate() {
                return operationDate;
            }

            public String getQuantity() {
                return quantity;
            }
        }
    }
}

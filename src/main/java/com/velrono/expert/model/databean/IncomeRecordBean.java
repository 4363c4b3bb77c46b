package com.velrono.expert.model.databean;

import java.util.List;

/**
 * queryIncomeHis 返回: {"code":"200","data":[{taskName, incomeTime, income, flag(1 增加), logoUrl}]}
 */
public class IncomeRecordBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Logs only the entry count; null data prints 0.
        return "IncomeRecordBean{data=" + (data == null ? 0 : data.size()) + "}";
    }

    public static class DataBean {
        private String taskName;
        private String incomeTime;
        /**
         * income is kept as the text the server sends, not as a number.
         */
        private String income;
        /**
         * flag 1 means the income was added.
         */
        private int flag;
        private String logoUrl;

        public String getTaskName() {
            return taskName;
        }

        public String getIncomeTime() {
            return incomeTime;
        }

        public String getIncome() {
            return income;
        }

        public int getFlag() {
            return flag;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}

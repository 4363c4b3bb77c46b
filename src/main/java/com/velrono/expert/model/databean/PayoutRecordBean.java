package com.velrono.expert.model.databean;

import java.util.List;

/**
 * queryWithdrawHis 返回: {"code":"200","data":[{withdrawName, withdrawTime, status, income,
 * statusType(1..4), withdrawType(1 话费, 2 支付宝, 3 微信)}]}
 */
public class PayoutRecordBean {
    /**
     * Null when the reply has no data array; toString prints it as size 0.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PayoutRecordBean{data=" + (data == null ? 0 : data.size()) + "}";
    }

    public static class DataBean {
        private String withdrawName;
        private String withdrawTime;
        private String status;
        private String income;
        /**
         * 1 to 4, as in the class comment; RecordAdapter picks the row colour from it.
         */
        private int statusType;
        private int withdrawType;

        public String getWithdrawName() {
            return withdrawName;
        }

        public String getWithdrawTime() {
            return withdrawTime;
        }

        public String getStatus() {
            return status;
        }

        public String getIncome() {
            return income;
        }

        public int getStatusType() {
            return statusType;
        }

        public int getWithdrawType() {
            return withdrawType;
        }
    }
}

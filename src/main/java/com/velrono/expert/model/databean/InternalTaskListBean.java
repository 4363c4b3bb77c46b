package com.velrono.expert.model.databean;

import java.util.List;

/**
 * queryTaskList 返回: {"code":"200","data":[{id, taskId, taskName, logoUrl, taskTag, income,
 * amount, goUrl, status, statusFlag, isChecked}]}
 */
public class InternalTaskListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Logs only the entry count; null data prints 0.
        return "InternalTaskListBean{data=" + (data == null ? 0 : data.size()) + "}";
    }

    public static class DataBean {
        private String id;
        private String taskId;
        private String taskName;
        private String logoUrl;
        private String taskTag;
        /**
         * income and status stay text as the server sends them.
         */
        private String income;
        /**
         * amount, statusFlag and isChecked are ints and stay 0 when missing.
         */
        private int amount;
        private String goUrl;
        private String status;
        private int statusFlag;
        private int isChecked;

        public String getId() {
            return id;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getTaskTag() {
            return taskTag;
        }

        public String getIncome() {
            return income;
        }

        public int getAmount() {
            return amount;
        }

        public String getGoUrl() {
            return goUrl;
        }

        public String getStatus() {
            return status;
        }

        public int getStatusFlag() {
            return statusFlag;
        }

        public int getIsChecked() {
            return isChecked;
        }
    }
}

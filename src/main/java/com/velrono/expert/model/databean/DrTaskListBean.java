package com.velrono.expert.model.databean;

import java.io.Serializable;
import java.util.List;

/**
 * DR SDK 任务列表: {"deep":{"deephot":[ValidBean]},"table":{"valid":[ValidBean]}}
 */
public class DrTaskListBean {
    /**
     * deep.deephot and table.valid hold the same ValidBean type. Either one may be missing and is
     * then null.
     */
    private DeepBean deep;
    private TableBean table;

    public DeepBean getDeep() {
        return deep;
    }

    public TableBean getTable() {
        return table;
    }

    public static class DeepBean {
        private List<TableBean.ValidBean> deephot;

        public List<TableBean.ValidBean> getDeephot() {
            return deephot;
        }
    }

    public static class TableBean {
        private List<ValidBean> valid;

        public List<ValidBean> getValid() {
            return valid;
        }

        /**
         * Serializable, so an entry can be put in an Intent or Bundle.
         */
        public static class ValidBean implements Serializable {
            /**
             * adid is text here, while the SDK's ad_click table stores adid as an integer.
             */
            private String adid;
            private String cid;
            private String title;
            private String icon;
            private String score;
            private String text1;
            private String text2;
            private String intro;
            private String psize;
            private String url;
            private String android_url;
            private String process_name;
            private String active_time;
            private String curr_note;
            /**
             * runtime and active_num are ints, and both stay 0 when missing. active_time stays
             * text.
             */
            private int runtime;
            private int active_num;

            public String getAdid() {
                return adid;
            }

            public String getCid() {
                return cid;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getScore() {
                return score;
            }

            public String getText1() {
                return text1;
            }

            public String getText2() {
                return text2;
            }

            public String getIntro() {
                return intro;
            }

            public String getPsize() {
                return psize;
            }

            public String getUrl() {
                return url;
            }

            public String getAndroid_url() {
                return android_url;
            }

            public String getProcess_name() {
                return process_name;
            }

            public String getActive_time() {
                return active_time;
            }

            public String getCurr_note() {
                return curr_note;
            }

            public int getRuntime() {
                return runtime;
            }

            public int getActive_num() {
                return active_num;
            }
        }
    }
}

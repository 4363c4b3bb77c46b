package com.velrono.expert.model.databean;

import java.io.Serializable;

/**
 * doPanicBuying 返回: {"code":"200","data":{"id":"...","taskDetailVo":{taskId, taskDesc, stepUrl,
 * fields, imagesNum, isUpload}}}; fields 是 FieldsBean 数组的 JSON 字符串.
 */
public class InternalDoPanicBuyingBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, so the result can be passed in an Intent or Bundle.
     */
    public static class DataBean implements Serializable {
        private String id;
        private TaskDetailVoBean taskDetailVo;

        public String getId() {
            return id;
        }

        public TaskDetailVoBean getTaskDetailVo() {
            return taskDetailVo;
        }

        public static class TaskDetailVoBean implements Serializable {
            private String taskId;
            private String taskDesc;
            /** 步骤图片地址, 以 # 分隔 */
            private String stepUrl;
            /** [{"name","label","placeholder","type"}] 的 JSON 字符串 */
            private String fields;
            /**
             * imagesNum and isUpload are ints, and both stay 0 when missing.
             */
            private int imagesNum;
            private int isUpload;

            public String getTaskId() {
                return taskId;
            }

            public String getTaskDesc() {
                return taskDesc;
            }

            public String getStepUrl() {
                return stepUrl;
            }

            public String getFields() {
                return fields;
            }

            public int getImagesNum() {
                return imagesNum;
            }

            public int getIsUpload() {
                return isUpload;
            }

            /**
             * No field here has this type. It is the element type used when parsing fields.
             */
            public static class FieldsBean {
                private String name;
                private String label;
                private String placeholder;
                private String type;

                public String getName() {
                    return name;
                }

                public String getLabel() {
                    return label;
                }

                public String getPlaceholder() {
                    return placeholder;
                }

                public String getType() {
                    return type;
                }
            }
        }
    }
}

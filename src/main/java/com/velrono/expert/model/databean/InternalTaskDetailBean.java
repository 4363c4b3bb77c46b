package com.velrono.expert.model.databean;

/**
 * queryTaskDetail 返回: {"code":"200","data":{taskId, taskDesc, stepUrl, fields, imagesNum, isUpload}}
 */
public class InternalTaskDetailBean {
    /**
     * queryTaskDetail's data has the same fields as doPanicBuying's taskDetailVo, so that type is
     * reused.
     */
    private InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean data;

    public InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean getData() {
        return data;
    }
}

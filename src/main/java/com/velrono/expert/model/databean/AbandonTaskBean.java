package com.velrono.expert.model.databean;

/**
 * doAbandonTask 返回: {"code":"200"}
 */
public class AbandonTaskBean {
    /**
     * code is a string; "200" means success.
     */
    private String code;

    public String getCode() {
        return code;
    }
}

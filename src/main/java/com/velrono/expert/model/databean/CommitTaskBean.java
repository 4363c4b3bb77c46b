package com.velrono.expert.model.databean;

/**
 * doProve 返回: {"code":"200"}
 */
public class CommitTaskBean {
    /**
     * code is a string; "200" means success.
     */
    private String code;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "CommitTaskBean{code=" + code + "}";
    }
}

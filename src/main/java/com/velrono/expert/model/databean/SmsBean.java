package com.velrono.expert.model.databean;

/**
 * doSms 返回: {"code":"200","message":"..."}
 */
public class SmsBean {
    /**
     * A String here, so compare against "200", not the number 200.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

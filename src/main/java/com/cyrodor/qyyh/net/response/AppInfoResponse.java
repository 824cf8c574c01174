/*
 * Gson fills these fields from JSON keys with the same names (code, message, data, and name and
 * iconUrl inside data); there are no setters, and an absent key leaves null or 0.
 */
package com.cyrodor.qyyh.net.response;

/**
 * The news service's answer to the signed app request.
 */
public class AppInfoResponse {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String iconUrl;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}

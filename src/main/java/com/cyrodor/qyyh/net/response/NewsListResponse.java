package com.cyrodor.qyyh.net.response;

/**
 * A page of short videos from the news service, with its message.
 */
public class NewsListResponse extends SmallVideoListResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}

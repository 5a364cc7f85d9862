/*
 * Carries a server id with an optional cursor and page limit for fetching the server's channels
 * page by page. Unlike the other paging params here, it has no setters, so every value is fixed at
 * construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.NimLog;

public class QChatGetUncategorizedChannelsByPageParam {


    private static final String TAG = "QChatGetUncategorizedChannelsByPageParam";

    private final long serverId;

    private String cursor;

    /**
     * 每次拉取限制的数量
     */
    private Integer limit;

    /**
     * Delegates with a serverId of 0, so an object made this way fails isValid.
     */
    private QChatGetUncategorizedChannelsByPageParam() {
        this(0);
    }

    public QChatGetUncategorizedChannelsByPageParam(long serverId) {
        this.serverId = serverId;
    }

    public QChatGetUncategorizedChannelsByPageParam(long serverId, String cursor, Integer limit) {
        this.serverId = serverId;
        this.cursor = cursor;
        this.limit = limit;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getServerId() {
        return serverId;
    }


    /**
     * Rejects a serverId of zero or below. cursor and limit are not checked.
     */
    public boolean isValid() {

        if (serverId <= 0) {
            NimLog.e(TAG, "serverId is invalid");
            return false;
        }
        return true;
    }

    public String getCursor() {
        return cursor;
    }

    public Integer getLimit() {
        return limit;
    }

}

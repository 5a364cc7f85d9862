/*
 * Carries a server id for fetching the server's muted members page by page, plus an optional
 * cursor and page limit that have setters while the id stays fixed from construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.NimLog;

public class QChatGetServerMuteMemberByPageParam {

    private final static String TAG = "QChatGetServerMuteMemberByPageParam";

    private final long serverId;

    private String cursor;

    /**
     * 每次拉取限制的数量 [非必填]
     */
    private Integer limit;

    /**
     * Private, and sets serverId to 0, which isValid rejects.
     */
    private QChatGetServerMuteMemberByPageParam() {
        this.serverId = 0;
    }

    public QChatGetServerMuteMemberByPageParam(long serverId) {
        this.serverId = serverId;
    }

    public QChatGetServerMuteMemberByPageParam(long serverId, String cursor, Integer limit) {
        this.serverId = serverId;
        this.cursor = cursor;
        this.limit = limit;
    }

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

    /**
     * Null when no limit was given; isValid does not check it.
     */
    public Integer getLimit() {
        return limit;
    }

    public long getServerId() {
        return serverId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}

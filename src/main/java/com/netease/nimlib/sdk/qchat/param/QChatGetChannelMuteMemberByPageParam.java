/*
 * Carries a server id and a channel id for fetching the channel's muted members page by page, with
 * an optional cursor and page limit. The two ids are final and set only by a constructor, while
 * cursor and limit have setters. The same object can therefore move on to a later page by updating
 * the cursor.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.NimLog;

public class QChatGetChannelMuteMemberByPageParam {

    private final static String TAG = "QChatGetChannelMuteMemberByPageParam";

    private final long serverId;

    private final long channelId;

    private String cursor;

    /**
     * 每次拉取限制的数量 [非必填]
     */
    private Integer limit;

    private QChatGetChannelMuteMemberByPageParam() {
        this.serverId = 0;
        this.channelId = 0;
    }

    public QChatGetChannelMuteMemberByPageParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public QChatGetChannelMuteMemberByPageParam(long serverId, long channelId, String cursor, Integer limit) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.cursor = cursor;
        this.limit = limit;
    }

    /**
     * Checks serverId before channelId and returns at the first value of zero or below, so only
     * one error is logged; cursor and limit may be null.
     */
    public boolean isValid() {
        if (serverId <= 0) {
            NimLog.e(TAG, "serverId is invalid");
            return false;
        }
        if (channelId <= 0) {
            NimLog.e(TAG, "channelId is invalid");
            return false;
        }
        return true;
    }


    public long getChannelId() {
        return channelId;
    }

    public String getCursor() {
        return cursor;
    }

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

/*
 * Holds the arguments for muting or unmuting a set of accounts in one channel of a server: server
 * and channel ids, an operate type, the account id list, a duration, and an optional postscript
 * and notify scope. Values come in through either public constructor or the setters. isValid reads
 * whatever the fields hold when it is called, so it should run after the last setter. The getters
 * return the stored values as they are, including the same list reference that was passed in.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteNotifyScope;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

public class QChatChannelMuteParam {

    private final static String TAG = "QChatChannelMuteParam";

    /**
     * Zero here, and in channelId and duration, is the default that isValid rejects, so an object
     * that never receives one of these values fails the check.
     */
    private long serverId = 0;

    private long channelId = 0;

    private QChatMuteOperateType operateType = null;

    private List<String> muteAccountIds = null;

    private long duration = 0;

    /**
     * [非必填]
     */
    private String postscript;

    /**
     * [非必填]
     */
    private QChatMuteNotifyScope notifyType;

    /**
     * Private, so outside code must pass values through a public constructor; this one leaves
     * every field at its declared default.
     */
    private QChatChannelMuteParam() {}


    /**
     * Leaves postscript and notifyType null, and isValid still passes without them.
     */
    public QChatChannelMuteParam(long serverId, long channelId, QChatMuteOperateType operateType, List<String> muteAccountIds, long duration) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
    }

    public QChatChannelMuteParam(long serverId, long channelId, QChatMuteOperateType operateType, List<String> muteAccountIds, long duration, String postscript, QChatMuteNotifyScope notifyType) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
        this.postscript = postscript;
        this.notifyType = notifyType;
    }


    /**
     * Required: serverId and channelId above zero, operateType set, at least one account id, and
     * duration above zero. Checks stop at the first failure, so only that field goes to NimLog.e.
     * postscript and notifyType are never checked.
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

        if (operateType == null) {
            NimLog.e(TAG, "operateType is invalid");
            return false;
        }

        if (muteAccountIds == null || muteAccountIds.isEmpty()) {
            NimLog.e(TAG, "muteAccountIds is invalid");
            return false;
        }

        if (duration <= 0) {
            NimLog.e(TAG, "duration is invalid");
            return false;
        }
        return true;
    }


    public long getChannelId() {
        return channelId;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns the list held by the field, so any change a caller makes to that list after setting
     * it is also seen by isValid.
     */
    public List<String> getMuteAccountIds() {
        return muteAccountIds;
    }

    public QChatMuteNotifyScope getNotifyType() {
        return notifyType;
    }

    public QChatMuteOperateType getOperateType() {
        return operateType;
    }

    public String getPostscript() {
        return postscript;
    }

    public long getServerId() {
        return serverId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMuteAccountIds(List<String> muteAccountIds) {
        this.muteAccountIds = muteAccountIds;
    }

    public void setNotifyType(QChatMuteNotifyScope notifyType) {
        this.notifyType = notifyType;
    }

    public void setOperateType(QChatMuteOperateType operateType) {
        this.operateType = operateType;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }
}

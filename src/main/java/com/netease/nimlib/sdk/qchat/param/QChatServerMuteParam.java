/*
 * Holds the arguments for muting or unmuting a set of accounts across a whole server: server id,
 * operate type, account id list and duration, plus an optional postscript and notify scope. The
 * four required values are final and set only by a constructor, and only the two optional ones
 * have setters. isValid checks the required values and logs the first one that fails.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteNotifyScope;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

public class QChatServerMuteParam {


    private final static String TAG = "QChatServerMuteParam";

    private final long serverId;

    private final QChatMuteOperateType operateType;

    private final List<String> muteAccountIds;

    private final long duration;

    /**
     * [非必填]
     */
    private String postscript;

    /**
     * [非必填]
     */
    private QChatMuteNotifyScope notifyType;

    /**
     * Private; sets every final field to a value that isValid rejects.
     */
    private QChatServerMuteParam() {
        this.serverId = 0;
        this.operateType = null;
        this.muteAccountIds = null;
        this.duration = 0;
    }


    public QChatServerMuteParam(long serverId, QChatMuteOperateType operateType, List<String> muteAccountIds, long duration) {
        this.serverId = serverId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
    }

    public QChatServerMuteParam(long serverId, QChatMuteOperateType operateType, List<String> muteAccountIds, long duration, String postscript, QChatMuteNotifyScope notifyType) {
        this.serverId = serverId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
        this.postscript = postscript;
        this.notifyType = notifyType;
    }


    /**
     * Checks run in field order and stop at the first failure. For example, serverId 5, a set
     * operateType and an empty list log only "muteAccountIds is invalid" and return false without
     * looking at duration. postscript and notifyType are never checked.
     */
    public boolean isValid() {
        if (serverId <= 0) {
            NimLog.e(TAG, "serverId is invalid");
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


    public long getDuration() {
        return duration;
    }

    /**
     * Returns the list given to the constructor itself, so later changes to that list show up here
     * and in isValid.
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

    public void setNotifyType(QChatMuteNotifyScope notifyType) {
        this.notifyType = notifyType;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }
}

package com.netease.nimlib.sdk.qchat.enums;

/**
 * Who is notified of a mute: everyone, or only the muted accounts.
 */
public enum QChatMuteNotifyScope {
    ALL,
    MUTED_ONLY
}

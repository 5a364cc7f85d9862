package com.netease.nimlib.sdk.qchat.enums;

/**
 * Whether a mute request mutes or unmutes its accounts.
 */
public enum QChatMuteOperateType {
    MUTE,
    UNMUTE
}

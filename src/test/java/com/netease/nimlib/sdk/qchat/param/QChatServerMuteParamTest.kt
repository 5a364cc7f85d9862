/*
 * Checks QChatServerMuteParam.isValid with one valid case, then cases that each pass the earlier
 * fields and break the next: serverId 0, no operateType, no accounts, duration 0.
 */
package com.netease.nimlib.sdk.qchat.param

import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType.MUTE
import org.junit.Test

class QChatServerMuteParamTest : QChatValidity("QChatServerMuteParam") {
    @Test fun isValid() {
        expect(null, QChatServerMuteParam(1, MUTE, listOf("a"), 1)::isValid)
        expect("serverId is invalid", QChatServerMuteParam(0, null, null, 0)::isValid)
        expect("operateType is invalid", QChatServerMuteParam(1, null, listOf(), 0)::isValid)
        expect("muteAccountIds is invalid", QChatServerMuteParam(1, MUTE, listOf(), 0)::isValid)
        expect("duration is invalid", QChatServerMuteParam(1, MUTE, listOf("a"), 0)::isValid)
    }
}

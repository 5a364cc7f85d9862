/*
 * Runs QChatChannelMuteParam.isValid through expect once with every field valid, then once per
 * field; each case fixes the fields before it so only the next one fails.
 */
package com.netease.nimlib.sdk.qchat.param

import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType.MUTE
import org.junit.Test

class QChatChannelMuteParamTest : QChatValidity("QChatChannelMuteParam") {
    @Test fun isValid() {
        expect(null, QChatChannelMuteParam(1, 2, MUTE, listOf("a"), 1)::isValid)
        // All fields are invalid here, yet serverId is the expected message.
        expect("serverId is invalid", QChatChannelMuteParam(0, 0, null, null, 0)::isValid)
        expect("channelId is invalid", QChatChannelMuteParam(1, 0, null, null, 0)::isValid)
        expect("operateType is invalid", QChatChannelMuteParam(1, 2, null, listOf(), 0)::isValid)
        expect("muteAccountIds is invalid", QChatChannelMuteParam(1, 2, MUTE, listOf(), 0)::isValid)
        expect("duration is invalid", QChatChannelMuteParam(1, 2, MUTE, listOf("a"), 0)::isValid)
    }
}

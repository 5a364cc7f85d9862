/*
 * Checks QChatGetChannelMuteMemberByPageParam.isValid: valid with ids 1 and 2, a zero serverId
 * reported before channelId, then a zero channelId alone.
 */
package com.netease.nimlib.sdk.qchat.param

import org.junit.Test

class QChatGetChannelMuteMemberByPageParamTest : QChatValidity("QChatGetChannelMuteMemberByPageParam") {
    @Test fun isValid() {
        expect(null, QChatGetChannelMuteMemberByPageParam(1, 2)::isValid)
        expect("serverId is invalid", QChatGetChannelMuteMemberByPageParam(0, 0)::isValid)
        expect("channelId is invalid", QChatGetChannelMuteMemberByPageParam(1, 0)::isValid)
    }
}

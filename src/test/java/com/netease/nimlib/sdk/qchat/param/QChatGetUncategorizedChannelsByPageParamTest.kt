/*
 * Checks QChatGetUncategorizedChannelsByPageParam.isValid: a serverId of 1 passes and 0 yields
 * "serverId is invalid".
 */
package com.netease.nimlib.sdk.qchat.param

import org.junit.Test

class QChatGetUncategorizedChannelsByPageParamTest : QChatValidity("QChatGetUncategorizedChannelsByPageParam") {
    @Test fun isValid() {
        expect(null, QChatGetUncategorizedChannelsByPageParam(1)::isValid)
        expect("serverId is invalid", QChatGetUncategorizedChannelsByPageParam(0)::isValid)
    }
}

/*
 * Checks QChatGetServerMuteMemberByPageParam.isValid: a serverId of 1 passes and 0 yields
 * "serverId is invalid".
 */
package com.netease.nimlib.sdk.qchat.param

import org.junit.Test

class QChatGetServerMuteMemberByPageParamTest : QChatValidity("QChatGetServerMuteMemberByPageParam") {
    @Test fun isValid() {
        expect(null, QChatGetServerMuteMemberByPageParam(1)::isValid)
        expect("serverId is invalid", QChatGetServerMuteMemberByPageParam(0)::isValid)
    }
}

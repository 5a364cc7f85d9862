package com.netease.nimlib.sdk.qchat.param

import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
abstract class QChatValidity(private val tag: String) {
    /** true with nothing logged, or false with only [msg] logged under the tag */
    fun expect(msg: String?, isValid: () -> Boolean) {
        ShadowLog.reset()
        assertEquals(msg == null, isValid())
        assertEquals(listOfNotNull(msg), ShadowLog.getLogsForTag(tag).map { it.msg })
    }
}

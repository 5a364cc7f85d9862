/*
 * Checks SimpleGLThread's two ways of running work: the suspending post, which allows one pending
 * job at a time, and postJob together with destroy.
 */
package com.meldatra.beauty.beauty

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleGLThreadTest {

    @Test
    fun postResumesZeroAfterTheJobAndMinusOneWhileOneIsPending() = runBlocking {
        val glThread = SimpleGLThread()
        val release = CountDownLatch(1)
        var ran = false
        // Dispatchers.Default keeps the blocked job off runBlocking's thread, so the test can post
        // again while it waits.
        val first = async(Dispatchers.Default) { glThread.post { release.await(); ran = true } }
        // Waits for hasTask so the second post sees the first as pending.
        while (!glThread.hasTask.get()) Thread.sleep(1)
        assertEquals(-1, glThread.post {})
        release.countDown()
        assertEquals(0, first.await())
        assertTrue(ran)
    }

    @Test
    fun destroyEndsTheThreadAfterTheJobsBeforeIt() {
        val glThread = SimpleGLThread()
        val before = CountDownLatch(1)
        val after = CountDownLatch(1)
        glThread.postJob { before.countDown() }
        glThread.destroy()
        // Posted after destroy, this job must not run within 200 ms.
        glThread.postJob { after.countDown() }
        assertTrue(before.await(5, TimeUnit.SECONDS))
        assertFalse(after.await(200, TimeUnit.MILLISECONDS))
    }
}

/*
 * Runs jobs on one background HandlerThread that owns its own EGL context, made current on a 1x1
 * offscreen surface, so the jobs can issue GL calls. Setup is queued first in init, so any job
 * posted later runs after the context exists, and destroy queues the release before quitting the
 * looper.
 */
package com.meldatra.beauty.beauty

import android.os.Handler
import android.os.HandlerThread

import io.agora.rtc.gdp.EglCore
import io.agora.rtc.gdp.OffscreenSurface

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.suspendCancellableCoroutine

class SimpleGLThread {

    companion object {
        val ins by lazy { SimpleGLThread() }
    }

    /**
     * Set while a job from post is queued or running, so only one such job is pending at a time;
     * postJob does not check or set it.
     */
    val hasTask = AtomicBoolean(false)

    fun postJob(runnable: Runnable) {
        mHandler.post(runnable)
    }

    suspend fun post(runnable: Runnable): Int {
        return suspendCancellableCoroutine {
            // Another task is still pending: report busy with -1
            if (!hasTask.compareAndSet(false, true)) {
                it.resume(-1) {
                }
                return@suspendCancellableCoroutine
            }
            // The flag is cleared only after the runnable returns, and only then does the caller
            // resume with 0.
            mHandler.post {
                runnable.run()
                hasTask.set(false)
                it.resume(0) {
                }
            }

        }
    }

    private var mOffscreenSurface: OffscreenSurface? = null
    private var mCore: EglCore? = null
    private val mHandler: Handler


    init {
        val thread = HandlerThread("beauty").apply { start() }
        mHandler = Handler(thread.looper)
        mHandler.post {
            mCore = EglCore()
            mOffscreenSurface = OffscreenSurface(mCore, 1, 1).also { it.makeCurrent() }
        }
    }


    fun destroy() {
        mHandler.post {
            mOffscreenSurface?.release()
            mCore?.release()
            mHandler.looper.quit()
        }
    }

}

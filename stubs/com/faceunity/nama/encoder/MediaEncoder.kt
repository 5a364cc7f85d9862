// Replacement for the beauty SDK's recording encoders (com.faceunity.nama.encoder), which no
// registry serves: the base of the video and audio encoders, on Android's MediaCodec. Each one
// runs its codec on a thread of its own while recording.
package com.faceunity.nama.encoder

import android.media.MediaCodec

abstract class MediaEncoder(
    muxer: MediaMuxerWrapper?,
    private val listener: MediaEncoderListener
) : Runnable {

    interface MediaEncoderListener {
        fun onPrepared(encoder: MediaEncoder)

        fun onStopped(encoder: MediaEncoder?)
    }

    private val muxer: MediaMuxerWrapper = muxer!!.also { it.addEncoder(this) }
    protected lateinit var codec: MediaCodec
    @Volatile
    private var isCapturing = false
    private var trackIndex = -1
    private val bufferInfo = MediaCodec.BufferInfo()

    /** Returns the configured and started codec. */
    protected abstract fun createCodec(): MediaCodec

    /** Gives the codec input while recording; waits a little when there is none. */
    protected abstract fun feed()

    protected abstract fun endStream()

    protected open fun release() {}

    fun prepare() {
        codec = createCodec()
        listener.onPrepared(this)
    }

    fun startRecording() {
        isCapturing = true
        Thread(this, javaClass.simpleName).start()
    }

    fun stopRecording() {
        isCapturing = false
    }

    override fun run() {
        while (isCapturing) {
            feed()
            drain(false)
        }
        endStream()
        drain(true)
        codec.stop()
        codec.release()
        release()
        muxer.encoderStopped()
        listener.onStopped(this)
    }

    /** Hands what the codec has encoded to the muxer; at the end, waits a bounded time for its end of stream. */
    private fun drain(toEnd: Boolean) {
        var tries = 0
        while (true) {
            val index = codec.dequeueOutputBuffer(bufferInfo, 10_000)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!toEnd || ++tries > 10) return
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(codec.outputFormat)
            } else if (index >= 0) {
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && bufferInfo.size > 0) {
                    muxer.writeSampleData(trackIndex, codec.getOutputBuffer(index)!!, bufferInfo)
                }
                codec.releaseOutputBuffer(index, false)
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            }
        }
    }
}

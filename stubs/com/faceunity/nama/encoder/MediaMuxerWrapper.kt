// Replacement for the beauty SDK's recording encoders (com.faceunity.nama.encoder), which no
// registry serves: one MP4 at the path, written from the encoders that join it.
package com.faceunity.nama.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer

class MediaMuxerWrapper(path: String) {
    private val muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private val encoders = ArrayList<MediaEncoder>()
    private var trackCount = 0
    private var runningCount = 0
    private var started = false

    internal fun addEncoder(encoder: MediaEncoder) {
        encoders.add(encoder)
    }

    fun prepare() = encoders.forEach { it.prepare() }

    fun startRecording() {
        runningCount = encoders.size
        encoders.forEach { it.startRecording() }
    }

    fun stopRecording() = encoders.forEach { it.stopRecording() }

    /** The muxer starts once every encoder has its track; samples before that are dropped. */
    @Synchronized
    internal fun addTrack(format: MediaFormat): Int {
        val track = muxer.addTrack(format)
        if (++trackCount == encoders.size) {
            muxer.start()
            started = true
        }
        return track
    }

    @Synchronized
    internal fun writeSampleData(track: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (started) muxer.writeSampleData(track, buffer, info)
    }

    /** The file is finished when the last encoder stops. */
    @Synchronized
    internal fun encoderStopped() {
        if (--runningCount > 0) return
        if (started) muxer.stop()
        muxer.release()
    }
}

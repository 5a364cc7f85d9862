// Replacement for the beauty SDK's recording encoders (com.faceunity.nama.encoder), which no
// registry serves: AAC from the microphone.
package com.faceunity.nama.encoder

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaRecorder

class MediaAudioEncoder(
    muxer: MediaMuxerWrapper?,
    listener: MediaEncoderListener
) : MediaEncoder(muxer, listener) {

    private var audioRecord: AudioRecord? = null
    private val samples = ByteArray(2048)

    override fun createCodec(): MediaCodec {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000)
        return MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply {
            configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            start()
        }
    }

    @SuppressLint("MissingPermission")
    override fun feed() {
        val record = audioRecord ?: AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                .coerceAtLeast(samples.size * 2)
        ).also {
            it.startRecording()
            audioRecord = it
        }
        val index = codec.dequeueInputBuffer(10_000)
        if (index < 0) return
        val buffer = codec.getInputBuffer(index)!!.apply { clear() }
        val read = record.read(samples, 0, minOf(samples.size, buffer.remaining())).coerceAtLeast(0)
        buffer.put(samples, 0, read)
        codec.queueInputBuffer(index, 0, read, System.nanoTime() / 1000, 0)
    }

    override fun endStream() {
        val index = codec.dequeueInputBuffer(10_000)
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        }
    }

    override fun release() {
        audioRecord?.apply {
            stop()
            release()
        }
    }

    private companion object {
        const val SAMPLE_RATE = 44100
    }
}

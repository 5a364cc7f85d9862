// Replacement for the beauty SDK's recording encoders (com.faceunity.nama.encoder), which no
// registry serves: H.264 from the codec's input surface, drawn through an EGL context that shares
// the renderer's (Agora's EglCore).
package com.faceunity.nama.encoder

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.opengl.EGLContext
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.view.Surface
import com.faceunity.nama.gles.core.TextureProgram
import io.agora.rtc.gdp.EglCore

class MediaVideoEncoder(
    muxer: MediaMuxerWrapper?,
    listener: MediaEncoderListener,
    private val width: Int,
    private val height: Int
) : MediaEncoder(muxer, listener) {

    private class Frame(val texId: Int, val texMatrix: FloatArray?, val mvpMatrix: FloatArray?)

    private var inputSurface: Surface? = null
    @Volatile
    private var eglCore: EglCore? = null
    private var eglSurface: EGLSurface? = null
    private var program: TextureProgram? = null
    private val frameLock = Object()
    private var frame: Frame? = null

    override fun createCodec(): MediaCodec {
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        return MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
            configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = createInputSurface()
            start()
        }
    }

    /** Called on the renderer's GL thread; the codec gives no input surface where it has no hardware. */
    fun setEglContext(context: EGLContext?) {
        val surface = inputSurface ?: return
        val core = EglCore(context, EglCore.FLAG_RECORDABLE)
        eglSurface = core.createWindowSurface(surface)
        eglCore = core
    }

    /** Called on the GL thread for each frame of the 2D texture; the encoder's thread draws it. */
    fun frameAvailableSoon(texId: Int, texMatrix: FloatArray?, mvpMatrix: FloatArray?) {
        synchronized(frameLock) {
            frame = Frame(texId, texMatrix?.copyOf(), mvpMatrix?.copyOf())
            frameLock.notify()
        }
    }

    override fun feed() {
        val next = synchronized(frameLock) {
            if (frame == null) frameLock.wait(10)
            frame.also { frame = null }
        } ?: return
        val core = eglCore ?: return
        val surface = eglSurface!!
        core.makeCurrent(surface)
        val drawer = program ?: TextureProgram(false).also { program = it }
        GLES20.glViewport(0, 0, width, height)
        drawer.draw(next.texId, next.texMatrix, next.mvpMatrix)
        core.setPresentationTime(surface, System.nanoTime())
        core.swapBuffers(surface)
    }

    override fun endStream() = codec.signalEndOfInputStream()

    override fun release() {
        program?.release()
        eglCore?.apply {
            releaseSurface(eglSurface)
            release()
        }
        inputSurface?.release()
    }
}

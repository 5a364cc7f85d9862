package com.meldatra.beauty.beauty.beauty_cam.renderer

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.Matrix

import com.faceunity.nama.gles.core.GlUtil
import com.faceunity.nama.gles.core.TextureProgram

import java.nio.ByteBuffer
import java.nio.ByteOrder

object BitmapUtil {

    fun interface OnReadBitmapListener {
        fun onReadBitmap(bitmap: Bitmap)
    }

    /**
     * Runs on the GL thread: draws the texture into a framebuffer of the given size, reads it
     * back with glReadPixels and hands the Bitmap to the listener before returning.
     */
    fun glReadBitmap(
        texId: Int,
        texMatrix: FloatArray?,
        mvpMatrix: FloatArray?,
        width: Int,
        height: Int,
        listener: OnReadBitmapListener,
        isOes: Boolean
    ) {
        val frameBuffer = GlUtil.createFrameBuffer(width, height)
        val program = TextureProgram(isOes)
        // glReadPixels reads the rows bottom up, so the frame is drawn flipped to come out upright.
        val mvp = (mvpMatrix ?: GlUtil.IDENTITY_MATRIX).copyOf()
        Matrix.scaleM(mvp, 0, 1f, -1f, 1f)
        val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[1])
        GLES20.glViewport(0, 0, width, height)
        program.draw(texId, texMatrix, mvp)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        program.release()
        GlUtil.deleteFrameBuffer(frameBuffer)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(buffer)
        listener.onReadBitmap(bitmap)
    }
}

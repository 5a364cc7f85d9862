// Replacement for the beauty SDK's GL helper com.faceunity.nama.gles.core.GlUtil, which no
// registry serves, and beside it the one drawing of a texture with its texture and MVP matrices
// (TextureProgram) that the camera renderers, BitmapUtil, the renderer stand-in and the video
// encoder share. Shader building is Agora's (io.agora.rtc.gdp.GlUtil).
package com.faceunity.nama.gles.core

import android.app.ActivityManager
import android.content.Context
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix

object GlUtil {
    @JvmField
    val IDENTITY_MATRIX = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    /** 3 when the device reports OpenGL ES 3.0 or later, else 2. */
    @JvmStatic
    fun getSupportGlVersion(context: Context): Int {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return if (am.deviceConfigurationInfo.reqGlEsVersion >= 0x30000) 3 else 2
    }

    fun createTexture(target: Int): Int {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        GLES20.glBindTexture(target, ids[0])
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return ids[0]
    }

    /** A 2D texture of the size and a framebuffer that draws into it: [texture, framebuffer]. */
    fun createFrameBuffer(width: Int, height: Int): IntArray {
        val ids = intArrayOf(createTexture(GLES20.GL_TEXTURE_2D), 0)
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glGenFramebuffers(1, ids, 1)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[1])
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, ids[0], 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return ids
    }

    fun deleteFrameBuffer(ids: IntArray) {
        GLES20.glDeleteTextures(1, ids, 0)
        GLES20.glDeleteFramebuffers(1, ids, 1)
    }
}

/** Draws a 2D or an OES texture over the whole viewport. Create, use and release it on a GL thread. */
class TextureProgram(oes: Boolean) {
    private val target = if (oes) GLES11Ext.GL_TEXTURE_EXTERNAL_OES else GLES20.GL_TEXTURE_2D
    private val program = io.agora.rtc.gdp.GlUtil.createProgram(VERTEX,
        if (oes) "#extension GL_OES_EGL_image_external : require\n" +
            FRAGMENT.replace("sampler2D", "samplerExternalOES") else FRAGMENT)
    private val aPosition = GLES20.glGetAttribLocation(program, "aPosition")
    private val aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord")
    private val uMVPMatrix = GLES20.glGetUniformLocation(program, "uMVPMatrix")
    private val uTexMatrix = GLES20.glGetUniformLocation(program, "uTexMatrix")

    fun draw(texId: Int, texMatrix: FloatArray?, mvpMatrix: FloatArray?) {
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(target, texId)
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mvpMatrix ?: GlUtil.IDENTITY_MATRIX, 0)
        GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, texMatrix ?: GlUtil.IDENTITY_MATRIX, 0)
        GLES20.glEnableVertexAttribArray(aPosition)
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 8, VERTICES)
        GLES20.glEnableVertexAttribArray(aTextureCoord)
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 8, TEXTURE_COORDS)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(aPosition)
        GLES20.glDisableVertexAttribArray(aTextureCoord)
        GLES20.glBindTexture(target, 0)
        GLES20.glUseProgram(0)
    }

    fun release() = GLES20.glDeleteProgram(program)

    private companion object {
        const val VERTEX = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\n" +
            "void main() {\n  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}\n"
        const val FRAGMENT = "precision mediump float;\nvarying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n"
        val VERTICES = io.agora.rtc.gdp.GlUtil.createFloatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
        val TEXTURE_COORDS = io.agora.rtc.gdp.GlUtil.createFloatBuffer(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))
    }
}

// Stand-in for the beauty SDK's renderer (a renderer, not rebuilt): it draws the camera's OES
// texture into a 2D texture of its own and returns that, without beautifying.
package com.faceunity.nama

import android.opengl.GLES20
import com.faceunity.nama.gles.core.GlUtil
import com.faceunity.nama.gles.core.TextureProgram

class FURenderer {
    private var program: TextureProgram? = null
    private var frameBuffer: IntArray? = null
    private var width = 0
    private var height = 0

    fun onSurfaceCreated() {
        program = TextureProgram(true)
    }

    /** Returns the 2D texture holding the frame; the NV21 bytes would feed face tracking. */
    @Suppress("UNUSED_PARAMETER")
    fun onDrawFrameDualInput(nv21: ByteArray?, texId: Int, width: Int, height: Int): Int {
        if (frameBuffer == null || width != this.width || height != this.height) {
            frameBuffer?.let { GlUtil.deleteFrameBuffer(it) }
            frameBuffer = GlUtil.createFrameBuffer(width, height)
            this.width = width
            this.height = height
        }
        val ids = frameBuffer!!
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[1])
        GLES20.glViewport(0, 0, width, height)
        program?.draw(texId, null, null)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return ids[0]
    }

    fun onSurfaceDestroyed() {
        program?.release()
        program = null
        frameBuffer?.let { GlUtil.deleteFrameBuffer(it) }
        frameBuffer = null
    }

    /** No beauty state depends on the camera here. */
    @Suppress("UNUSED_PARAMETER")
    fun onCameraChanged(cameraFacing: Int, cameraOrientation: Int) {
    }
}

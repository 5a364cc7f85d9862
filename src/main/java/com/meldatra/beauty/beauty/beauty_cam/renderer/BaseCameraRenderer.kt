/*
 * Ties a camera to a GL view in three steps. The subclass opens a camera at cameraWidth x
 * cameraHeight and starts its preview into surfaceTexture. Each new frame asks the view to render,
 * and onDrawFrame latches the frame, lets the listener replace it and draws the result. The camera
 * side runs on whatever thread calls onResume, onPause or switchCamera, and the GL side on the
 * view's thread, so the two fields they share are volatile.
 */
package com.meldatra.beauty.beauty.beauty_cam.renderer

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView

import com.faceunity.nama.gles.core.GlUtil
import com.faceunity.nama.gles.core.TextureProgram

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Shows the camera on a GLSurfaceView: each frame lands in an OES texture, goes through the
 * listener, and the texture that comes back is drawn onto the view. Facing uses the values of
 * Camera.CameraInfo.
 */
abstract class BaseCameraRenderer(
    protected val context: Context,
    private val glSurfaceView: GLSurfaceView,
    private val listener: OnRendererStatusListener
) : GLSurfaceView.Renderer {

    /**
     * Requested size; openCamera overwrites it with the size the camera accepts, for example its
     * current preview size when 1280x720 is not offered.
     */
    var cameraWidth = 1280
        protected set
    var cameraHeight = 720
        protected set
    protected var cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT
    protected var cameraOrientation = 270
    @Volatile
    protected var surfaceTexture: SurfaceTexture? = null
    @Volatile
    protected var nv21: ByteArray? = null

    private var oesTexId = 0
    private var viewWidth = 0
    private var viewHeight = 0
    private val texMatrix = FloatArray(16)
    private var oesProgram: TextureProgram? = null
    private var texProgram: TextureProgram? = null

    protected abstract fun openCamera(facing: Int)

    /** Starts the preview into surfaceTexture once both it and the camera exist. */
    protected abstract fun startPreview()

    protected abstract fun closeCamera()

    /**
     * The camera may open before or after onSurfaceCreated: startPreview returns early while
     * either side is missing, and both the camera opening and onSurfaceCreated call it.
     */
    fun onResume() {
        openCamera(cameraFacing)
        glSurfaceView.onResume()
    }

    fun onPause() {
        closeCamera()
        glSurfaceView.queueEvent {
            surfaceTexture?.release()
            surfaceTexture = null
            oesProgram?.release()
            texProgram?.release()
            GLES20.glDeleteTextures(1, intArrayOf(oesTexId), 0)
            listener.onSurfaceDestroy()
        }
        glSurfaceView.onPause()
    }

    /**
     * If no camera has the new facing, openCamera opens nothing, yet cameraFacing stays flipped
     * and the listener is still told.
     */
    fun switchCamera() {
        closeCamera()
        cameraFacing = if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            Camera.CameraInfo.CAMERA_FACING_BACK else Camera.CameraInfo.CAMERA_FACING_FRONT
        openCamera(cameraFacing)
        listener.onCameraChanged(cameraFacing, cameraOrientation)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        oesTexId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
        oesProgram = TextureProgram(true)
        texProgram = TextureProgram(false)
        surfaceTexture = SurfaceTexture(oesTexId).apply {
            setOnFrameAvailableListener { glSurfaceView.requestRender() }
        }
        startPreview()
        listener.onSurfaceCreated()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        listener.onSurfaceChanged(width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        val texture = surfaceTexture ?: return
        texture.updateTexImage()
        texture.getTransformMatrix(texMatrix)
        val tex = listener.onDrawFrame(nv21, oesTexId, cameraWidth, cameraHeight, texMatrix, texture.timestamp)
        GLES20.glViewport(0, 0, viewWidth, viewHeight)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        (if (tex == oesTexId) oesProgram else texProgram)?.draw(tex, texMatrix, GlUtil.IDENTITY_MATRIX)
    }
}

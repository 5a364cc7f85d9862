/*
 * Opens the first android.hardware.Camera whose facing matches, asks for the current cameraWidth x
 * cameraHeight preview, and keeps each preview frame's bytes in nv21 for the GL thread. Preview
 * starts at once if the surface texture already exists, otherwise when onSurfaceCreated calls
 * startPreview.
 */
package com.meldatra.beauty.beauty.beauty_cam.renderer

import android.content.Context
import android.hardware.Camera
import android.opengl.GLSurfaceView

/**
 * The camera renderer over android.hardware.Camera, whose preview frames also come as NV21 bytes.
 */
@Suppress("DEPRECATION")
class Camera1Renderer(
    context: Context,
    glSurfaceView: GLSurfaceView,
    listener: OnRendererStatusListener
) : BaseCameraRenderer(context, glSurfaceView, listener) {

    @Volatile
    private var camera: Camera? = null

    override fun openCamera(facing: Int) {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing != facing) continue
            val opened = Camera.open(id)
            val parameters = opened.parameters
            // Falls back to the camera's current preview size when no supported size equals the
            // requested one exactly.
            val size = parameters.supportedPreviewSizes
                ?.firstOrNull { it.width == cameraWidth && it.height == cameraHeight }
                ?: parameters.previewSize
            parameters.setPreviewSize(size.width, size.height)
            opened.parameters = parameters
            cameraWidth = size.width
            cameraHeight = size.height
            cameraOrientation = info.orientation
            opened.setPreviewCallback { data, _ -> nv21 = data }
            camera = opened
            startPreview()
            return
        }
    }

    override fun startPreview() {
        val opened = camera ?: return
        val texture = surfaceTexture ?: return
        opened.setPreviewTexture(texture)
        opened.startPreview()
    }

    /**
     * The callback is cleared before stopping, and nv21 nulled, so onDrawFrame gets no bytes from
     * a released camera.
     */
    override fun closeCamera() {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        nv21 = null
    }
}

/*
 * Picks the camera2 device whose lens faces the requested side, adopts its sensor orientation and
 * an output size, and opens it asynchronously. The preview session is built only once the device
 * is open and the surface texture exists. Device and session callbacks arrive on the main looper,
 * while startPreview may also run on the GL thread from onSurfaceCreated; hence the volatile
 * device and the synchronized start.
 */
package com.meldatra.beauty.beauty.beauty_cam.renderer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.view.Surface

/**
 * The camera renderer over android.hardware.camera2. Its frames reach the texture only, so no
 * NV21 bytes come with them.
 */
class Camera2Renderer(
    context: Context,
    glSurfaceView: GLSurfaceView,
    listener: OnRendererStatusListener
) : BaseCameraRenderer(context, glSurfaceView, listener) {

    private val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private val handler = Handler(Looper.getMainLooper())
    @Volatile
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var previewSurface: Surface? = null

    @SuppressLint("MissingPermission")
    override fun openCamera(facing: Int) {
        // Maps the Camera.CameraInfo facing kept by the base class to camera2's lens-facing
        // values.
        val lensFacing = if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
        val id = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == lensFacing
        } ?: return
        val characteristics = manager.getCameraCharacteristics(id)
        cameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        // Takes the SurfaceTexture output size that equals the current request, else the first
        // listed; without a configuration map the size is kept.
        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.getOutputSizes(SurfaceTexture::class.java)
            ?.let { sizes -> sizes.firstOrNull { it.width == cameraWidth && it.height == cameraHeight } ?: sizes.firstOrNull() }
            ?.let {
                cameraWidth = it.width
                cameraHeight = it.height
            }
        manager.openCamera(id, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                device = camera
                startPreview()
            }

            override fun onDisconnected(camera: CameraDevice) = camera.close()

            override fun onError(camera: CameraDevice, error: Int) = camera.close()
        }, handler)
    }

    @Synchronized
    override fun startPreview() {
        val camera = device ?: return
        val texture = surfaceTexture ?: return
        // A surface already made means a session was already requested, so a second caller
        // returns; closeCamera clears it to allow the next one.
        if (previewSurface != null) return
        // Sets the texture's buffers to the chosen camera size so the frames arrive at that size.
        texture.setDefaultBufferSize(cameraWidth, cameraHeight)
        val surface = Surface(texture).also { previewSurface = it }
        @Suppress("DEPRECATION")
        camera.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(configured: CameraCaptureSession) {
                session = configured
                val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                request.addTarget(surface)
                configured.setRepeatingRequest(request.build(), null, handler)
            }

            override fun onConfigureFailed(configured: CameraCaptureSession) = configured.close()
        }, handler)
    }

    override fun closeCamera() {
        session?.close()
        session = null
        device?.close()
        device = null
        previewSurface?.release()
        previewSurface = null
    }
}

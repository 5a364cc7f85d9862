package com.meldatra.beauty.beauty.beauty_cam.renderer

/**
 * What BaseCameraRenderer reports on the GL thread.
 */
interface OnRendererStatusListener {

    fun onSurfaceCreated()

    fun onSurfaceChanged(viewWidth: Int, viewHeight: Int)

    /**
     * Gets each camera frame as an OES texture (with its NV21 bytes where the camera gives them)
     * and returns the texture to show.
     */
    fun onDrawFrame(
        cameraNv21Byte: ByteArray?, cameraTexId: Int,
        cameraWidth: Int, cameraHeight: Int,
        texMatrix: FloatArray?,
        timeStamp: Long
    ): Int

    fun onSurfaceDestroy()

    fun onCameraChanged(cameraFacing: Int, cameraOrientation: Int)
}

/*
 * Creates the BeautyCamera platform view for Flutter and keeps the most recently created one, so
 * that photo, recording and camera-switch commands can be forwarded to it. Each command does
 * nothing until a view exists.
 */
package com.meldatra.beauty.beauty.beauty_cam

import android.content.Context

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BeautyCameraFactory() : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * Set by the view itself through onCameraView during construction, and replaced whenever a new
     * view is created.
     */
    private var cameraView: BeautyCamera? = null
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val creationParams = args as Map<String?, Any?>?
        return BeautyCamera(context, viewId, creationParams, ::onCameraView)
    }

    fun takePhoto(path: String, onResult: (String?) -> Unit) {
        cameraView?.takePhoto(path, onResult)
    }

    fun startRecording(videoPath: String) {
        cameraView?.startRecording(videoPath)
    }

    fun stopRecording(onResult: (String?) -> Unit) {
        cameraView?.stopRecording(onResult)
    }

    fun switchCamera() {
        cameraView?.switchCamera()
    }

    internal fun onCameraView(beautyCamera: BeautyCamera) {
        cameraView = beautyCamera

    }

}

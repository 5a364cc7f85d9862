/*
 * Provides a Flutter platform view around a GLSurfaceView whose camera renderer passes each frame
 * through the shared beauty renderer, when one exists. The processed texture is then fed to the
 * video encoder while recording, and read back into a Bitmap once after takePhoto arms its flag.
 * Recording is started and stopped from outside. The encoder listener hands the video encoder to
 * the GL thread under mRecordLock, and the last encoder to stop reports the file path, or null, to
 * the callback given to stopRecording.
 */
package com.meldatra.beauty.beauty.beauty_cam

import android.content.Context
import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.View

import com.faceunity.nama.encoder.MediaAudioEncoder
import com.faceunity.nama.encoder.MediaEncoder
import com.faceunity.nama.encoder.MediaMuxerWrapper
import com.faceunity.nama.encoder.MediaVideoEncoder
import com.faceunity.nama.gles.core.GlUtil
import com.faceunity.nama.utils.CameraUtils
import com.meldatra.beauty.beauty.BeautyRender
import com.meldatra.beauty.beauty.beauty_cam.renderer.BaseCameraRenderer
import com.meldatra.beauty.beauty.beauty_cam.renderer.BitmapUtil
import com.meldatra.beauty.beauty.beauty_cam.renderer.Camera1Renderer
import com.meldatra.beauty.beauty.beauty_cam.renderer.Camera2Renderer
import com.meldatra.beauty.beauty.beauty_cam.renderer.OnRendererStatusListener

import io.flutter.plugin.platform.PlatformView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "BeautyCamera"

/**
 * Passes itself to onCameraView during construction, before the renderer is resumed, so the caller
 * can reach it at once.
 */
class BeautyCamera(
    context: Context, id: Int,
    creationParams: Map<String?, Any?>?,
    onCameraView: (view: BeautyCamera) -> Unit
) :
    PlatformView, OnRendererStatusListener {

    private val mGlSurfaceView: GLSurfaceView = GLSurfaceView(context)
    private val mCameraRenderer: BaseCameraRenderer

    /**
     * 是否需要截图
     */
    private var mIsNeedTakePic: Boolean = false

    /**
     * 视频录制
     */
    private var mVideoPath: String? = null
    /**
     * Guards mVideoEncoder, which the GL thread reads on every frame while other threads set or
     * clear it.
     */
    private val mRecordLock = Any()
    private var mVideoEncoder: MediaVideoEncoder? = null
    private var mMuxer: MediaMuxerWrapper? = null
    /**
     * Time in ms of the first frame sent to the encoder; startRecording resets it to 0.
     */
    private var mStartTime: Long = 0L
    /**
     * Turns frame timestamps in nanoseconds into milliseconds: for example, 2,500,000,000 ns
     * becomes 2500 ms.
     */
    private val NANO_IN_ONE_MILLI_SECOND = 1000000

    //拍照
    private var mPhotoPath: String? = null
    /**
     * True from takePhoto until the read-back listener has finished, so further takePhoto calls
     * are ignored in between.
     */
    private var mIsTakingPic = false

    private var onPhotoTaken: ((String?) -> Unit)? = null
    private var onVideoRecorded: ((String?) -> Unit)? = null


    /**
     * Receives the read-back bitmap, saves it as a JPEG at quality 100 to mPhotoPath, and reports
     * the path or null. It then allows the next photo.
     */
    private val mOnReadBitmapListener: BitmapUtil.OnReadBitmapListener =
        BitmapUtil.OnReadBitmapListener { bitmap: Bitmap ->
            if (savePic(bitmap, 100, mPhotoPath!!)) {
                Log.d(TAG, "onReadBitmapListener: $mPhotoPath")
                onPhotoTaken?.invoke(mPhotoPath)
            } else {
                onPhotoTaken?.invoke(null)
            }
            mIsTakingPic = false
        }

    private val mMediaEncoderListener: MediaEncoder.MediaEncoderListener = object : MediaEncoder.MediaEncoderListener {
        override fun onPrepared(encoder: MediaEncoder) {
            if (encoder is MediaVideoEncoder) {
                // setEglContext runs on the GL thread so that it receives the GLSurfaceView's
                // current context; the encoder reaches the frame path only after that.
                mGlSurfaceView.queueEvent {
                    encoder.setEglContext(EGL14.eglGetCurrentContext())
                    synchronized(mRecordLock) { mVideoEncoder = encoder }
                }
            }
            // Counts every prepared encoder, video and audio alike, and each prepare overwrites
            // the start time, so the later of the two counts.
            mRunningEncoders.incrementAndGet()
            mStartRecordTime = System.currentTimeMillis()
        }

        private var mStartRecordTime = 0L
        private val mRunningEncoders = AtomicInteger()
        override fun onStopped(encoder: MediaEncoder?) {
            // Only the last encoder to stop reports, once. Recordings of 1000 ms or less, measured
            // from onPrepared, are reported as null and their file is marked for deletion on exit.
            if (mRunningEncoders.decrementAndGet() > 0) return
            if (System.currentTimeMillis() - mStartRecordTime > 1000) {
                mStartRecordTime = 0
                Log.d(TAG, "视频录制完成=>$mVideoPath")
                onVideoRecorded?.invoke(mVideoPath)
            } else {
                Log.d(TAG, "recorded video is too short!")
                File(mVideoPath!!).deleteOnExit()
                onVideoRecorded?.invoke(null)
            }
        }
    }

    override fun getView(): View = mGlSurfaceView
    /**
     * Closing the view only pauses the renderer.
     */
    override fun dispose() = mCameraRenderer.onPause()

    override fun onSurfaceCreated() {
        BeautyRender.instance.renderer?.onSurfaceCreated()
    }

    override fun onSurfaceChanged(viewWidth: Int, viewHeight: Int) {

    }

    override fun onDrawFrame(
        cameraNv21Byte: ByteArray?, cameraTexId: Int,
        cameraWidth: Int, cameraHeight: Int,
        texMatrix: FloatArray?,
        timeStamp: Long
    ): Int {
        // Falls back to the raw camera texture when no beauty renderer is set, so recording and
        // photos still get a frame.
        var tex = cameraTexId
        BeautyRender.instance.renderer?.let {
            tex = it.onDrawFrameDualInput(cameraNv21Byte, cameraTexId, cameraWidth, cameraHeight)
        }

        //视频
        sendRecordingData(
            tex,
            GlUtil.IDENTITY_MATRIX,
            texMatrix,
            timeStamp / NANO_IN_ONE_MILLI_SECOND
        )

        //截图
        sendPictureData(tex, GlUtil.IDENTITY_MATRIX, texMatrix, cameraHeight, cameraWidth)
        return tex
    }

    override fun onSurfaceDestroy() {
        BeautyRender.instance.renderer?.onSurfaceDestroyed()
    }

    override fun onCameraChanged(cameraFacing: Int, cameraOrientation: Int) {
        BeautyRender.instance.renderer?.onCameraChanged(cameraFacing, cameraOrientation)
    }

    /**
     * 处理截图数据
     */
    private fun sendPictureData(
        texId: Int,
        mvpMatrix: FloatArray?,
        texMatrix: FloatArray?,
        texWidth: Int,
        texHeight: Int
    ) {
        // Called on every frame. The flag is cleared before the read so that one takePhoto
        // captures exactly one frame; onDrawFrame passes the camera height as the width and the
        // width as the height.
        if (!mIsNeedTakePic) {
            return
        }
        mIsNeedTakePic = false
        BitmapUtil.glReadBitmap(
            texId,
            texMatrix,
            mvpMatrix,
            texWidth,
            texHeight,
            mOnReadBitmapListener,
            false
        )
    }

    /**
     * Recycles the bitmap in every case and returns false if any exception is thrown while opening
     * or writing the file.
     */
    private fun savePic(b: Bitmap, quality: Int, path: String): Boolean {
        try {
            FileOutputStream(path).use { fos ->
                b.compress(Bitmap.CompressFormat.JPEG, quality, fos)
                fos.flush()
            }
        } catch (e: Exception) {
            Log.d(TAG, "takePhotoError: $e")
            return false
        } finally {
            b.recycle()
        }
        return true
    }

    /**
     * Builds a muxer at videoPath with one video encoder, given the camera height before the
     * width, and one audio encoder. Neither encoder is kept here; the video encoder reaches
     * mVideoEncoder only through onPrepared. An IOException is only logged.
     */
    fun startRecording(videoPath: String) {
        Log.d(TAG, "startRecording: ")
        try {
            mStartTime = 0
            mVideoPath = videoPath
            mMuxer = MediaMuxerWrapper(videoPath)
            // for video capturing
            MediaVideoEncoder(
                mMuxer,
                mMediaEncoderListener,
                mCameraRenderer.cameraHeight,
                mCameraRenderer.cameraWidth
            )
            // for audio capturing
            MediaAudioEncoder(mMuxer, mMediaEncoderListener)
            mMuxer?.prepare()
            mMuxer?.startRecording()
        } catch (e: IOException) {
            Log.e(TAG, "startCapture:", e)
        }
    }

    private fun sendRecordingData(
        texId: Int, mvpMatrix: FloatArray?,
        texMatrix: FloatArray?, timeStamp: Long
    ) {
        // Frames that arrive before onPrepared has published the encoder, or after stopRecording
        // has cleared it, are skipped.
        synchronized(mRecordLock) {
            if (mVideoEncoder != null) {
                mVideoEncoder!!.frameAvailableSoon(texId, texMatrix, mvpMatrix)
                if (mStartTime == 0L) {
                    mStartTime = timeStamp
                }
            }
        }
    }

    fun stopRecording(onVideoRecorded: (String?) -> Unit) {
        // Stored before stopping so that onStopped finds it when the encoders finish.
        this.onVideoRecorded = onVideoRecorded
        Log.d(TAG, "stopRecording: ")
        if (mMuxer != null) {
            // Clearing the encoder first stops onDrawFrame from feeding frames to a stopping
            // muxer; the result arrives later through onStopped.
            synchronized(mRecordLock) { mVideoEncoder = null }
            mMuxer?.stopRecording()
            mMuxer = null
        }
    }

    fun switchCamera() {
        // When recording, forbid switch camera.
        if (mVideoEncoder != null) {
            Log.d(TAG, "switch camera error caused by wrong camera state")
            return
        }
        mCameraRenderer.switchCamera()
    }


    init {
        mGlSurfaceView.setEGLContextClientVersion(GlUtil.getSupportGlVersion(context))
        // The chosen renderer calls back into this object as its OnRendererStatusListener.
        mCameraRenderer = if (CameraUtils.hasCamera2(context)) Camera2Renderer(context, mGlSurfaceView, this)
        else Camera1Renderer(context, mGlSurfaceView, this)
        mGlSurfaceView.setRenderer(mCameraRenderer)
        // Frames are drawn only when a render is requested, not continuously.
        mGlSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        onCameraView(this)
        // Resumed last, after the renderer is attached and onCameraView has run.
        mCameraRenderer.onResume()
    }


    /**
     * Only arms the flag. The next onDrawFrame on the GL thread does the capture, and the callback
     * runs from the read-back listener.
     */
    fun takePhoto(path: String, onPhotoTaken: (String?) -> Unit) {
        if (mIsTakingPic) return
        mPhotoPath = path
        this.onPhotoTaken = onPhotoTaken
        mIsNeedTakePic = true
        mIsTakingPic = true
    }

}

/*
 * Saves an ML Kit camera frame received from Flutter as a JPEG file. onMethodCall turns the
 * "imageData" map into an InputImage through InputImageConverter, then launches on a main-thread
 * scope, runs saveInputImage on the IO dispatcher and replies with its Boolean result back on the
 * main thread. saveInputImage converts the NV21 buffer to a Bitmap, passing the frame's width,
 * height and rotation, and compresses it at JPEG quality 90.
 */
package com.meldatra.mlkit_ui

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.internal.ImageConvertUtils
import com.google_mlkit_commons.InputImageConverter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MLKitPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    /**
     * Nullable because it is cleared on detach; it is passed to the converter as it stands.
     */
    private var context: Context? = null

    /**
     * Parent of every coroutine launched by uiScope; Dispatchers.Main makes result.success run on
     * the main thread.
     */
    private val job = Job()
    private val uiScope = CoroutineScope(Dispatchers.Main + job)

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "mlkit_ui")
        channel.setMethodCallHandler(this)
        context = binding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        context = null
    }

    /**
     * Returns false without touching the file when the image or path is null or the image has no
     * byte buffer.
     */
    internal fun saveInputImage(inputImage: InputImage?, path: String?): Boolean {
        if (inputImage == null
            || inputImage.byteBuffer == null
            || path == null
        ) {
            return false
        }

        val bitmap = ImageConvertUtils.getInstance().nv21ToBitmap(
            inputImage.byteBuffer!!,
            inputImage.width,
            inputImage.height,
            inputImage.rotationDegrees
        )
        // Opening the stream creates or overwrites the file at path.
        val file = File(path)
        var stream: OutputStream? = null
        var success = false
        try {
            stream = FileOutputStream(file)
            // compress returns false if encoding fails; an exception from opening or writing also
            // yields false.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        } catch (e: Exception) {
            Log.w("saveInputImage failed", e)
            success = false
        } finally {
            // Close errors are only printed and do not change the returned value.
            try {
                stream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return success
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "saveInputImage") {
            val imageData = call.argument<Map<String, Any>>("imageData")
            val path = call.argument<String>("path")
            // Runs on the calling thread before the coroutine starts.
            val inputImage: InputImage =  InputImageConverter.getInputImageFromData(imageData, context, result)
            uiScope.launch {
                val success = withContext(Dispatchers.IO) { saveInputImage(inputImage, path) }
                result.success(success)
            }
        } else {
            // Any other method name is reported to Flutter as not implemented.
            result.notImplemented()
        }
    }
}

package com.meldatra.beauty.beauty

import android.os.Handler
import android.os.Looper

import com.meldatra.beauty.beauty.beauty_cam.BeautyCameraFactory

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class BeautyPlugin : FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel
  private val factory = BeautyCameraFactory()
  private val mainHandler = Handler(Looper.getMainLooper())

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    flutterPluginBinding.platformViewRegistry.registerViewFactory("beauty_camera", factory)
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "beauty")
    channel.setMethodCallHandler(this)
  }

  /**
   * The camera reports photos and videos on the GL thread or the encoders' threads, so replies
   * are posted to the main thread.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "takePhoto" -> factory.takePhoto(call.argument<String>("path")!!) { path ->
        mainHandler.post { result.success(path) }
      }
      "startRecording" -> {
        factory.startRecording(call.argument<String>("path")!!)
        result.success(null)
      }
      "stopRecording" -> {
        factory.stopRecording { path -> mainHandler.post { result.success(path) } }
      }
      "switchCamera" -> {
        factory.switchCamera()
        result.success(null)
      }
      else -> result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}

/*
 * Exposes device details to Flutter over the "device_info_max" channel. On attach it keeps the
 * application context, registers itself as the handler and starts the background advertising id
 * lookup in DeviceUtils, so a stored id may be ready by the first query. "getPlatformVersion"
 * returns only the release string, and any other method name returns a map built from Build
 * fields, DeviceUtils and PhoneInfoUtils.
 */
package com.meldatra.deviceInfoMax.device_info_max

import android.content.Context
import android.os.Build

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.net.URLEncoder

class DeviceInfoMaxPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Set in onAttachedToEngine and read by onMethodCall, so calls must come after attach.
   */
  private lateinit var context: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "device_info_max")
    channel.setMethodCallHandler(this)
    // The lookup finishes later and only writes to shared preferences, so a query right after
    // attach can still get a null deviceId.
    DeviceUtils.buildGaid(context)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android_${Build.VERSION.RELEASE}")
    } else {
      // Every method name other than "getPlatformVersion" ends up here; no name is reported as not
      // implemented.
      val deviceInfoDic: HashMap<String,Any?> = HashMap()
      // Null when no id has been stored yet; getDeviceId then starts another lookup.
      deviceInfoDic["deviceId"] = DeviceUtils.getDeviceId(context)
      deviceInfoDic["systemLanguage"] = DeviceUtils.getSystemLanguage()
      deviceInfoDic["systemVersion"] = "Android_${Build.VERSION.RELEASE}"
      deviceInfoDic["androidSdkInit"] = Build.VERSION.SDK_INT.toString()
      // URL-encoded so spaces become "+", e.g. brand "Google" and model "Pixel 7" give
      // "Google_Pixel+7".
      deviceInfoDic["phoneModel"] = URLEncoder.encode("${Build.BRAND}_${Build.MODEL}", "UTF-8")
      deviceInfoDic["timeZone"] = DeviceUtils.getCurrentTimeZone()

      deviceInfoDic["timeZoneIdentifier"] = DeviceUtils.getCurrentTimeZoneIdentifier()
      deviceInfoDic["systemRegion"] = DeviceUtils.getSystemRegion()
      deviceInfoDic["carrierRegion"] = PhoneInfoUtils.getInstance(context).getCarrierRegion()
      deviceInfoDic["mcc_mnc"] = PhoneInfoUtils.getInstance(context).getMccMnc()

      result.success(deviceInfoDic)
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only clears the handler; context stays set.
    channel.setMethodCallHandler(null)
  }
}

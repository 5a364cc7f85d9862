/*
 * Drives the three Flutter plugins end to end under Robolectric and prints what each channel
 * replies, without asserting anything. The device side (camera, SIM, ML Kit provider) is set up
 * first. Then each plugin is attached to one Host, whose binding collects the registered view
 * factories and channel handlers. Host.call sends each method call and idles the main looper until
 * a reply arrives or five seconds pass, so a timeout prints as null.
 */
package com.meldatra.example

import android.hardware.Camera
import android.telephony.TelephonyManager

import com.google.mlkit.common.internal.MlKitInitProvider
import com.meldatra.beauty.beauty.BeautyPlugin
import com.meldatra.beauty.beauty.SimpleGLThread
import com.meldatra.deviceInfoMax.device_info_max.DeviceInfoMaxPlugin
import com.meldatra.mlkit_ui.MLKitPlugin
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType
import com.netease.nimlib.sdk.qchat.param.QChatServerMuteParam

import java.io.File

import kotlinx.coroutines.runBlocking

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/**
 * Starts the three plugins as the Flutter host does, under Robolectric, delivers a call to each
 * channel and prints each reply; then shows a QChat request and SimpleGLThread.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val host = Host()
        // The device's part: a front camera, a SIM, and ML Kit's provider, which the app would start.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().also { it.facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(host.context.getSystemService(TelephonyManager::class.java)).apply {
            setSimCountryIso("us")
            setSimOperator("310260")
        }
        Robolectric.setupContentProvider(MlKitInitProvider::class.java)

        host.attach(DeviceInfoMaxPlugin())
        host.attach(MLKitPlugin())
        host.attach(BeautyPlugin())
        // The !! fails unless BeautyPlugin registered its "beauty_camera" factory while attaching.
        val camera = host.binding.platformViewRegistry.factories["beauty_camera"]!!.create(host.context, 0, null)
        println("beauty_camera view: ${camera.getView()!!.javaClass.simpleName}")

        println("device_info_max getPlatformVersion -> ${host.call("device_info_max", "getPlatformVersion")}")
        println("device_info_max getDeviceInfo -> ${host.call("device_info_max", "getDeviceInfo")}")
        val jpeg = File.createTempFile("input", ".jpg")
        // 16*16*3/2 = 384 bytes, the same width*height*3/2 sizing as the 8 by 8, 96-byte image in
        // MLKitPluginTest.
        val image = mapOf("bytes" to ByteArray(16 * 16 * 3 / 2), "width" to 16, "height" to 16, "rotation" to 0)
        println("mlkit_ui saveInputImage -> ${host.call("mlkit_ui", "saveInputImage", mapOf("imageData" to image, "path" to jpeg.path))}" +
            ", ${jpeg.length()} bytes at ${jpeg.path}")
        println("beauty switchCamera -> ${host.call("beauty", "switchCamera")}")

        val mute = QChatServerMuteParam(1, QChatMuteOperateType.MUTE, listOf("account"), 60)
        println("QChatServerMuteParam isValid -> ${mute.isValid()}")
        // post is called inside runBlocking; SimpleGLThreadTest expects 0 once the job has run, or
        // -1 while another job is pending.
        println("SimpleGLThread.ins.post -> ${runBlocking { SimpleGLThread.ins.post {} }}")
    }
}

/*
 * Drives BeautyPlugin through Host with a shadowed back and front camera. A single-thread executor
 * stands in for GLSurfaceView's thread and calls the renderer's surface and draw callbacks. Setup
 * creates the beauty_camera view and runs onSurfaceCreated and onSurfaceChanged before any test,
 * so the front camera is previewing. Tests that need frames start drawFrames, which draws every 20
 * ms until tearDown stops the executor.
 */
package com.meldatra.beauty.beauty

import android.hardware.Camera
import android.opengl.GLSurfaceView
import android.os.Looper

import com.meldatra.example.Host

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.util.ReflectionHelpers

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class BeautyPluginTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val host = Host()
    private lateinit var renderer: GLSurfaceView.Renderer

    /** GLSurfaceView gets no surface under Robolectric: this thread calls the renderer as its GL thread would. */
    private val glThread = Executors.newSingleThreadScheduledExecutor()

    @Before
    fun setUp() {
        // withIndex gives the back camera id 0 and the front id 1, which the assertions on
        // getLastOpenedCameraId rely on.
        for ((id, facing) in listOf(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT).withIndex()) {
            ShadowCamera.addCameraInfo(id, Camera.CameraInfo().also { it.facing = facing })
        }
        host.attach(BeautyPlugin())
        val view = host.binding.platformViewRegistry.factories["beauty_camera"]!!.create(host.context, 0, null)
        // Reads GLSurfaceView's private mRenderer field to get the renderer the factory installed.
        renderer = ReflectionHelpers.getField(view.getView() as GLSurfaceView, "mRenderer")
        glThread.submit {
            renderer.onSurfaceCreated(null, null)
            renderer.onSurfaceChanged(null, 720, 1280)
        }.get()
    }

    @After
    fun tearDown() = glThread.shutdownNow().let { }

    private fun drawFrames() = glThread.scheduleAtFixedRate({ renderer.onDrawFrame(null) }, 0, 20, TimeUnit.MILLISECONDS)

    @Test
    fun viewOpensTheFrontCameraAndSwitchFlipsIt() {
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertTrue(shadowOf(ReflectionHelpers.getField<Camera>(renderer, "camera")).isPreviewing)
        assertEquals("success", host.call("beauty", "switchCamera")!!.kind)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
    }

    @Test
    fun takePhotoSavesAJpegAndIgnoresASecondWhilePending() {
        val first = File(folder.root, "first.jpg")
        val second = File(folder.root, "second.jpg")
        // The 100 ms timeout passes with no reply because no frame has been drawn yet; both calls
        // return null.
        assertNull(host.call("beauty", "takePhoto", mapOf("path" to first.path), 100))
        assertNull(host.call("beauty", "takePhoto", mapOf("path" to second.path), 100))
        glThread.submit { renderer.onDrawFrame(null) }.get()
        // The reply is posted to the main handler, so the looper is idled before reading the file,
        // which must start with the JPEG marker FF D8.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), first.readBytes().take(2))
        assertFalse(second.exists())
    }

    @Test
    fun recordingLongerThanASecondRepliesItsPathAndRefusesSwitching() {
        drawFrames()
        val video = File(folder.root, "video.mp4")
        assertEquals("success", host.call("beauty", "startRecording", mapOf("path" to video.path))!!.kind)
        Thread.sleep(500)
        // Switching 500 ms into the recording must leave camera id 1 (front) open.
        host.call("beauty", "switchCamera")
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        // Together with the 500 ms before, the recording passes one second, so stopRecording
        // replies the path.
        Thread.sleep(800)
        assertEquals(video.path, host.call("beauty", "stopRecording")!!.value)
        assertTrue(video.length() > 0)
    }

    @Test
    fun recordingOfASecondOrLessRepliesNullOnce() {
        drawFrames()
        host.call("beauty", "startRecording", mapOf("path" to File(folder.root, "short.mp4").path))
        // Stopping at once replies success with a null path.
        assertEquals(Host.Reply("success", null), host.call("beauty", "stopRecording"))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle() // a second reply would fail here
    }
}

/*
 * Saves an image through MLKitPlugin's saveInputImage and checks the reply and the file: true with
 * a JPEG, false without a path, and notImplemented for other methods.
 */
package com.meldatra.mlkit_ui

import com.google.mlkit.common.internal.MlKitInitProvider
import com.meldatra.example.Host
import java.io.File
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MLKitPluginTest {
    @get:Rule val tmp = TemporaryFolder()
    private val host = Host().apply {
        // ML Kit's context lives on across tests; a second init throws "already initialized"
        runCatching { Robolectric.setupContentProvider(MlKitInitProvider::class.java) }
        attach(MLKitPlugin())
    }
    /**
     * 96 bytes is 8*8*3/2, the size saveInputImage is given for an 8 by 8 image here.
     */
    private val image = mapOf("bytes" to ByteArray(96), "width" to 8, "height" to 8, "rotation" to 0)

    private fun save(vararg args: Pair<String, Any>) = host.call("mlkit_ui", "saveInputImage", mapOf(*args))

    @Test fun savesJpeg() {
        val file = File(tmp.root, "a.jpg")
        assertEquals(Host.Reply("success", true), save("imageData" to image, "path" to file.path))
        // -1 and -40 are the bytes 0xFF 0xD8 that start a JPEG file.
        assertArrayEquals(byteArrayOf(-1, -40), file.readBytes().copyOf(2))
    }

    /**
     * The reply is success with false, not an error.
     */
    @Test fun noPathIsFalse() = assertEquals(Host.Reply("success", false), save("imageData" to image))

    @Test fun otherMethod() = assertEquals(Host.Reply("notImplemented", null), host.call("mlkit_ui", "x"))
}

// Replaces the Android code of the Flutter plugin google_mlkit_commons, which no registry serves:
// builds an ML Kit InputImage in NV21 from the map that the Dart side sends, under the keys
// "bytes" (ByteArray), "width", "height" and "rotation" (Int, degrees).
package com.google_mlkit_commons

import android.content.Context
import com.google.mlkit.vision.common.InputImage
import io.flutter.plugin.common.MethodChannel

object InputImageConverter {
    /** Throws when the map can't make an image, so the host replies an error. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getInputImageFromData(
        imageData: Map<String, Any>?,
        context: Context?,
        result: MethodChannel.Result
    ): InputImage {
        val data = requireNotNull(imageData) { "imageData is missing" }
        return InputImage.fromByteArray(
            data["bytes"] as ByteArray,
            data["width"] as Int,
            data["height"] as Int,
            data["rotation"] as Int,
            InputImage.IMAGE_FORMAT_NV21
        )
    }
}

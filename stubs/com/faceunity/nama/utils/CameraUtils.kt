// Replacement for the beauty SDK's camera helper com.faceunity.nama.utils.CameraUtils, which no
// registry serves: only hasCamera2.
package com.faceunity.nama.utils

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

object CameraUtils {
    /** Whether the device has cameras and each of them supports camera2 above the legacy level. */
    @JvmStatic
    fun hasCamera2(context: Context): Boolean {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val ids = manager.cameraIdList
        return ids.isNotEmpty() && ids.all {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) !=
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
        }
    }
}

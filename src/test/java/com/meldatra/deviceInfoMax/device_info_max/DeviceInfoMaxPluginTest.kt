/*
 * Checks DeviceInfoMaxPlugin's channel replies and the DeviceUtils helpers under Robolectric.
 * Tests that change process-wide defaults (time zone, locale list) restore them in finally, since
 * those defaults outlive the test.
 */
package com.meldatra.deviceInfoMax.device_info_max

import android.os.Build
import android.os.LocaleList
import android.telephony.TelephonyManager
import com.meldatra.example.Host
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceInfoMaxPluginTest {
    /**
     * A new Host and plugin for each test, since JUnit makes a fresh instance for each test
     * method.
     */
    private val host = Host().apply { attach(DeviceInfoMaxPlugin()) }
    private val ctx = host.context

    @Test fun platformVersion() = assertEquals(Host.Reply("success", "Android_" + Build.VERSION.RELEASE),
        host.call("device_info_max", "getPlatformVersion"))

    @Test fun deviceInfo() { // the suite's only map call: PhoneInfoUtils is a process singleton
        val tm = shadowOf(ctx.getSystemService(TelephonyManager::class.java))
        tm.setSimCountryIso("us")
        tm.setSimOperator("310260")
        // The map comes from the "info" method; only the SIM fields are set, so the check covers
        // the key names and the SIM values, with deviceId null.
        val m = host.call("device_info_max", "info")!!.value as Map<*, *>
        assertEquals(setOf("deviceId", "systemLanguage", "systemVersion", "androidSdkInit", "phoneModel",
            "timeZone", "timeZoneIdentifier", "systemRegion", "carrierRegion", "mcc_mnc"), m.keys)
        assertEquals(listOf("us", "310260", null), listOf(m["carrierRegion"], m["mcc_mnc"], m["deviceId"]))
    }

    @Test fun timeZoneOffsets() {
        val tz = TimeZone.getDefault()
        try {
            // Half-hour offsets check that minutes are kept: -03:30 and +05:30.
            TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"))
            assertEquals("GMT-03:30", DeviceUtils.getCurrentTimeZone())
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
            assertEquals("GMT+05:30", DeviceUtils.getCurrentTimeZone())
        } finally { TimeZone.setDefault(tz) }
    }

    @Test fun languageMappings() {
        val ll = LocaleList.getDefault()
        try {
            // Cases: the legacy code "in" must map to "id", Hong Kong Chinese to "zh-TW", and US
            // English to plain "en".
            for ((locale, language) in listOf(Locale("in", "ID") to "id", Locale("zh", "HK") to "zh-TW", Locale.US to "en")) {
                LocaleList.setDefault(LocaleList(locale))
                assertEquals(language, DeviceUtils.getSystemLanguage())
            }
        } finally { LocaleList.setDefault(ll) }
    }

    @Test fun storedDeviceId() {
        // commit writes synchronously, so getDeviceId sees "g1" in the "device.sp" file under
        // "local_device_id"; mode 0 is MODE_PRIVATE.
        ctx.getSharedPreferences("device.sp", 0).edit().putString("local_device_id", "g1").commit()
        assertEquals("g1", DeviceUtils.getDeviceId(ctx))
    }
}

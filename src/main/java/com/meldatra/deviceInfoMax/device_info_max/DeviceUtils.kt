/*
 * Collects locale, time zone and advertising id values for the plugin. buildGaid fetches the
 * advertising id asynchronously and caches it in the private "device.sp" preferences under
 * LOCAL_GAID. getDeviceId only reads that cache and starts a new fetch when it is empty, so the
 * first read returns null and a later one returns the stored id. Language and region come from the
 * first system locale, and the time zone is given both as its id and as a "GMT+hh:mm" string built
 * from its raw offset.
 */
package com.meldatra.deviceInfoMax.device_info_max

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.LocaleList
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

import java.io.IOException
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DeviceUtils {

    private const val sp = "device.sp"
    private const val LOCAL_GAID = "local_device_id"
    /**
     * Returns at once; the stored value changes only when the lookup succeeds with an id that
     * passes the check below, otherwise the previous value stays.
     */
    fun buildGaid(context: Context) {
        val mainScope = MainScope()
        mainScope.launch {
            // The advertising id lookup blocks, so it runs off the main thread
            withContext(Dispatchers.IO) {
                try {
                    val googleAdClient = AdvertisingIdClient.getAdvertisingIdInfo(context)

                    val gaid = googleAdClient.id
                    // Null ids, empty ids and ids containing "0000-0000" are not stored.
                    if (gaid != null && gaid.isNotEmpty() && !gaid.contains("0000-0000")) {
                        context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit()
                            .putString(LOCAL_GAID, gaid).apply()
                    }
                } catch (e: IOException) {
                    Log.d("getGAID", "IOException")
                } catch (e: GooglePlayServicesNotAvailableException) {
                    Log.d("getGAID", "GooglePlayServicesNotAvailableException")
                } catch (e: Exception) {
                    Log.d("getGAID", "Exception:$e")
                }
            }
        }
    }

    /**
     * Returns the value read before the refresh starts, so a refresh only helps later calls.
     */
    fun getDeviceId(context: Context): String? {
        val gaid = getGAID(context)
        if (gaid == null || gaid.isEmpty()) {
            buildGaid(context)
        }
        return gaid
    }

    private fun getGAID(context: Context): String? {
        val prefs: SharedPreferences = context.getSharedPreferences(sp, Context.MODE_PRIVATE)
        return prefs.getString(LOCAL_GAID, null)
    }

    fun getSystemLanguage(): String {
        val local: Locale = getSystemLocal()
        // Gives "lang" or "lang-COUNTRY", e.g. Locale("pt","BR") gives "pt-BR".
        val language = if (local.country.isEmpty()) local.language else "${local.language}-${local.country}"
        // Chinese keeps its region, with Hong Kong mapped to "zh-TW"; other languages drop the
        // region, so "pt-BR" becomes "pt".
        val realLang = if (language == "zh-HK") {
            "zh-TW"
        } else {
            if (language.startsWith("zh-")) {
                language
            } else {
                if (language.contains("-")) {
                    language.split("-").toTypedArray()[0]
                } else {
                    language
                }
            }
        }
        // Java's Locale can report Indonesian as the old code "in"; it is returned as "id".
        return if (realLang.lowercase(Locale.ROOT) == "in") {
            "id"
        } else {
            realLang
        }
    }

    fun getSystemRegion(): String {
        return getSystemLocal().country
    }

    private fun getSystemLocal(): Locale {
        // From API 24 the first entry of the user's locale list is used; older versions use the
        // default locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // N == 24
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
    }

    /**
     * 获取当前时区
     */
    @JvmStatic
    fun getCurrentTimeZone(): String {
        val tz = TimeZone.getDefault()
        // rawOffset excludes daylight saving, so the string does not change during summer time.
        return createGmtOffsetString(tz.rawOffset)
    }

    /**
     * 获取当前时区唯一标识
     */
    @JvmStatic
    fun getCurrentTimeZoneIdentifier(): String {
        val tz = TimeZone.getDefault()
        return tz.id
    }

    /**
     * 根据GMT时间偏移量构造时区字符串
     */
    private fun createGmtOffsetString(offsetMillis: Int): String {
        // Integer division drops seconds; e.g. 19800000 ms gives 330 minutes, sign "+", then "05"
        // hours and "30" minutes, so "GMT+05:30".
        val offsetMinutes = offsetMillis / 60000
        var sign = '+'
        var offset = offsetMinutes
        if (offsetMinutes < 0) {
            sign = '-'
            offset = -offset
        }
        // 9 is the length of "GMT+hh:mm".
        val builder = StringBuilder(9)
        builder.append("GMT")
        builder.append(sign)
        appendNumber(builder, offset / 60)
        builder.append(':')
        appendNumber(builder, offset % 60)
        return builder.toString()
    }

    private fun appendNumber(builder: StringBuilder, count: Int) {
        val string = count.toString()
        // Pads to two digits; values with two or more digits get no padding.
        for (i in 0 until 2 - string.length) {
            builder.append('0')
        }
        builder.append(string)
    }
}

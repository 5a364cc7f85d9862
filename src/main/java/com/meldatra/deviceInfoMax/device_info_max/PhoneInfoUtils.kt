package com.meldatra.deviceInfoMax.device_info_max

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Reads the SIM's country and operator from the TelephonyManager. One instance per process, over
 * the application context.
 */
class PhoneInfoUtils private constructor(context: Context) {

    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    /** The SIM's ISO country code, such as "us". */
    fun getCarrierRegion(): String? = telephonyManager.simCountryIso

    /** The SIM operator's MCC and MNC digits, such as "310260". */
    fun getMccMnc(): String? = telephonyManager.simOperator

    companion object {
        @Volatile
        private var instance: PhoneInfoUtils? = null

        fun getInstance(context: Context): PhoneInfoUtils = instance ?: synchronized(this) {
            instance ?: PhoneInfoUtils(context.applicationContext).also { instance = it }
        }
    }
}

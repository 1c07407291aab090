/*
 * Sorts the current connection into Wi-Fi, 2G, 3G, 4G or unknown from the platform's active
 * network info, and reduces that to a single has-network flag. The connectivity service is fetched
 * once, when the object first loads, through the application delegate. NetworkState must therefore
 * not be touched before the delegate's onCreate has run.
 */
package com.mivarex.search

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkState {
    private val mConnectivityManager: ConnectivityManager = BsSearchApplication.bsSearchApplication.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var TD_SCDMA = "TD-SCDMA"
    private var WCDMA = "WCDMA"
    private var CDMA2000 = "CDMA2000"

    enum class NetworkType {
        NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    val networkType: NetworkType
        get() {
            var netType = NetworkType.NETWORK_NO
            val info = mConnectivityManager.activeNetworkInfo
            // If there is no active network, or it is neither Wi-Fi nor mobile, the final branch
            // reports NETWORK_UNKNOWN.
            if (info != null && info.type == ConnectivityManager.TYPE_WIFI) {
                netType = NetworkType.NETWORK_WIFI
            } else if (info != null && info.type == ConnectivityManager.TYPE_MOBILE) {
                when (info.subtype) {
                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> netType = NetworkType.NETWORK_4G
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> netType = NetworkType.NETWORK_3G
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> netType = NetworkType.NETWORK_2G
                    else -> {
                        // Subtypes not listed above are judged by name, ignoring case. For
                        // example, a name of "wcdma" gives 3G, while any other name gives UNKNOWN.
                        val subtypeName = info.subtypeName
                        if (subtypeName.equals(TD_SCDMA, ignoreCase = true)
                                || subtypeName.equals(WCDMA, ignoreCase = true)
                                || subtypeName.equals(CDMA2000, ignoreCase = true)
                        ) {
                            netType = NetworkType.NETWORK_3G
                        } else {
                            netType = NetworkType.NETWORK_UNKNOWN
                        }
                    }
                }
            } else {
                netType = NetworkType.NETWORK_UNKNOWN
            }
            return netType
        }

    val hasNetwork: Boolean
        get() {
            // True only for Wi-Fi, 4G, 3G or 2G; UNKNOWN counts as no network.
            val type = networkType
            return NetworkType.NETWORK_NO != type && NetworkType.NETWORK_UNKNOWN != type
        }
}

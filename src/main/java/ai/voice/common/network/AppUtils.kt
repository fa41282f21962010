
/*
 * Gathers device and app build facts into an AppDetails snapshot and offers small helpers for
 * version, ad id and connectivity. getAppDetails reads package info, the app name resource, the
 * default locale and the OS release. It takes the stable id from getDeviceId and the ad id already
 * saved in AppPrefs. getDeviceId writes a random UUID into AppPrefs on first use, so later calls
 * return the same id. getAdId asks the ad identifier client directly, a blocking call whose result
 * is only returned.
 */
package ai.voice.common.network

import ai.voice.R
import ai.voice.common.data.AppPrefs
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale
import java.util.UUID

object AppUtils {

fun getAppDetails(context: Context, appPrefs: AppPrefs): AppDetails? {
    try {
        val deviceName = Build.MANUFACTURER + " - " + Build.MODEL
        var versionCode = 0L
        var versionName = ""
        // If the own package cannot be found, the version code stays 0 and the name stays empty,
        // and the snapshot is still built.
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // The long version code exists only from Android P; older releases give the int field,
            // widened here.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode else pInfo.versionCode.toLong()
            versionName = pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val appName = context.getString(R.string.app_name)
        val androidId = getDeviceId(appPrefs)
        val locale = Locale.getDefault().toString()
        val osVersion = Build.VERSION.RELEASE
        val packageName = context.packageName
        // Only reads the stored ad id, empty when none is saved; nothing here fetches it.
        val adId = appPrefs.adId ?: ""

        return AppDetails(deviceName, versionCode, versionName, appName, androidId, locale,
                osVersion, packageName, adId)
    } catch (ex: Exception) {
        // Any other failure, such as a missing string resource, gives null rather than partial
        // details.
        return null
    }
}

// Creates and stores a random id when none is saved yet
fun getDeviceId(appPrefs: AppPrefs?): String {
    if (appPrefs?.guId.isNullOrBlank()) appPrefs?.guId = UUID.randomUUID().toString()
    // With null prefs nothing is stored and an empty string is returned.
    return appPrefs?.guId ?: ""
}

fun getVersionCode(context: Context?): Long {
    try {
        // A null context falls through to 0.
        if (context != null) {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode else pInfo.versionCode.toLong()
        }
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return 0L
}

fun getVersionName(context: Context?): String {
    try {
        if (context != null) {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return pInfo.versionName ?: ""
        }
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return ""
}

fun getAdId(context: Context): String? {
    return try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        adInfo.id
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Leaves androidId and adId out of the log text.
 */
fun AppDetails.logString(): String =
        "deviceName:" + deviceName +
                "\nversionCode:" + versionCode +
                "\nversionName:" + versionName +
                "\nappName:" + appName +
                "\nlocale:" + locale +
                "\nosVersion:" + osVersion +
                "\npackageName:" + packageName

fun isNetworkAvailable(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo
    // activeNetworkInfo is null when no network is active.
    return activeNetwork != null && activeNetwork.isConnected
}
}

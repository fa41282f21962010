/*
 * Holds device, build, locale and identifier values that AppUtils gathers into one snapshot.
 */
package ai.voice.common.network

data class AppDetails(
        val deviceName: String,
        val versionCode: Long,
        val versionName: String,
        val appName: String,
        val androidId: String,
        val locale: String,
        val osVersion: String,
        val packageName: String,
        val adId: String
)

package ai.voice.util

import android.util.Log

/**
 * App-wide logging; forwards to android.util.Log.
 */
object LOG {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

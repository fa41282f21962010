/*
 * Stand-in for the phone around the app under Robolectric (its host here): what the device does on
 * its own (the download service, the permission dialog, the microphone) and the stand-in server's
 * process. Used by the Driver (the app's start) and by the tests. Not app code.
 */
package ai.voice.driver

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

object Phone {
    /** Starts the stand-in server (stubs/server/run.sh) unless it already answers on :443. */
    @Synchronized fun ensureServer() {
        fun up() = runCatching { Socket("127.0.0.1", 443).close() }.isSuccess
        if (up()) return
        val log = File("target/server.log")
        val p = ProcessBuilder("bash", "stubs/server/run.sh").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start()
        // run.sh execs the server; it is gone before this JVM is, so the next test JVM starts its own
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy(); p.waitFor(10, java.util.concurrent.TimeUnit.SECONDS) })
        val t0 = System.currentTimeMillis()
        while (!up()) {
            check(p.isAlive && System.currentTimeMillis() - t0 < 120_000) { "stand-in server did not start, see $log" }
            Thread.sleep(200)
        }
    }

    /** The ids of the DownloadManager requests not yet performed. */
    fun pendingDownloads(context: Context): List<Long> {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val pending = mutableListOf<Long>()
        dm.query(DownloadManager.Query()).use { c ->
            while (c.moveToNext()) {
                val status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                if (status == 0) pending += c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
            }
        }
        return pending
    }

    /** The download service: performs these pending DownloadManager requests (all by default); returns the ids done. */
    fun completeDownloads(context: Context, pending: List<Long> = pendingDownloads(context)): List<Long> {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        for (id in pending) {
            val req = shadowOf(shadowOf(dm).getRequest(id))
            val ok = runCatching {
                val con = URL(req.uri.toString()).openConnection() as HttpURLConnection
                val bytes = con.inputStream.use { it.readBytes() }
                val dest = File(req.destination.path!!)
                dest.parentFile?.mkdirs()
                dest.writeBytes(bytes)
                req.setTotalSize(bytes.size.toLong()); req.setBytesSoFar(bytes.size.toLong())
            }.isSuccess
            req.setStatus(if (ok) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED)
            context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
        if (pending.isNotEmpty()) shadowOf(Looper.getMainLooper()).idle()
        return pending
    }

    /** The phone's storage: Downloads lies inside external storage, where FileProvider's external-path
     *  finds it (Robolectric keeps the two apart). */
    fun mountStorage() = ShadowEnvironment.setExternalStorageDirectory(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())

    private val deniedOnce = mutableSetOf<String>()

    /** The permission dialog: answers the activity's pending runtime-permission request. As on a phone, a first
     *  denial leaves the app a rationale to show and a second one is for good, unless [rationale] says otherwise. */
    fun answerPermission(activity: Activity, grant: Boolean, rationale: Boolean? = null): Boolean {
        val req = shadowOf(activity).lastRequestedPermission ?: return false
        val app = activity.application
        val perms = req.requestedPermissions
        if (grant) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
        perms.forEach {
            shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, !grant && (rationale ?: deniedOnce.add(it)))
        }
        val res = IntArray(perms.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        activity.runOnUiThread {
            // as the system's dispatch does: the request is over, so that the activity may ask again
            Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.set(activity, false)
            activity.onRequestPermissionsResult(req.requestCode, perms, res)
        }
        return true
    }

    /** The microphone: hears these 16-bit samples, then silence. */
    fun hear(samples: ShortArray) {
        val feed = Feed(samples)
        ShadowAudioRecord.setSourceProvider { feed }
    }

    /** What a toast says (the shadow keeps it private). */
    fun toastText(toast: android.widget.Toast): String? =
        ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(shadowOf(toast)) as String?

    /** The PCM samples of a 16-bit WAV file. */
    fun wavSamples(file: File): ShortArray = RandomAccessFile(file, "r").use { f ->
        val bytes = ByteArray((f.length() - 44).coerceAtLeast(0).toInt()).also { f.seek(44); f.readFully(it) }
        val b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        ShortArray(b.remaining()).also { b.get(it) }
    }

    private class Feed(val samples: ShortArray) : ShadowAudioRecord.AudioRecordSource {
        @Volatile var pos = 0
        private fun next(): Short = if (pos < samples.size) samples[pos++] else 0
        override fun readInShortArray(a: ShortArray, off: Int, n: Int, blocking: Boolean): Int {
            for (i in 0 until n) a[off + i] = next()
            return n
        }
        override fun readInByteArray(a: ByteArray, off: Int, n: Int, blocking: Boolean): Int {
            val bb = ByteBuffer.wrap(a, off, n).order(ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until n / 2) bb.putShort(next())
            return n
        }
        override fun readInDirectBuffer(b: ByteBuffer, n: Int, blocking: Boolean): Int {
            b.order(ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until n / 2) b.putShort(next())
            return n
        }
    }
}

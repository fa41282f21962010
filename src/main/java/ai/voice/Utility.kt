/*
 * Top-level, stateless helpers for dialogs, toasts and soft-keyboard control, a reachability
 * check, image files re-encoded as JPEG bytes or Base64, copying a stream to a cache file,
 * launching URLs, Gson JSON conversion, Compose density math and millisecond formatting. The only
 * internal call is String.showToast forwarding to showToast.
 */
package ai.voice

import ai.voice.util.LOG
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.StrictMode
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress

/**
 * The context is nullable in the signature but is force-unwrapped for the button label, so a null
 * context throws NullPointerException; the dialog is not cancelable, so only the OK button closes
 * it.
 */
fun showMessageAlert(context: Context?, message: String) {
    AlertDialog.Builder(context).apply {
        setCancelable(false)
        setTitle("")
        setMessage(message)
        setPositiveButton(context!!.getString(R.string.ok)) { dialog, _ ->
            //dismiss the dialog
            dialog?.dismiss()
        }
    }.create().show()
}

fun isInternetAvailable(): Boolean {
    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
    // The result depends on whether the host name lookup succeeds; any exception from it, such as
    // having no network or a DNS failure, yields false.
    return try {
        val ipAddress: InetAddress = InetAddress.getByName("google.com")
        !ipAddress.equals("")
    } catch (e: Exception) {
        false
    }
}

fun showToast(message: String, context: Context?) {
    LOG.d("Toast", "showing toast $message")
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

@JvmName("showToastExt")
fun String.showToast(context: Context?) { showToast(this, context) }

fun showErrorToast(context: Context?) {
    val toast = Toast.makeText(
        context,
        "Something went wrong, Please try again!",
        Toast.LENGTH_SHORT
    )
    // Handler() below binds to the calling thread's Looper, so this must be called from a thread
    // that has one, such as the main thread.
    toast.show()

    // cancel the toast after one second
    Handler().postDelayed({ toast.cancel() }, 1000)
}

/**
 * Decodes the image at filePath, re-encodes it as JPEG at quality 100 and returns Base64 with no
 * line breaks; if decoding yields null, assigning it to the non-null Bitmap throws and the catch
 * returns an empty string.
 */
fun getFileToByte(filePath: String): String {
    try {
        val file = File(filePath)
        file.createNewFile()
        // Converting bitmap image to byte
        val bitmap: Bitmap = BitmapFactory.decodeFile(file.path)
        val baos = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            baos
        )
        val bytes: ByteArray = baos.toByteArray()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

/**
 * Uses the same decode and JPEG re-encode steps as getFileToByte but returns the raw bytes, or
 * null on any failure.
 */
fun getByteArrayFromPath(filePath: String): ByteArray? {
    try {
        val file = File(filePath)
        file.createNewFile()
        // Converting bitmap image to byte
        val bitmap: Bitmap = BitmapFactory.decodeFile(file.path)
        val baos = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            baos
        )
        return baos.toByteArray()
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


fun showKeyboard(context: Context, showForced: Boolean = true) {
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(if (showForced) InputMethodManager.SHOW_FORCED else InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun hideKeyboard(context: Context, view: View) {
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Copies the stream into a new temp file in the cache dir in 4 KB chunks, e.g. 10,000 bytes are
 * written as 4096, 4096 and 1808; both streams are closed in finally and close errors are only
 * printed. fileName needs at least three characters, and the caller owns deleting the file.
 */
@Throws(IOException::class)
fun writeInputStreamToFile(
    context: Context,
    inputStream: InputStream?,
    fileName: String?
): File {
    val cacheDir = context.cacheDir
    val file = File.createTempFile(fileName, null, cacheDir)
    var outputStream: OutputStream? = null

    try {
        outputStream = FileOutputStream(file)
        val buffer = ByteArray(4 * 1024)
        var length: Int
        while (inputStream!!.read(buffer).also { length = it } != -1) {
            outputStream.write(buffer, 0, length)
        }
    } finally {
        try {
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            outputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    return file
}


fun openUrlInBrowser(url: String, context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    })
}

fun toJson(obj: Any): String {
    return Gson().toJson(obj)
}

/**
 * Because T is reified, the TypeToken keeps its full generic type, so fromJson<List<Item>>(json)
 * builds Item objects rather than maps.
 */
inline fun <reified T> fromJson(json: String): T {
    return Gson().fromJson(json, object : TypeToken<T>() {}.type)
}

/**
 * Treats pixels as a dp count and divides by density, e.g. 100 at density 2.0 gives 50.dp.
 */
@Composable
fun pixelsToDp(pixels: Int) = with(LocalDensity.current) { pixels.dp / density }

@Composable
fun DpToPx(dp: Int) : Float {
    // At density 2.625, 10 dp gives 26.25.
    return dp * LocalDensity.current.density
}

/** Extension to convert [Int] to [Dp]. */
fun Int.toDp(): Dp = this.dp

/**
 * Minutes do not wrap at an hour: 125,000 ms gives "02:05" and 3,725,000 ms gives "62:05".
 */
fun Long.toMinuteSeconds(): String {
    val s = this / 1000 % 60
    val m = this / 1000 / 60
    return "%02d:%02d".format(m, s)
}

/**
 * Zero parts are left out and each piece brings its own spaces, so 3,725,000 ms gives "1 h  2 m 5
 * s", 65,000 ms gives " 1 m 5 s" and anything under 1000 ms gives an empty string.
 */
fun Long.toHMS(): String {
    val hours = this / (60 * 60 * 1000)
    val minutes = this % (60 * 60 * 1000) / (60 * 1000)
    val seconds = this % (60 * 1000) / 1000

    val sb = StringBuilder()
    if (hours > 0) {
        sb.append("$hours h ")
    }

    if (minutes > 0) {
        sb.append(" $minutes m")
    }

    if (seconds > 0) {
        sb.append(" $seconds s")
    }

    return sb.toString()
}

/**
 * If no installed app handles the URL, startActivity throws ActivityNotFoundException.
 */
fun openUrl(url: String, context: Context) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }
    ContextCompat.startActivity(context, intent, null)
}

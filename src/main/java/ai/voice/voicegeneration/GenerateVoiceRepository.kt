/*
 * Uploads an audio file for voice generation and records the reset window the server reports, plus
 * helpers that Base64-encode a file and write text to a temp file in public Downloads.
 * generateVoice reads the whole file into memory, sends it as a multipart part through
 * apiHelper.apiWithLoginCheck with the key from authRepo, and on a successful reply with a
 * positive resetIn stores the current time and that duration in appPrefs. The other two helpers
 * share no state with the upload.
 */
package ai.voice.voicegeneration

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.data.AppPrefs
import ai.voice.common.di.RetrofitMobile
import ai.voice.common.network.ApiHelper
import ai.voice.common.network.ApiResult
import ai.voice.voicegeneration.api.GenerateVoiceResponse
import ai.voice.voicegeneration.api.GenerateVoiceService
import android.os.Environment
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

class GenerateVoiceRepository @Inject constructor(
    @RetrofitMobile private val retrofit: Retrofit,
    internal val authRepo: AuthRepo,
    private val apiHelper: ApiHelper,
    private val appPrefs: AppPrefs
) {
    /**
     * Created once per repository from the injected Retrofit instance.
     */
    internal val generateVoiceService =
        retrofit.create(GenerateVoiceService::class.java)

    suspend fun generateVoice(
        id: Long,
        file: File,
        pitch: Int
    ): ApiResult<GenerateVoiceResponse> =
        withContext(Dispatchers.IO) {
            val requestBody = fileToBytes(file)
                .toRequestBody("application/octet-stream".toMediaTypeOrNull())
            // Field name and filename are both "audio", and the bytes are sent as octet-stream
            // rather than a typed audio format.
            val body = MultipartBody.Part.createFormData("audio", "audio", requestBody)

            // The result is returned unchanged after the also block.
            apiHelper.apiWithLoginCheck {
                generateVoiceService.uploadFile(
                    authRepo.getAuthKey(),
                    id,
                    1,
                    pitch,
                    body
                )
            }.also {
                // Remember when the server-reported reset window started and how long it lasts
                if (it is ApiResult.Success && it.data.resetIn > 0) {
                    // Wall-clock milliseconds; a resetIn of zero leaves the earlier stored values
                    // as they were.
                    appPrefs.resetStartTime = System.currentTimeMillis()
                    appPrefs.resetDuration = it.data.resetIn
                }
            }
        }

    /**
     * An empty file yields an empty array, and an IOException from opening or reading reaches the
     * caller of generateVoice.
     */
    private fun fileToBytes(file: File): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var bytesRead: Int
        FileInputStream(file).use { inputStream ->
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead)
            }
        }
        return byteArrayOutputStream.toByteArray()
    }


    fun encodeAudioFileToBase64(file: File): String {
        // On an IOException the error is printed and the zero-filled buffer is still encoded.
        val bytes = ByteArray(file.length().toInt())
        try {
            val fis = FileInputStream(file)
            fis.read(bytes)
            fis.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Base64.DEFAULT wraps the output into lines.
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    fun saveContentToTempFileInDownloads(content: String): File? {
        var tempFile: File? = null
        var fos: FileOutputStream? = null

        try {
            val downloadsDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs() // Create the directory if it does not exist
            }

            // createTempFile puts a generated part between "temp_" and ".txt", so repeated calls
            // do not overwrite each other.
            tempFile = File.createTempFile("temp_", ".txt", downloadsDir)
            fos = FileOutputStream(tempFile)

            // Kotlin's toByteArray encodes as UTF-8.
            val contentInBytes = content.toByteArray()
            fos.write(contentInBytes)
        } catch (e: IOException) {
            e.printStackTrace()
            // A file that could not be written is not handed back as saved.
            tempFile?.delete()
            tempFile = null
        } finally {
            try {
                // Closed in finally so the stream is released on both paths, and a close failure
                // is only printed.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // This is null if createTempFile or the write threw.
        return tempFile
    }
}

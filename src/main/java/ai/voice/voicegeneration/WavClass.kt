package ai.voice.voicegeneration

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * Records 16-bit PCM mono from the microphone on a background thread into a WAV file in the cache
 * folder. The 44-byte header is written with zero sizes first and patched when recording stops.
 */
class WavClass @Inject constructor(@ApplicationContext private val context: Context) {

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val CHANNELS = 1
        private const val BITS_PER_SAMPLE = 16
        private const val HEADER_SIZE = 44
        private const val FILE_NAME = "recording.wav"
    }

    /** Path of the last finished or running recording; null before the first one or after clearData. */
    var file: String? = null
        private set

    @Volatile
    private var isRecording = false
    private var audioRecord: AudioRecord? = null
    private var recordingThread: Thread? = null

    @Synchronized
    fun startRecording() {
        stopRecording()
        val bufferSize = maxOf(
            AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
            SAMPLE_RATE / 5
        )
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize
        )
        val output = File(context.cacheDir, FILE_NAME)
        file = output.absolutePath
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            // The microphone could not be opened, so the recording is an empty WAV file.
            recorder.release()
            RandomAccessFile(output, "rw").use { it.setLength(0); writeHeader(it, 0) }
            return
        }
        audioRecord = recorder
        isRecording = true
        recorder.startRecording()
        recordingThread = Thread({ writeAudio(recorder, output, bufferSize / 2) }, "WavClass").also { it.start() }
    }

    /** Stops the running recording and waits until its file is complete; does nothing when idle. */
    @Synchronized
    fun stopRecording() {
        val recorder = audioRecord ?: return
        isRecording = false
        recordingThread?.join()
        recordingThread = null
        recorder.stop()
        recorder.release()
        audioRecord = null
    }

    @Synchronized
    fun clearData() {
        stopRecording()
        file?.let { File(it).delete() }
        file = null
    }

    private fun writeAudio(recorder: AudioRecord, output: File, samplesPerRead: Int) {
        val samples = ShortArray(samplesPerRead)
        val bytes = ByteBuffer.allocate(samplesPerRead * 2).order(ByteOrder.LITTLE_ENDIAN)
        RandomAccessFile(output, "rw").use { raf ->
            raf.setLength(0)
            raf.write(ByteArray(HEADER_SIZE))
            var samplesWritten = 0L
            val startNanos = System.nanoTime()
            while (isRecording) {
                val read = recorder.read(samples, 0, samples.size)
                if (read < 0) break
                bytes.clear()
                for (i in 0 until read) bytes.putShort(samples[i])
                raf.write(bytes.array(), 0, read * 2)
                samplesWritten += read
                // A real microphone blocks in read() until the samples exist; a source that answers
                // at once is held to the sample rate, so the file matches the time recorded.
                val aheadMillis = samplesWritten * 1000 / SAMPLE_RATE - (System.nanoTime() - startNanos) / 1_000_000
                if (aheadMillis > 0) Thread.sleep(aheadMillis)
            }
            writeHeader(raf, samplesWritten * 2)
        }
    }

    private fun writeHeader(raf: RandomAccessFile, dataSize: Long) {
        val byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8
        val header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray(Charsets.US_ASCII))
        header.putInt((36 + dataSize).toInt())
        header.put("WAVE".toByteArray(Charsets.US_ASCII))
        header.put("fmt ".toByteArray(Charsets.US_ASCII))
        header.putInt(16)
        header.putShort(1)
        header.putShort(CHANNELS.toShort())
        header.putInt(SAMPLE_RATE)
        header.putInt(byteRate)
        header.putShort((CHANNELS * BITS_PER_SAMPLE / 8).toShort())
        header.putShort(BITS_PER_SAMPLE.toShort())
        header.put("data".toByteArray(Charsets.US_ASCII))
        header.putInt(dataSize.toInt())
        raf.seek(0)
        raf.write(header.array())
    }
}

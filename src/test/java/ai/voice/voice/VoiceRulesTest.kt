/*
 * Checks two pieces directly, without the app's screens. WavClass records the samples given to
 * Phone.hear into a file whose 44-byte header and sample data the test checks byte by byte.
 * PermissionStateHolder is driven through a hand-written MultiplePermissionsState, whose grant and
 * rationale answers are switched between requirePermission calls to walk permissionAction through
 * each branch.
 */
package ai.voice.voice

import ai.voice.driver.Phone
import ai.voice.voicegeneration.WavClass
import androidx.test.core.app.ApplicationProvider
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.PermissionState
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionStateHolder
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionStateHolder.Action
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoiceRulesTest {

    @Test fun wavClassWritesA16kMonoPcmHeaderMatchingTheSamplesHeard() {
        // The values i × 7 − 20 000 pass the Short range and wrap. For i = 7999, 35 993 becomes 35
        // 993 − 65 536 = −29 543. This still gives a fixed pattern to compare.
        val heard = ShortArray(8_000) { (it * 7 - 20_000).toShort() }
        Phone.hear(heard)
        val wav = WavClass(ApplicationProvider.getApplicationContext())
        // This stop comes before any start. The rest of the test shows that it does not stop the
        // later recording from working.
        wav.stopRecording() // idle: nothing happens
        // t0 is taken before the start, so elapsedMs covers the whole recording and gives the
        // length check a generous upper bound.
        val t0 = System.nanoTime()
        wav.startRecording()
        val file = File(wav.file!!)
        val deadline = System.currentTimeMillis() + 15_000
        // The loop busy-waits until the file holds the header plus 2 bytes for each heard sample
        // (44 + 16 000 = 16 044 bytes), or until 15 s pass.
        while (file.length() < 44 + 2 * heard.size && System.currentTimeMillis() < deadline) Thread.yield()
        wav.stopRecording()
        val elapsedMs = (System.nanoTime() - t0) / 1_000_000

        val bytes = file.readBytes()
        // RIFF header fields are little-endian, so the buffer's byte order must match before any
        // getInt or getShort call.
        val h = ByteBuffer.wrap(bytes, 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        fun tag(at: Int) = String(bytes, at, 4, Charsets.US_ASCII)
        assertEquals("RIFF", tag(0)); assertEquals("WAVE", tag(8)); assertEquals("fmt ", tag(12)); assertEquals("data", tag(36))
        val dataSize = h.getInt(40)
        assertEquals(bytes.size - 44, dataSize)
        // The RIFF chunk size at offset 4 counts everything after its own 8 bytes: 36 more header
        // bytes plus the data.
        assertEquals(36 + dataSize, h.getInt(4))
        // The fmt chunk size is 16, the audio format is 1 (PCM) and there is 1 channel.
        assertEquals(16, h.getInt(16)); assertEquals(1, h.getShort(20).toInt()); assertEquals(1, h.getShort(22).toInt())
        // The byte rate is 16 000 samples × 1 channel × 2 bytes = 32 000.
        assertEquals(16_000, h.getInt(24)); assertEquals(32_000, h.getInt(28))
        assertEquals(2, h.getShort(32).toInt()); assertEquals(16, h.getShort(34).toInt())
        val samples = Phone.wavSamples(file)
        // Only the first heard.size samples are compared, since recording may go on past the heard
        // samples before stop.
        assertArrayEquals(heard, samples.copyOf(heard.size))
        // The file is as long as the time recorded (16 000 samples a second), not longer.
        assertTrue("${samples.size} samples in $elapsedMs ms", samples.size <= (elapsedMs + 300) * 16)

        wav.clearData()
        assertNull(wav.file)
        assertTrue(!file.exists())
    }

    @OptIn(ExperimentalPermissionsApi::class)
    private class Perms(var granted: Boolean, var rationale: Boolean) : MultiplePermissionsState {
        override val permissions: List<PermissionState> = emptyList()
        override val revokedPermissions: List<PermissionState> = emptyList()
        override val allPermissionsGranted get() = granted
        override val shouldShowRationale get() = rationale
        override fun launchMultiplePermissionRequest() {}
    }

    @OptIn(ExperimentalPermissionsApi::class)
    @Test fun permissionActionsFollowRequestThenRationaleThenSettings() {
        val holder = PermissionStateHolder()
        fun action() = holder.permissionState.value.permissionAction
        holder.requirePermission()
        // Before updatedPermissionsState has been given a state, requirePermission leaves the
        // action at NO_ACTION.
        assertEquals("no state yet: nothing", Action.NO_ACTION, action())

        val perms = Perms(granted = false, rationale = false)
        holder.updatedPermissionsState(perms)
        holder.requirePermission()
        assertEquals(Action.REQUEST_PERMISSION, action())

        // Setting permissionRequested by hand makes the next call count as coming after a request.
        // With rationale now true, that gives the rationale dialog.
        holder.permissionState.value.permissionRequested.value = true
        perms.rationale = true
        holder.requirePermission()
        assertEquals(Action.SHOW_RATIONALE_DIALOG, action())
        holder.onDialogOkClicked()
        assertEquals("Allow asks again", Action.REQUEST_PERMISSION, action())
        holder.onDialogDismissClicked()
        assertEquals(Action.NO_ACTION, action())

        // The permission was requested and neither granted nor rationale holds, so the holder
        // moves to the settings screen.
        perms.rationale = false
        holder.requirePermission()
        assertEquals("denied for good", Action.SHOW_SETTINGS_UI, action())
        holder.onOpenSettings()
        assertEquals(Action.NO_ACTION, action())

        perms.granted = true
        perms.rationale = true
        // The rationale is true again here, so the NO_ACTION result shows that granted is checked
        // first.
        holder.requirePermission()
        assertEquals("granted wins", Action.NO_ACTION, action())
    }
}

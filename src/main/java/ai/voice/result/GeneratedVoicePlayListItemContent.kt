package ai.voice.result

import ai.voice.R
import ai.voice.result.model.GeneratedAudio
import android.content.Context
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionStateHolder

internal class GeneratedVoicePlayListItemContent(
    private val items: List<GeneratedAudio>,
    private val viewModel: ResultViewModel,
    private val onItemClicked: (GeneratedAudio) -> Unit,
    private val permissionHandler: PermissionStateHolder,
    private val dirty: Int,
    private val context: Context,
    private val permissionStates: State<PermissionStateHolder.PermissionState>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C180@8239L26:LazyDsl.kt#428nma")
        // Mark which inputs changed so the item can be skipped when nothing did.
        var itemDirty = changed
        // Bits 1–3 describe scope: 4 means changed, 2 unchanged; filled in only when the caller
        // left them unset.
        if ((changed and 0xe) == 0) {
            itemDirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Bits 4–6 describe index the same way: 32 changed, 16 unchanged.
        if ((changed and 0x70) == 0) {
            itemDirty = itemDirty or (if (composer.changed(index)) 32 else 16)
        }
        // The row is skipped only when the masked flags equal 146 and the composer allows
        // skipping.
        if ((itemDirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1091073711, itemDirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)")
            }

            val item = items[index]
            // Reports this index every time the item composes, before its row is drawn.
            viewModel.onChangeScrollPosition(index)

            // A new share handler is built on every composition of this item.
            GeneratedVoiceRowItem(
                false,
                item,
                Modifier.aspectRatio(1f),
                onItemClicked,
                GeneratedVoicePlayListShareHandler(
                    context = context,
                    viewModel = viewModel,
                    permissionHandler = permissionHandler,
                    permissionStates = permissionStates,
                ),
                viewModel,
                permissionStates.value,
                permissionHandler,
                composer,
                0x10401c6 or (dirty shl 6 and 0x1c00),
            )
            // Divider sits 50dp in from the start and 12dp below the row.
            Divider(
                Modifier.padding(start = 50.dp, top = 12.dp),
                colorResource(R.color.divider_color_voice_list, composer, 0),
                1.dp,
                0.dp,
                composer,
                390,
                8,
            )
            // Matches the trace start above; both run only while tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

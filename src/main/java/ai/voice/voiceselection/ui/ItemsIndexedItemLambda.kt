package ai.voice.voiceselection.ui

import ai.voice.onboarding.voiceselection.VoiceSelectionModel
import ai.voice.onboarding.voiceselection.isSelfVoice
import ai.voice.onboarding.voiceselection.ui.VoiceSelectionViewModel
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Ref

/** Item content of the voice grid: reports the scroll position and draws one voice tile. */
class ItemsIndexedItemLambda(
    private val items: List<VoiceSelectionModel?>,
    private val voiceSelectionViewModel: VoiceSelectionViewModel,
    private val row_size: Ref.IntRef,
    private val onItemClicked: Function1<VoiceSelectionModel, Unit>,
    private val dirty: Int,
    private val selectedPersonaState: State<VoiceSelectionModel?>
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed
        sourceInformation(composer, "C488@20978L26:LazyGridDsl.kt#7791vq")
        // Zero bits under mask 14 (scope) or 112 (index) mean unknown state; a change sets 4 or
        // 32, no change 2 or 16.
        if (changed and 14 == 0) {
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (changed and 112 == 0) {
            changed = changed or if (composer.changed(index)) 32 else 16
        }
        // Skipped only when the masked flags equal 146 exactly and the composer is skipping.
        if (changed and 731 xor 146 != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1229287273, changed, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:487)")
            }
            // A null item at a shown index throws here.
            val voiceSelectionModel = items[index] as VoiceSelectionModel
            // Runs on every composition of a tile, with whatever row size row_size holds at that
            // moment.
            voiceSelectionViewModel.onChangeScrollPosition(index, row_size.element)
            // Keyed by id so a tile keeps its state when it moves; must pair with endMovableGroup.
            composer.startMovableGroup(1265028635, voiceSelectionModel.id)
            // Shown selected only if equal to the selected persona and isSelfVoice is false;
            // aspect ratio 1 keeps tiles square.
            VoiceSelectionItem(
                (selectedPersonaState.value == voiceSelectionModel &&
                  !isSelfVoice(voiceSelectionModel)),
                voiceSelectionModel,
                Modifier.aspectRatio(1.0f),
                onItemClicked,
                composer,
                (((changed and 112) or (changed and 14)) shr 3 and 112) or 384 or (dirty shl 6 and 7168)
            )
            composer.endMovableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

package ai.voice.voiceselection.ui

import ai.voice.onboarding.voiceselection.VoiceSelectionModel
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Span factory of the voice grid: maps an index to the span of its item. */
class ItemsIndexedSpanLambda(
    private val span: Function3<LazyGridItemSpanScope, Int, @ParameterName(name = "item") VoiceSelectionModel?, GridItemSpan>,
    private val items: List<VoiceSelectionModel?>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        // The grid's index must lie within items, or this throws; a null item reaches span
        // unchanged, so span must accept null.
        val item = items[index]
        return span(scope, index, item)
    }
}

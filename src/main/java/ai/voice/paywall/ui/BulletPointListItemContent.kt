/*
 * Renders the string at the given index of items as a BulletPointRow inside the lazy item scope it
 * is handed; an index outside items throws.
 */
package ai.voice.paywall.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class BulletPointListItemContent(
    private val items: List<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        with(scope) {
            items[index].let {
                BulletPointRow(it)
            }
        }
    }
}

/*
 * Maps a list index to the content type that contentType gives the item at that index.
 */
package ai.voice.paywall.ui

class BulletPointListContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}

/*
 * Maps a list index to the key that key computes for that item.
 */
package ai.voice.paywall.ui

class BulletPointListKeyAt(private val key: (Any?) -> Any?, private val items: List<*>) :
    (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}

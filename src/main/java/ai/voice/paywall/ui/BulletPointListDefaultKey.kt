/*
 * Defines a key function that ignores its argument and always returns null.
 */
package ai.voice.paywall.ui

private val BulletPointListDefaultKey: (Any) -> Any? = { null }

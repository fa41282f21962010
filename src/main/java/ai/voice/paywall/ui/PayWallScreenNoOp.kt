/*
 * Defines a callback that takes no arguments and does nothing.
 */
package ai.voice.paywall.ui

private val PayWallScreenNoOp: () -> Unit = {}

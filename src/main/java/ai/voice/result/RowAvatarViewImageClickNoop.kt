package ai.voice.result

/**
 * Shared empty callback; invoking it has no effect at all.
 */
internal object RowAvatarViewNoop2 : () -> Unit {

    override fun invoke() {
    }
}

/*
 * Forwards a top-bar back click unchanged to the injected back-press callback.
 */
package ai.voice.result

internal class TopBarBackAction(
    private val onBackPressed: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onBackPressed.invoke()
    }
}

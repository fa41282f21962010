/*
 * Forwards a top-bar logout click straight to the result view model's logout.
 */
package ai.voice.result

internal class TopBarLogoutAction(
    private val viewModel: ResultViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.logout()
    }
}

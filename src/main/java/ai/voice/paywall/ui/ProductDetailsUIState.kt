/*
 * Holds three display strings for a product: price, duration and button text.
 */
package ai.voice.paywall.ui

data class ProductDetailsUIState(
    val price: String,
    val duration: String,
    val buttonText: String,
)

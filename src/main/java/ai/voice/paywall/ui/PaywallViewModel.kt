/*
 * Backs a subscription paywall screen that plays a looping video and shows price, plan text, close
 * and back button rules and a voice upload reset time. Purchase results are watched from
 * construction, while init(lifecycleOwner) sets up the player, its listeners, the product details
 * collector and the timer load. Each billing product emission fetches paywall metadata on the IO
 * dispatcher. It then switches to Main to publish UI state and choose the video source, using the
 * bundled asset when no URL is given or playback fails.
 */
package ai.voice.paywall.ui

import ai.voice.generatedvoice.repo.VoiceRepository
import ai.voice.paywall.api.model.PaywallMeta
import ai.voice.paywall.data.BillingManager
import ai.voice.paywall.data.PaywallRepo
import ai.voice.player.Player
import ai.voice.player.SimplePlayer
import ai.voice.util.LOG
import android.app.Activity
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PaywallViewModel @Inject constructor(
    private val player: SimplePlayer,
    private val paywallRepo: PaywallRepo,
    private val billingManager: BillingManager,
    private val voiceRepo: VoiceRepository
) : ViewModel() {

    /**
     * Latest fetched paywall metadata. It is written on an IO coroutine and read inside the Main
     * block launched right after, so the read sees the fresh value.
     */
    private var metadata: PaywallMeta? = null

    private val _isPlayerBuffering = MutableLiveData(false)
    val isPlayerBuffering: LiveData<Boolean> = _isPlayerBuffering

    val videoPlayer: SimplePlayer
        get() = player

    private fun observePurchaseState() {
        viewModelScope.launch {
            // Only non-null purchases set the flag, and nothing here resets it to false, so once
            // true it stays true for this ViewModel's lifetime.
            billingManager.purchaseCompleted.collect { purchase ->
                if (purchase != null) {
                    _purchaseCompleted.value = true
                }
            }
        }
    }

    /**
     * Stays null until the player reports its first playback start, then becomes true.
     */
    private val _startedPlaying = MutableLiveData<Boolean?>(null)
    val startedPlaying: LiveData<Boolean?> = _startedPlaying

    /**
     * Loads metadata once and publishes the thumbnail, a fixed price string and the video source,
     * without waiting for billing details.
     */
    private fun getPaywallMeta() {
        viewModelScope.launch(Dispatchers.IO) {
            val meta = paywallRepo.getMeta()
            metadata = meta
            launch(Dispatchers.Main) {
                this@PaywallViewModel.metadata?.let {
                    _videoThumbnail.value = it.videoThumbnail
                    _productDetails.value =
                        ProductDetailsUIState(
                            "$10",
                            it.purchaseInterval,
                            it.purchaseText
                        )
                }
                val localVideoUri = "asset:///paywall_voice_ai.mp4".toUri()
                this@PaywallViewModel.metadata?.videoUrl?.toUri()?.let {
                    player.setSource(it)
                } ?: player.setSource(localVideoUri)
            }
        }
    }

    private val _productDetails = MutableLiveData<ProductDetailsUIState?>(null)
    val productDetails: LiveData<ProductDetailsUIState?> = _productDetails
    private val _videoThumbnail = MutableLiveData<String?>(null)
    val videoThumbnail: LiveData<String?> = _videoThumbnail
    /**
     * Null means no close button. Otherwise it holds the delay in milliseconds before showing it,
     * where 0 means show at once.
     */
    private val _showCloseButton = MutableStateFlow<Int?>(null)
    val showCloseButton: StateFlow<Int?> = _showCloseButton

    private val _enableBackButton = MutableStateFlow(false)
    val enableBackButton: StateFlow<Boolean> = _enableBackButton

    private val _purchaseCompleted = MutableStateFlow(false)
    val purchaseCompleted: StateFlow<Boolean> = _purchaseCompleted

    private val _resetTime = MutableStateFlow(0L)
    val resetTime: StateFlow<Long> = _resetTime

    /**
     * This block sits below the flow declarations because Kotlin runs initializers in textual
     * order, so _purchaseCompleted exists before the collector can write to it.
     */
    init {
        observePurchaseState()
    }

    /**
     * The result comes back asynchronously through purchaseCompleted, not from this call.
     */
    fun purchase(activity: Activity) {
        billingManager.purchaseSubscription(activity)
    }

    private fun queryProductDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            // Each emission of product details re-runs the whole metadata fetch and UI update. A
            // null list, or a missing offer or pricing phase, skips that emission.
            billingManager.productDetailsList.collect { details ->
                if (details == null) return@collect
                // The price shown comes from the first pricing phase of the first offer of the
                // first product.
                val offer =
                    details[0].subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(
                        0
                    )
                        ?: return@collect
                LOG.d("Billing", "offer details $offer")
                metadata = paywallRepo.getMeta()
                launch(Dispatchers.Main) {
                    metadata?.let {
                        // For example, closeFadeS 3 gives 3000 ms, while 0 or a negative value
                        // shows the button immediately. Any showClose other than 1 leaves the
                        // previous value untouched.
                        if (it.showClose == 1) {
                            if (it.closeFadeS > 0) {
                                _showCloseButton.value = it.closeFadeS * 1000
                            } else {
                                _showCloseButton.value = 0
                            }
                        }
                        // The back button is enabled unless backButtonBlocked is exactly 1.
                        _enableBackButton.value = it.backButtonBlocked != 1
                        _videoThumbnail.value = it.videoThumbnail
                        _productDetails.value =
                            ProductDetailsUIState(
                                offer.formattedPrice,
                                it.purchaseInterval,
                                it.purchaseText
                            )
                    }
                    // A valid metadata URL wins; otherwise the bundled asset plays.
                    val localVideoUri = "asset:///paywall_voice_ai.mp4".toUri()
                    metadata?.videoUrl?.toUri()?.let {
                        player.setSource(it)
                    } ?: player.setSource(localVideoUri)
                }
            }
        }
    }

    private fun refreshVoiceUploadTimer() {
        viewModelScope.launch {
            val resetTimer = voiceRepo.getRemainingTime()
            // Zero or negative remaining times are clamped to 0.
            if (resetTimer > 0) {
                _resetTime.value = resetTimer
            } else {
                _resetTime.value = 0L
            }
        }
    }

    private fun setPlayerListeners() {
        // Any playback error switches the source to the bundled asset.
        player.setPlayerErrorListener(object : Player.PlayerErrorListener {
            override fun onError(ex: Exception) {
                val localVideoUri = "asset:///paywall_voice_ai.mp4".toUri()
                player.setSource(localVideoUri)
            }
        })
        player.setPlaybackStartListener(object : Player.PlaybackStartListener {
            override fun onPlayStarted() {
                _startedPlaying.value = true
            }
        })

        player.setPlaybackStateListener(object : Player.PlaybackStateListener {
            override fun onPlayerBuffering(isBuffering: Boolean) {
                _isPlayerBuffering.value = isBuffering
            }

            override fun onPlayerStateChanged(isPlaying: Boolean) {
            }
        })
    }

    /**
     * The player must be initialized before a source is set, and repeat mode makes the paywall
     * video loop. Each call starts another product details collector and timer load.
     */
    fun init(lifecycleOwner: LifecycleOwner) {
        player.init(lifecycleOwner)
        player.setRepeatMode(true)
        setPlayerListeners()
        queryProductDetails()
        refreshVoiceUploadTimer()
    }

}

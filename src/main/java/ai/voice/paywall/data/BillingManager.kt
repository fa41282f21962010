/*
 * Connects to Google Play Billing to load one subscription's product details, launch its purchase
 * flow and acknowledge purchases, publishing results through state flows and LiveData. The client
 * is built only when a registered lifecycle reaches ON_CREATE, and its connection is ended on
 * ON_DESTROY. A successful setup queries owned subscriptions and product details. Both new
 * purchases from onPurchasesUpdated and owned ones from the purchase query are sent to
 * acknowledgePurchases, which sets purchaseCompleted. Because billingClient is lateinit,
 * registerLifeCycle must run before purchaseSubscription or queryPurchases, or those calls throw.
 */
package ai.voice.paywall.data

import ai.voice.util.LOG
import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BillingManager @Inject constructor(
    @ApplicationContext private val application: Context,
    private val paywallRepo: PaywallRepo
) :
    PurchasesUpdatedListener, BillingClientStateListener,
    ProductDetailsResponseListener, LifecycleEventObserver, PurchasesResponseListener {

    /**
     * Assigned only in onViewCreate, and a new instance replaces the old one on every ON_CREATE.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Stays null until a product details query returns OK, then holds a list, which may be empty.
     */
    private val _productDetailsList = MutableStateFlow<List<ProductDetails>?>(null)
    val productDetailsList: StateFlow<List<ProductDetails>?> get() = _productDetailsList

    /**
     * Written with postValue, so billing callbacks can update it from any thread.
     */
    private val _playAppPurchases = MutableLiveData<List<Purchase>?>()
    val playAppPurchases: MutableLiveData<List<Purchase>?> get() = _playAppPurchases

    /**
     * Holds the latest purchase that is both acknowledged and in PURCHASED state. StateFlow skips
     * values equal to the current one, so an equal purchase does not notify collectors again.
     */
    private val _purchaseCompleted = MutableStateFlow<Purchase?>(null)
    val purchaseCompleted: StateFlow<Purchase?> get() = _purchaseCompleted

    /**
     * Set from the purchase query to the first subscription that was already acknowledged and
     * PURCHASED.
     */
    private val _oldAcknowledgedPurchases = MutableStateFlow<Purchase?>(null)
    val oldAcknowledgedPurchases: StateFlow<Purchase?> get() = _oldAcknowledgedPurchases

    /**
     * Adding an observer to a lifecycle that is already past CREATED still delivers ON_CREATE to
     * it, so the client is built even when registration happens late.
     */
    fun registerLifeCycle(lifecycleOwner: LifecycleOwner) {
        LOG.d("Billing", "registerLifeCycle")
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Also serves as the reconnect path from onBillingServiceDisconnected, which retries at once
     * with no delay.
     */
    private fun startBillingService() {
        if (!billingClient.isReady)
            billingClient.startConnection(this)
    }

    /**
     * USER_CANCELED only logs, and response codes not listed here, such as SERVICE_UNAVAILABLE,
     * match no branch and do nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LOG.d("Billing", "$responseCode====$debugMessage")
        when (responseCode) {
            BillingResponseCode.OK -> {
                if (purchases == null) {
                    _playAppPurchases.postValue(null)
                    LOG.d("Billing", "User purchase ok with null ")
                } else {
                    proSubscriptionSuccessful(purchases[0])
                    _playAppPurchases.postValue(purchases)
                    LOG.d("Billing", "User purchase ok with $purchases ")
                    purchases.forEach {
                        acknowledgePurchases(it)
                    }
                }
            }

            BillingResponseCode.USER_CANCELED -> {
                LOG.d("Billing", "User canceled the purchase")
            }

            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                proSubscriptionFailed()
                LOG.d("Billing", "User already have this item")
            }

            BillingResponseCode.DEVELOPER_ERROR -> {
                proSubscriptionFailed()
                LOG.d("Billing", "Integration error")
            }

            BillingResponseCode.ERROR -> {
                proSubscriptionFailed()
                LOG.d("Billing", "BillingManager .. purchase failed")
            }
        }
    }

    /**
     * A null purchase is ignored. An unacknowledged purchase is acknowledged first, an
     * acknowledged PURCHASED one is published at once, and any other is only logged.
     */
    private fun acknowledgePurchases(purchase: Purchase?) {
        purchase?.let {
            if (!it.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(it.purchaseToken)
                // The result arrives asynchronously. The PURCHASED check reads the purchase object
                // captured before the call, so a pending purchase is never published here.
                billingClient.acknowledgePurchase(params.build()) { result ->
                    LOG.d("Billing", "acknowledgePurchases: acknowledged")
                    if (result.responseCode == BillingResponseCode.OK &&
                        it.purchaseState == Purchase.PurchaseState.PURCHASED
                    ) {
                        LOG.d("Billing", "acknowledgePurchases: acknowledgment ok")
                        _purchaseCompleted.value = it
                    } else {
                        LOG.d("Billing", "acknowledgePurchases: acknowledgment Failed")
                    }
                }
            } else if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                LOG.d("Billing", "acknowledgePurchases: already acknowledgment")
                _purchaseCompleted.value = it
            } else {
                LOG.d("Billing", "acknowledgePurchases: acknowledged purchase not in purchased state")
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        LOG.d("Billing", "PurchaseScreen: Billing service disconnected")
        startBillingService()
    }

    /**
     * Both queries are asynchronous, so their callbacks may arrive in either order.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            LOG.d(
                "Billing",
                "PurchaseScreen: Billing client successfully set up"
            )
            queryPurchases()
            querySubscriptionsList()
        } else {
            LOG.d("Billing", "PurchaseScreen: Billing client Failed: ${billingResult.responseCode}")
        }
    }

    /**
     * If the repo returns an empty list, no query runs and productDetailsList stays null. With two
     * ids, productList keeps growing, so the first query carries one pro_sub entry and the second
     * carries two. Each response overwrites _productDetailsList.
     */
    private fun querySubscriptionsList() {
        LOG.d("Billing", "querySubscriptionsList")
        val params = QueryProductDetailsParams.newBuilder()
        val productList = arrayListOf<QueryProductDetailsParams.Product>()
        LOG.d("Billing", "productList: $productList")
        val premiumProducts = paywallRepo.getPremiumProductIdList()
        LOG.d("Billing", "premiumProducts: $premiumProducts")
        // One query per listed id, each always for the fixed "pro_sub" product
        premiumProducts.forEach {
            val product = QueryProductDetailsParams.Product.newBuilder()
            product.setProductId("pro_sub")
                .setProductType(BillingClient.ProductType.SUBS)
            productList.add(product.build())

            params.setProductList(productList)
            LOG.d("Billing", "queryProductDetailsAsync")
            billingClient.queryProductDetailsAsync(
                params.build(),
                this
            )
        }
    }


    /**
     * Returns -1 when the client is not connected, and otherwise the launch response code. OK only
     * means the purchase sheet was shown; the outcome arrives later in onPurchasesUpdated. The
     * first product and its first offer must already be loaded, or the non-null assertions throw.
     */
    fun purchaseSubscription(activity: Activity): Int {
        if (!billingClient.isReady)
            return -1
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(_productDetailsList.value?.get(0)!!)
            .setOfferToken(_productDetailsList.value?.get(0)!!.subscriptionOfferDetails!![0].offerToken)

        val productDetailsParamsList = listOf(productDetailsParams.build())

        val billingFlowParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                .build()

        val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams)
        return responseCode.responseCode
    }

    /**
     * All other lifecycle events are ignored, so the connection stays open between ON_CREATE and
     * ON_DESTROY.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onViewCreate()
            Lifecycle.Event.ON_DESTROY -> onViewDestroy()
            else -> {}
        }
    }

    private fun proSubscriptionFailed() {

    }

    private fun proSubscriptionSuccessful(purchase: Purchase) {

    }

    /**
     * Setting this instance as the listener routes purchase results to onPurchasesUpdated.
     */
    private fun onViewCreate() {
        billingClient = BillingClient.newBuilder(application)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        startBillingService()
    }

    /**
     * A client that is still connecting is not ready, so it is not ended here.
     */
    private fun onViewDestroy() {
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Queries subscriptions only. The result is handled in onQueryPurchasesResponse, where each
     * unacknowledged one may be acknowledged.
     */
    fun queryPurchases() {
        val queryPurchasesParams: QueryPurchasesParams =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(
            queryPurchasesParams,
            this
        )
    }

    /**
     * Only the first match of each kind is handled. For example, with the list [acknowledged
     * PURCHASED, unacknowledged A, unacknowledged B], the first item goes to
     * _oldAcknowledgedPurchases, A is acknowledged, and B is left for a later query. A non-OK
     * result changes nothing.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        LOG.d("Billing", "purchases:" + purchases.size)
        if (billingResult.responseCode == BillingResponseCode.OK) {
            _playAppPurchases.postValue(purchases)
            purchases.firstOrNull { item ->
                item.isAcknowledged && item.purchaseState == Purchase.PurchaseState.PURCHASED
            }?.also {
                _oldAcknowledgedPurchases.value = it
            }
            purchases.firstOrNull { item ->
                !item.isAcknowledged
            }?.also {
                acknowledgePurchases(it)
            }
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingResponseCode.OK -> {
                // An empty OK response emits an empty list rather than null, so collectors can
                // tell "loaded, none found" apart from "not loaded yet".
                val subscriptions = if (productDetailsList.isEmpty()) {
                    LOG.e(
                        "Billing",
                        "onProductDetailsResponse: " +
                                "Found null or empty ProductDetails. " +
                                "Check to see if the Products you requested are correctly published " +
                                "in the Google Play Console."
                    )
                    emptyMap<String, ProductDetails>()
                } else {
                    // associateBy keeps the last entry for each productId, so repeated pro_sub
                    // results collapse into one entry.
                    val byId = productDetailsList.associateBy {
                        it.productId
                    }
                    LOG.d("Billing", "subscriptions: $byId")
                    byId
                }
                _productDetailsList.value = subscriptions.values.toList()
            }

            else -> {
                // On failure the previous list, or null, is left in place.
                LOG.d("Billing", "onProductDetailsResponse: $responseCode $debugMessage")
            }
        }
    }
}

package ai.voice

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.network.ApiResult
import ai.voice.paywall.data.BillingManager
import ai.voice.paywall.data.PaywallRepo
import ai.voice.util.LOG
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel @Inject constructor(
  private val repo: AuthRepo,
  private val billingManager: BillingManager,
  private val paywallRepo: PaywallRepo
) :
    ViewModel() {

  val isLoggedIn = mutableStateOf(false)
  private val isProUser = repo.isProUser()
  private val isProUserFromWeb = repo.isProUserFromWeb()

  init {
    viewModelScope.launch(Dispatchers.IO) {
      (repo.login() as? ApiResult.Success)?.let { isLoggedIn.value = true }

      paywallRepo.getMeta()
    }
  }

  fun initWithLifecycleOwner(lifecycleOwner: LifecycleOwner) {
    viewModelScope.launch(Dispatchers.IO) {
      LOG.d("Billing", "initWithLifecycleOwner")
      paywallRepo.fetchPayWallMeta()

      withContext(Dispatchers.Main) {
        // Start collecting purchases before registering the billing lifecycle observer
        observePurchaseState()
        observeOldAcknowledgedPurchase()

        billingManager.registerLifeCycle(lifecycleOwner)
      }
    }
  }

  // Method to collect new purchases that the user completes
  private fun observePurchaseState() {
    viewModelScope.launch {
      billingManager.purchaseCompleted.collect { purchase ->
        if (purchase == null) {
          return@collect
        }
        // Mark the user as subscribed, then validate the purchase
        paywallRepo.updateSubscriptionStatus(true)
        paywallRepo.validatePurchase(purchase.originalJson)
      }
    }
  }

  // Method to collect old purchases that the user has
  private fun observeOldAcknowledgedPurchase() {
    viewModelScope.launch {
      billingManager.oldAcknowledgedPurchases.collect { purchase ->
        if (purchase == null) {
          paywallRepo.updateSubscriptionStatus(false)
          return@collect
        }
        // Mark the user as subscribed; validate only if not already known as pro
        paywallRepo.updateSubscriptionStatus(true)
        if (isProUser.value == true || isProUserFromWeb.value == true) {
          return@collect
        }
        paywallRepo.validatePurchase(purchase.originalJson)
      }
    }
  }

}

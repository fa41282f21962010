/*
 * Fetches paywall metadata from a server, keeps its id, JSON meta and pro flag in AppPrefs, and
 * validates purchases against two backends. fetchPayWallMeta sends device details and, on a reply
 * with a non-blank id, writes the prefs that getMeta and getPremiumProductIdList later parse with
 * Gson. validatePurchase reads the paywall id stored by an earlier fetch. It sends that id to the
 * mobile service and the receipt to the server, and marks the user pro only when the server call
 * succeeds.
 */
package ai.voice.paywall.data

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.data.AppPrefs
import ai.voice.common.di.RetrofitMobile
import ai.voice.common.di.RetrofitServer
import ai.voice.common.network.ApiHelper
import ai.voice.common.network.ApiResult
import ai.voice.common.network.AppUtils
import ai.voice.common.network.BaseResponse
import ai.voice.paywall.api.PaywallApiService
import ai.voice.paywall.api.PaywallMobileApiService
import ai.voice.paywall.api.model.PaywallMeta
import ai.voice.paywall.api.model.PaywallMetaRequest
import ai.voice.paywall.api.model.ValidateMobileRequest
import ai.voice.paywall.api.model.ValidateRequest

import android.content.Context
import android.util.Base64

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

/**
 * The two Retrofit instances are told apart only by their qualifiers, one per backend service.
 */
class PaywallRepo @Inject constructor(
    @ApplicationContext private val context: Context,
    @RetrofitServer private val retrofit: Retrofit,
    @RetrofitMobile private val retrofitMobile: Retrofit,
    private val apiHelper: ApiHelper,
    private val appPrefs: AppPrefs,
    private val authRepo: AuthRepo
) {

    private val payWallApiService = retrofit.create(PaywallApiService::class.java)
    private val payWallMobileApiService = retrofitMobile.create(PaywallMobileApiService::class.java)

    /**
     * Returns the raw meta JSON string, or null on a failed call or a blank id, in which case the
     * prefs are left untouched.
     */
    suspend fun fetchPayWallMeta(): String? {
        val appDetails = AppUtils.getAppDetails(context, appPrefs)
        val payWallMetaRequest = if (appDetails != null) {
            // A missing ad id is looked up again and cached in the prefs
            val adId = if (appDetails.adId.isNullOrBlank()) {
                (AppUtils.getAdId(context) ?: "").also {
                    appPrefs.adId = it
                }
            } else {
                appDetails.adId
            }
            // When app details are unavailable, an empty default request is sent instead.
            PaywallMetaRequest(
                appDetails.packageName,
                appDetails.versionName,
                appDetails.osVersion,
                2,
                appDetails.androidId,
                adId,
                appDetails.locale,
                appDetails.deviceName
            )
        } else PaywallMetaRequest()

        val response = apiHelper.safeApiCall {
            payWallApiService.getMeta(payWallMetaRequest)
        }
        return when (response) {
            is ApiResult.Success -> {
                // A blank id counts as no paywall, so any meta cached earlier survives.
                if (response.data.id.isNullOrBlank().not()) {
                    appPrefs.paywallId = response.data.id
                    appPrefs.paywallMeta = response.data.meta
                    // The user is pro only when the server sends exactly 1; any other value,
                    // including null, clears the flag.
                    appPrefs.setProUser(response.data.pro == 1)
                    response.data.meta
                } else null
            }

            else -> null
        }
    }

    suspend fun validatePurchase(purchaseId: String): ApiResult<BaseResponse> {
        val validateRequest =
            ValidateRequest(id = appPrefs.paywallId, receipt = purchaseId)

        // The stored paywall id is Base64-encoded with DEFAULT flags, whose output ends with a
        // line break, and goes to the mobile service alongside the auth key.
        val paywallIdEncode = Base64.encodeToString(
            appPrefs.paywallId.toByteArray(),
            Base64.DEFAULT
        )

        val validatePayRequest = ValidateMobileRequest(
            receipt = paywallIdEncode,
            to = authRepo.getAuthKey()
        )

        // The result of this call is not inspected; only the server call below decides the return
        // value and the pro flag.
        apiHelper.apiWithLoginCheck {
            payWallMobileApiService.validateSub(
                validatePayRequest
            )
        }

        val response = apiHelper.safeApiCall {
            payWallApiService.validate(validateRequest)
        }
        if (response is ApiResult.Success) {
            appPrefs.setProUser(true)
        }
        return response
    }

    /**
     * Serves the cached meta when present. Otherwise it fetches, which also fills the cache, and
     * returns null if the fetch yields nothing.
     */
    suspend fun getMeta(): PaywallMeta? {
        return withContext(Dispatchers.IO) {
            var paywallMeta: String? = appPrefs.paywallMeta
            if (paywallMeta.isNullOrBlank()) {
                withContext(Dispatchers.IO) {
                    paywallMeta = fetchPayWallMeta()
                    return@withContext if (paywallMeta.isNullOrBlank().not()) Gson().fromJson(
                        paywallMeta,
                        object : TypeToken<PaywallMeta>() {}.type
                    ) else null
                }
            } else {
                return@withContext Gson().fromJson(
                    paywallMeta,
                    object : TypeToken<PaywallMeta>() {}.type
                )
            }
        }
    }

    /**
     * Reads only the cache and never goes to the network, so the list has either zero or one
     * product id.
     */
    fun getPremiumProductIdList(): List<String> {
        val paywallMetaNullable: PaywallMeta? = if (appPrefs.paywallMeta.isNotBlank()) {
            Gson().fromJson(
                appPrefs.paywallMeta,
                object : TypeToken<PaywallMeta>() {}.type
            )
        } else null
        val paywallMeta = paywallMetaNullable
        return if (paywallMeta?.purchaseId.isNullOrBlank().not()) {
            listOf(paywallMeta!!.purchaseId)
        } else emptyList()
    }

    /**
     * Only a local pref is updated; the server is not told.
     */
    suspend fun updateSubscriptionStatus(status: Boolean) {
        appPrefs.setHasSubscription(status)
    }
}

/*
 * Fetches voice listings and flags personas through a Retrofit service. Each public call builds
 * its request from the stored auth key and runs inside the helper's login check, which returns the
 * outcome as an ApiResult.
 */
package ai.voice.onboarding.voiceselection.repo

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.data.AppPrefs
import ai.voice.common.di.RetrofitMobile
import ai.voice.common.network.ApiHelper
import ai.voice.common.network.ApiResult
import ai.voice.common.network.BaseResponse
import ai.voice.onboarding.voiceselection.api.FlagPersonaRequest
import ai.voice.onboarding.voiceselection.api.GetVoicesRequest
import ai.voice.onboarding.voiceselection.api.VoiceApiService
import ai.voice.voiceselection.api.GetVoicesResponse
import javax.inject.Inject
import retrofit2.Retrofit

class VoiceSelectionRepository @Inject constructor(
    private val authRepo: AuthRepo,
    private val apiHelper: ApiHelper,
    private val appPrefs: AppPrefs,
    @RetrofitMobile retrofit: Retrofit,
) {
    /**
     * The service proxy is created once per repository from the injected mobile Retrofit instance.
     */
    private val voiceApiService = retrofit.create(VoiceApiService::class.java)

    suspend fun getVoiceSelection(page: Int = 0, search : String = ""): ApiResult<GetVoicesResponse> {
        return apiHelper.apiWithLoginCheck { getVoiceSelectionWithRetry(page,search) }
    }

    /**
     * Only the first stored category's id is sent, so stored categories 7 and 9 request category
     * 7.
     */
    private suspend fun getVoiceSelectionWithRetry(page: Int = 0, search: String = ""): GetVoicesResponse {
        val authKey = authRepo.getAuthKey()
        // Falls back to 0 when there are no stored categories
        val firstCategoryId = appPrefs.categories?.firstOrNull()?.id ?: 0L

        val request = GetVoicesRequest(authKey, page, firstCategoryId, search)
        return voiceApiService.getVoices(request)
    }

    suspend fun flagPersona(id: Long): ApiResult<BaseResponse> {
        return apiHelper.apiWithLoginCheck { flagPersonaWithRetry(id) }
    }

    /**
     * The auth key is read inside the lambda passed to apiWithLoginCheck, so each invocation uses
     * whatever key authRepo returns at that moment.
     */
    private suspend fun flagPersonaWithRetry(id: Long): BaseResponse {
        val authKey = authRepo.getAuthKey()

        val request = FlagPersonaRequest(authKey, id)
        return voiceApiService.flagPersona(request)
    }
}

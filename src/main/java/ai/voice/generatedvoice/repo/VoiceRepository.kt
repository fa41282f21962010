/*
 * Fetches and deletes the user's voice results and reports how long a reset period has left. Both
 * network calls switch to the IO dispatcher and run inside apiHelper.apiWithLoginCheck, reading
 * the auth key within that block so each request carries it. The countdown only reads two
 * preference values and needs no network.
 */
package ai.voice.generatedvoice.repo

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.data.AppPrefs
import ai.voice.common.di.RetrofitMobile
import ai.voice.common.network.ApiHelper
import ai.voice.common.network.ApiResult
import ai.voice.common.network.BaseResponse
import ai.voice.onboarding.voiceselection.api.DeleteResultRequest
import ai.voice.onboarding.voiceselection.api.GetResultRequest
import ai.voice.result.api.GetResultResponse
import ai.voice.result.api.VoiceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import javax.inject.Inject

class VoiceRepository @Inject constructor(
    val authRepo: AuthRepo,
    private val apiHelper: ApiHelper,
    private val appPrefs: AppPrefs,
    @RetrofitMobile retrofit: Retrofit
) {
    val apiService = retrofit.create(VoiceService::class.java)
    suspend fun getAllResults(): ApiResult<GetResultResponse?> {
        return withContext(Dispatchers.IO) {
            apiHelper.apiWithLoginCheck {
                val authKey = authRepo.getAuthKey()
                apiService.getResults(GetResultRequest(authKey))
            }
        }
    }

    suspend fun deleteResults(id:Long): ApiResult<BaseResponse?> {
        return withContext(Dispatchers.IO) {
            apiHelper.apiWithLoginCheck {
                val authKey = authRepo.getAuthKey()
                apiService.deleteResult(DeleteResultRequest(authKey,id))
            }
        }
    }

    /**
     * Gives milliseconds left, never negative: with start 1000, duration 500 and now 1200, the
     * difference is 200 and it returns 300; at now 1600 the difference 600 exceeds 500, so it
     * returns 0.
     */
    fun getRemainingTime():Long{
        val storeDateTime = appPrefs.resetStartTime
        val resetDuration = appPrefs.resetDuration
        val timeDiff = System.currentTimeMillis() - storeDateTime
         return if (timeDiff <= resetDuration){
            resetDuration - timeDiff
        }else{
            0
        }
    }

}

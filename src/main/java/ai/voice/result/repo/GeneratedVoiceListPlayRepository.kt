/*
 * Repository built by injection from auth, API helper, preferences and the Retrofit tagged
 * @RetrofitMobile; it keeps the first three as private fields.
 */
package ai.voice.result.repo

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.data.AppPrefs
import ai.voice.common.di.RetrofitMobile
import ai.voice.common.network.ApiHelper
import javax.inject.Inject
import retrofit2.Retrofit

class GeneratedVoiceListPlayRepository @Inject constructor(
    private val authRepo: AuthRepo,
    private val apiHelper: ApiHelper,
    private val appPrefs: AppPrefs,
    @RetrofitMobile retrofit: Retrofit
) {
}

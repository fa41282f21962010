/*
 * Hilt qualifier that selects the Retrofit instance with the mobile base URL.
 */
package ai.voice.common.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RetrofitMobile

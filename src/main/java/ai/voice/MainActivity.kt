/*
 * Hosts the whole app. Once Hilt has injected the main view model, the activity hands it this
 * activity as lifecycle owner and shows the navigation graph inside the app theme.
 */
package ai.voice

import ai.voice.navigation.AppNavHost
import ai.voice.ui.theme.VoiceTheme
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The only activity: hosts the navigation graph and starts the billing and paywall set-up.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate, which is where Hilt fills mainViewModel; reading the field
        // any earlier throws.
        mainViewModel.initWithLifecycleOwner(this)
        setContent {
            VoiceTheme {
                AppNavHost(activity = this)
            }
        }
    }
}

/*
 * Application class set up for Hilt injection; onCreate runs super, then an empty init.
 */
package ai.voice

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class VoiceApplication : Hilt_VoiceApplication() {

    override fun onCreate() {
        super.onCreate()
        init()
    }

    private fun init() {
    }
}

/*
 * Keeps the app's session, paywall, persona and prompt settings in one private SharedPreferences
 * file. Each value is a property or a getter/setter pair that returns an empty, zero, false or
 * null default when nothing is stored. Every write goes through one of three private put helpers,
 * which apply the change at once. The login, pro, web-pro and subscription flags are also mirrored
 * into LiveData, and their setters post to it alongside the stored write.
 */
package ai.voice.common.data

import ai.voice.auth.api.model.LoginResponse
import ai.voice.toJson
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hilt keeps one instance for the application, so every injector shares the same LiveData objects
 * and sees the flag changes the others post.
 */
@Singleton
class AppPrefs @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Typed nullable, so each getter falls back to its default and each write is skipped through
     * the safe calls. It must stay declared above the LiveData fields: initializers run in order,
     * and the seeding reads below would otherwise find it still null and yield false.
     */
    private val prefs: SharedPreferences? = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)

    /**
     * Created empty rather than seeded, so it holds no value until the main thread delivers the
     * post from init.
     */
    private val _isLoggedInLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val isLoggedInLiveData: LiveData<Boolean> = _isLoggedInLiveData

    /**
     * Seeded at once with the stored flag, so an observer gets the current value as soon as it
     * subscribes.
     */
    private val _isProUserLiveData: MutableLiveData<Boolean> = MutableLiveData(isProUser())
    val isProUserLiveData: LiveData<Boolean> = _isProUserLiveData

    private val _isProUserFromWebLiveData: MutableLiveData<Boolean> = MutableLiveData(isProFromWeb())
    val isProUserFromWebLiveData: LiveData<Boolean> = _isProUserFromWebLiveData


    private val _hasSubscriptionLiveData: MutableLiveData<Boolean> = MutableLiveData(getHasSubscription())
    val hasSubscriptionLiveData: LiveData<Boolean> = _hasSubscriptionLiveData

    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_PAYWALL_ID = "paywallId"
        private const val KEY_PAYWALL_META = "paywallMeta"
        private const val KEY_CATEGORIES = "categories"
        private const val KEY_IS_ON_BOARDING_DONE = "isOnBoardingDone"
        private const val KEY_IS_LOGGED_IN = "isLoggedIn"
        private const val KEY_IS_PRO = "isProUser"
        private const val KEY_IS_PRO_FROM_WEB = "isProUserFromWeb"
        private const val HAS_SUB = "hasSub"
        private const val PREF_ADID = "adId"
        private const val KEY_DEMO_VIDEO_UPDATE = "demoVideoUpdate"
        private const val PREF_GUID = "guId"
        private const val PREF_PROMPT = "prompt"
        private const val PREF_PROMPT_ID = "prompt_id"
        private const val PREF_PERSONA = "persona"
        private const val PREF_VOICE_PRINT_ID = "voicePrintId"
        private const val PREF_PERSONA_IMAGE_URL = "personaImageUrl"
        private const val PREF_IMAGE_ID = "imageId"
        private const val KEY_RESET_DURATION = "resetDuration"
        private const val KEY_START_TIME = "resetStartTime"
    }

    /**
     * Runs after all the property initializers above. For example, with isLoggedIn stored as true,
     * observers receive true once the main thread dispatches the posted value.
     */
    init {
        _isLoggedInLiveData.postValue(isLoggedIn)
    }

    /**
     * Returns an empty string when no token has been saved.
     */
    var token: String
        get() = prefs?.getString(KEY_TOKEN, "") ?: ""
        set(value) = putString(KEY_TOKEN, value)

    var paywallId: String
        get() = prefs?.getString(KEY_PAYWALL_ID, "") ?: ""
        set(value) = putString(KEY_PAYWALL_ID, value)

    var paywallMeta: String
        get() = prefs?.getString(KEY_PAYWALL_META, "") ?: ""
        set(value) = putString(KEY_PAYWALL_META, value)

    var categories: List<LoginResponse.Category>
        get() {
            // With nothing stored the payload is empty, and Gson parses an empty string to null,
            // which is read as an empty list.
            val payload = prefs?.getString(KEY_CATEGORIES, "") ?: ""
            // A new Gson is built for each read. Stored text that is not valid JSON for a category
            // list makes fromJson throw rather than return an empty list.
            return Gson().fromJson<List<LoginResponse.Category>>(
                payload, object : TypeToken<List<LoginResponse.Category>>() {
            }.type
            ) ?: emptyList()
        }
        set(value) = putString(KEY_CATEGORIES, toJson(value))

    var adId: String
        get() {
            return prefs?.getString(PREF_ADID, "") ?: ""
        }
        set(value) {
            putString(PREF_ADID, value)
        }

    var guId: String
        get() {
            return prefs?.getString(PREF_GUID, "") ?: ""
        }
        set(value) {
            putString(PREF_GUID, value)
        }

    var promptMessage: String
        get() {
            return prefs?.getString(PREF_PROMPT, "") ?: ""
        }
        set(value) {
            putString(PREF_PROMPT, value)
        }

    /**
     * Returns 0 when no prompt id is stored, so a stored 0 cannot be told apart from an unset
     * value.
     */
    var promptId: Long
        get() {
            return prefs?.getLong(PREF_PROMPT_ID, 0) ?: 0
        }
        set(value) {
            putLong(PREF_PROMPT_ID, value)
        }


    var persona: String?
        get() {
            // Defaults to null rather than an empty string, unlike the other string properties.
            return prefs?.getString(PREF_PERSONA, null)
        }
        set(value) {
            // Assigning null clears the stored persona.
            putString(PREF_PERSONA, value)
        }

    var imageId: Long
        get() {
            return prefs?.getLong(PREF_IMAGE_ID, 0) ?: 0
        }
        set(value) {
            putLong(PREF_IMAGE_ID, value)
        }

    var resetStartTime: Long
        get() {
            return prefs?.getLong(KEY_START_TIME, 0) ?: 0
        }
        set(value) {
            putLong(KEY_START_TIME, value)
        }

    var resetDuration: Long
        get() {
            return prefs?.getLong(KEY_RESET_DURATION, 0) ?: 0
        }
        set(value) {
            putLong(KEY_RESET_DURATION, value)
        }

    var isDemoVideoUpdated: Boolean
        get() {
            return prefs?.getBoolean(KEY_DEMO_VIDEO_UPDATE, false) ?: false
        }
        set(value) {
            putBoolean(KEY_DEMO_VIDEO_UPDATE, value)
        }

    var isOnBoardingDone: Boolean
        get() {
            return prefs?.getBoolean(KEY_IS_ON_BOARDING_DONE, false) ?: false
        }
        set(value) = putBoolean(KEY_IS_ON_BOARDING_DONE, value)

    var isLoggedIn: Boolean
        get() = prefs?.getBoolean(KEY_IS_LOGGED_IN, false) ?: false
        set(value) {
            // Posting before the write does no harm. apply updates the in-memory map at once, and
            // the post is delivered later on the main thread, so an observer that reads isLoggedIn
            // sees the new value.
            _isLoggedInLiveData.postValue(value)
            putBoolean(KEY_IS_LOGGED_IN, value)
        }

    /**
     * The LiveData mirror stays in step with this stored flag only when the flag is written
     * through setProUser.
     */
    fun isProUser() = prefs?.getBoolean(KEY_IS_PRO, false) ?: false

    fun setProUser(value: Boolean) {
        _isProUserLiveData.postValue(value)
        putBoolean(KEY_IS_PRO, value)
    }

    fun isProFromWeb() = prefs?.getBoolean(KEY_IS_PRO_FROM_WEB, false) ?: false

    fun setProFromWeb(value: Boolean) {
        _isProUserFromWebLiveData.postValue(value)
        putBoolean(KEY_IS_PRO_FROM_WEB, value)
    }

    fun getHasSubscription() = prefs?.getBoolean(HAS_SUB, false) ?: false

    /**
     * Can be called from any thread. If several posts happen before the main thread runs,
     * observers see only the last value.
     */
    fun setHasSubscription(value: Boolean) {
        _hasSubscriptionLiveData.postValue(value)
        putBoolean(HAS_SUB, value)
    }

    var voicePrintId: Long
        get() {
            return prefs?.getLong(PREF_VOICE_PRINT_ID, 0) ?: 0
        }
        set(value) {
            putLong(PREF_VOICE_PRINT_ID, value)
        }

    var personaImageUrl: String
        get() {
            return prefs?.getString(PREF_PERSONA_IMAGE_URL, "") ?: ""
        }
        set(value) {
            putString(PREF_PERSONA_IMAGE_URL, value)
        }

    /**
     * Takes a nullable value so that persona can be cleared, since passing null to putString
     * removes the key. apply writes to memory now and to disk in the background, and reports no
     * failure.
     */
    private fun putString(key: String, value: String?) {
        prefs?.edit()?.let { editor ->
            editor.putString(key, value)
            editor.apply()
        }
    }

    /**
     * Same pattern as putString, for Long values.
     */
    private fun putLong(key: String, value: Long) {
        prefs?.edit()?.let { editor ->
            editor.putLong(key, value)
            editor.apply()
        }
    }

    private fun putBoolean(key: String, value: Boolean) {
        prefs?.edit()?.let { editor ->
            editor.putBoolean(key, value)
            editor.apply()
        }
    }
}

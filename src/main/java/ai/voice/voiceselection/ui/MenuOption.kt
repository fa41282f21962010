/*
 * Names the three menu choices: showing results, logging in and logging out.
 */
package ai.voice.voiceselection.ui

enum class MenuOption {
    MY_RESULT,
    LOGIN,
    LOGOUT
}

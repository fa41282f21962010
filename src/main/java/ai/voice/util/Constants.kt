/*
 * User-facing message strings for checks on user name, email, password, confirm password and OTP
 * input, default API and no-network error texts, and one page address, all as compile-time
 * constants inlined wherever they are used.
 */
package ai.voice.util

const val MSG_USER_NAME_LENGTH = "User name must be 6 digit"
const val MSG_ENTER_USER_NAME = "Please enter user name"

const val MSG_ENTER_EMAIL_ID = "Please enter Email id"
const val WRONG_EMAIL_ID = "Please enter correct Email id"

const val MSG_PASSWORD_LENGTH = "Password must be 6 digit"
const val PASSWORD_EMPTY = "Please enter password"

const val CONFORM_PASSWORD_EMPTY = "Please enter confirm password"
const val CONFORM_PASSWORD_NOT_MATCHED = "Confirm password not matched with password"

const val ENTER_FOUR_DIGIT_OF_OTP = "Please enter valid OTP"

const val USER_EMAIL_EMPTY = "User name or Email id can not be empty"

const val FORGOT_PASSWORD_URL = "https://accounts.example/forgot-password"

const val API_ERROR_MESSAGE_DEFAULT = "Something went wrong, Please try again"

const val NO_NETWORK_ERROR_MESSAGE_DEFAULT = "No network connection"

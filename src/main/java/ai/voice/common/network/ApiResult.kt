/*
 * Defines the result type for network calls: Success wraps a non-null body, Error carries an
 * optional exception and status, and NetworkError marks missing connectivity.
 */
package ai.voice.common.network

/**
 * Default status for Error, which isUnknownError compares against.
 */
private const val UNKNOWN_ERROR = 520

sealed class ApiResult<out T> {
    data class Success<out T : Any>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception?, val statusCode: Int? = UNKNOWN_ERROR) :
        ApiResult<Nothing>() {
        fun isUnknownError() = statusCode == UNKNOWN_ERROR
    }

    object NetworkError : ApiResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is NetworkError -> "No Network Error"
        }
    }
}

/*
 * Parses the reply to a login call on top of BaseResponse: integer fields, a string under "to",
 * and a list of categories.
 */
package ai.voice.auth.api.model

import ai.voice.common.network.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * The key "to" here matches the key the other requests use for their token field.
 */
data class LoginResponse(
    @SerializedName("categories") val categories: List<Category>,
    @SerializedName("loginRequired") val loginRequired: Int,
    @SerializedName("numReq") val numReq: Int,
    @SerializedName("pro") val pro: Int,
    @SerializedName("recordTime") val recordTime: Int,
    @SerializedName("reset") val reset: Int,
    @SerializedName("to") val to: String,
    @SerializedName("vua") val vua: Int
): BaseResponse() {
    /**
     * Each entry of categories pairs a numeric id with a name.
     */
    data class Category(
        @SerializedName("id") val id: Long,
        @SerializedName("name") val name: String
    )
}

/*
 * Carries a one-tap login response whose JSON keys Gson maps onto same-named properties.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON leaves its number at 0 or its text
 * at null.
 */
data class  OneFastLoginResult (
    @SerializedName("resultCode")
    val resultCode: Int = 0,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("resultDesc")
    val resultDesc: String? = null,
    @SerializedName("resultString")
    val resultString: String? = null,
    @SerializedName("authType")
    val authType: Int = 0,
    @SerializedName("authTypeDes")
    val authTypeDes: String? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("traceId")
    val traceId: String? = null
)

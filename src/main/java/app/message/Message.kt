/*
 * Holds a server reply read by Gson from the JSON keys code, messageInfo and serverTime; success
 * is judged only by the code.
 */
package app.message

import com.google.gson.annotations.SerializedName

class Message {
    @SerializedName("code")
    private val statusCode: Int = 0
    @SerializedName("messageInfo")
    val messageInfo: String? = null
    @SerializedName("serverTime")
    private val serverTime: Long = 0

    /**
     * Only a code of exactly 200 counts as success, so a reply without a code keeps 0 and reads as
     * a failure.
     */
    val isSuccess: Boolean
        get() = statusCode == 200

    override fun toString(): String =
            "Message(code=$statusCode, messageInfo=$messageInfo, serverTime=$serverTime)"
}

// Stand-in for the outside sign-in, billing and customer-service SDK: sign-in makes a local user
// with no server, nobody is ever paid, and the service url is empty unless a test sets one.
package com.tools.pay

import android.app.Activity
import android.provider.Settings
import kotlinx.coroutines.flow.MutableStateFlow

data class UserInfo(
    val userId: String,
    val deviceId: String,
    val avatarUrl: String? = null,
    private val vip: Boolean = false,
    private val forever: Boolean = false,
    val expireDate: String = "",
) {
    fun isVip() = vip

    fun isForever() = forever
}

object PaySdk {
    val user = MutableStateFlow<UserInfo?>(null)

    fun canLogin() = user.value == null

    fun login(activity: Activity) {
        user.value = UserInfo("", Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: "")
    }

    fun logout() {
        user.value = null
    }
}

object CustomerService {
    var url = ""

    fun serviceUrl() = url
}

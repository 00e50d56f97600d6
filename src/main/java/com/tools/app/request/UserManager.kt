/*
 * Exposes PaySdk's user StateFlow read-only; the getter reads PaySdk.user on each access, and
 * clear logs out.
 */
package com.tools.app.request

import com.tools.pay.PaySdk
import com.tools.pay.UserInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * The current user as the pay SDK signs in and out; null when nobody is signed in.
 */
object UserManager {
    val userFlow: StateFlow<UserInfo?> get() = PaySdk.user

    fun clear() = PaySdk.logout()
}

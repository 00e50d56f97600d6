// Stand-in for the outside reporting SDK: it sends nothing and only keeps the calls, in order.
package com.`fun`.report.sdk

class FunReportSdk private constructor() {
    val calls = mutableListOf<String>()

    fun g() {
        calls += "g"
    }

    fun a() {
        calls += "a"
    }

    companion object {
        private val sdk = FunReportSdk()

        @JvmStatic
        fun b() = sdk
    }
}

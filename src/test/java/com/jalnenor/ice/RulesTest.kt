/*
 * Checks the phone, email and password patterns of ZhengZheUtil with passing and failing samples.
 * It also checks how BaseRemoteDataSource.execute sorts a response into onSuccess or a toast. A
 * small subclass feeds a ready-made HttpResponse through Observable.just.
 */
package com.jalnenor.ice

import com.jalnenor.commonlibrary.net.BaseRemoteDataSource
import com.jalnenor.commonlibrary.net.HttpResponse
import com.jalnenor.commonlibrary.utils.ZhengZheUtil
import com.jalnenor.ice.TestBackend.waitFor
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.jalnenor.commonlibrary.net.RequestCallback

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun accountFormats() {
        assertTrue(ZhengZheUtil.isMobileNO("13912345678"))
        // An 11-digit number starting 139 passes. One starting 129, or one with only 10 digits,
        // fails.
        assertFalse(ZhengZheUtil.isMobileNO("12912345678"))
        assertFalse(ZhengZheUtil.isMobileNO("1391234567"))
        assertTrue(ZhengZheUtil.checkEmail("li.ming+cam@mail.example.com"))
        assertFalse(ZhengZheUtil.checkEmail("li.ming@example"))
        assertFalse(ZhengZheUtil.checkEmail("13912345678"))
        // abc123 (six characters) and a 16-character mix pass. Five characters, or any space,
        // fail.
        assertTrue(ZhengZheUtil.checkPas("abc123"))
        assertTrue(ZhengZheUtil.checkPas("Abcdef1234567890"))
        assertFalse(ZhengZheUtil.checkPas("ab123"))
        assertFalse(ZhengZheUtil.checkPas("abc 123"))
    }

    private class Source : BaseRemoteDataSource(null) {
        /**
         * Wraps execute so the test can hand it a fixed response with no network call.
         */
        fun <T> run(response: HttpResponse<T>, callback: RequestCallback<T>) = execute(Observable.just(response), callback)
    }

    @Test
    fun successByCodeOrMessageElseServerMessageToast() {
        val got = mutableListOf<String?>()
        val callback = object : RequestCallback<String> {
            override fun onSuccess(data: String?) {
                got.add(data)
            }
        }
        // Code 200 with an empty message and code 0 with 请求成功 both count as success.
        Source().run(HttpResponse(200, "", "a"), callback)
        Source().run(HttpResponse(0, "请求成功", "b"), callback)
        // Delivery may come later on the looper, hence the wait. The set comparison ignores order.
        waitFor { got.size == 2 }
        assertEquals(setOf("a", "b"), got.toSet())

        // Code 500 with another message must show that message as a toast and never reach
        // onSuccess, so got stays at two.
        Source().run(HttpResponse(500, "设备不在线", "c"), callback)
        waitFor { ShadowToast.getTextOfLatestToast() == "设备不在线" }
        assertEquals(2, got.size)
    }
}

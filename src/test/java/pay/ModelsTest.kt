/*
 * Checks how Gson-parsed JSON maps onto the Message and PayRequest models, including what happens
 * when fields are missing or empty. Each case parses a literal string and asserts the derived
 * property.
 */
package pay

import app.message.Message
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    private val gson = Gson()

    @Test
    fun messageSucceedsOnlyForCode200() {
        val ok = gson.fromJson("""{"code":200,"messageInfo":"done","serverTime":7}""", Message::class.java)
        assertTrue(ok.isSuccess)
        // The expected string shows the data-class toString layout with all three fields in
        // declaration order.
        assertEquals("Message(code=200, messageInfo=done, serverTime=7)", ok.toString())
        // Any code other than 200 counts as failure. That holds for 201 and also when "code" is
        // absent from the JSON.
        assertFalse(gson.fromJson("""{"code":201}""", Message::class.java).isSuccess)
        assertFalse(gson.fromJson("""{"messageInfo":"x"}""", Message::class.java).isSuccess)
    }

    @Test
    fun payRequestFallsBackToSign() {
        assertEquals("order", gson.fromJson("""{"orderStr":"order","sign":"s"}""", PayRequest::class.java).orderString)
        // An empty orderStr is treated like a missing one, so "s" from sign is returned. Only when
        // both fields are absent is orderString null.
        assertEquals("s", gson.fromJson("""{"orderStr":"","sign":"s"}""", PayRequest::class.java).orderString)
        assertEquals("s", gson.fromJson("""{"sign":"s"}""", PayRequest::class.java).orderString)
        assertNull(gson.fromJson("""{}""", PayRequest::class.java).orderString)
    }
}

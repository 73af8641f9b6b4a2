package ble.plugin

import android.os.Build
import app.ble.proto.PlatformMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MethodCallsTest {
    private val harness = PluginHarness()

    @Test
    fun getPlatformVersionAnswersThePlatformMessage() {
        val answer = PlatformMessage.parseFrom(harness.call("getPlatformVersion").result as ByteArray)
        assertEquals("Android", answer.platform)
        assertEquals(Build.VERSION.RELEASE, answer.version)
    }
}

/*
 * Posts each native log record to the main thread and sends its serialized bytes to Flutter
 * through the "logNative" method.
 */
package app.bluetooth.channel

import android.os.Handler
import android.os.Looper
import app.ble.proto.NativeLogData
import io.flutter.plugin.common.MethodChannel

class NativeLogForwarder(
    private val logChannel: MethodChannel
) {
    fun forwardLog(logData: NativeLogData) {
        Handler(Looper.getMainLooper()).post {
            logChannel.invokeMethod("logNative", logData.toByteArray())
        }
    }
}

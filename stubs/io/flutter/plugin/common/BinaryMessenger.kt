// Stands in for the Flutter embedding (io.flutter.plugin.common), which no registry serves.
package io.flutter.plugin.common

import java.nio.ByteBuffer

/** Carries encoded messages between the plugin and the Dart side, one handler a channel. */
interface BinaryMessenger {
    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }
}

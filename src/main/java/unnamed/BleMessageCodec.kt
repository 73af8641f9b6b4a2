/*
 * Carries two host calls between Flutter and Kotlin over BasicMessageChannels. setUp binds
 * isEnabled and toggle each to its own channel. The codec encodes IsEnabledMessage and
 * ToggleMessage as a type byte followed by their list form. Every reply is wrapped in a
 * one-element list holding the returned message, or null for toggle. Encoding and decoding must
 * agree on the byte used for each class and on each class's list layout.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Codec that maps type bytes 128 and 129 to the message classes. */
private object BleMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    // Type bytes arrive signed, so the 128 and 129 written by writeValue are read back as -128 and
    // -127.
    return when (type) {
      (-128).toByte() -> {
        // A payload that is not a list decodes as null instead of throwing.
        return (readValue(buffer) as? List<Any?>)?.let {
          IsEnabledMessage.fromList(it)
        }
      }
      (-127).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          ToggleMessage.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is IsEnabledMessage -> {
        // The tag byte is followed by the message's list, written through writeValue again so that
        // its elements use the standard encoding.
        stream.write(128)
        writeValue(stream, value.toList())
      }
      is ToggleMessage -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}

/** The host API of MessagePlugin: one message channel per method, each through BleMessageCodec. */
interface MessageHostApi {
  fun isEnabled(): IsEnabledMessage
  fun toggle(msg: ToggleMessage)

  companion object {
    /** Sets a handler on each channel for [api], or clears them when [api] is null. */
    fun setUp(binaryMessenger: BinaryMessenger, api: MessageHostApi?) {
      BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.MessageHostApi.isEnabled", BleMessageCodec)
        .setMessageHandler(api?.let { BasicMessageChannel.MessageHandler { _, reply -> reply.reply(listOf(it.isEnabled())) } })
      BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.MessageHostApi.toggle", BleMessageCodec)
        .setMessageHandler(api?.let {
          // The incoming message is cast to a list whose first element must be a ToggleMessage;
          // any other shape throws ClassCastException inside the handler.
          BasicMessageChannel.MessageHandler { message, reply ->
            it.toggle((message as List<*>)[0] as ToggleMessage)
            reply.reply(listOf(null))
          }
        })
    }
  }
}

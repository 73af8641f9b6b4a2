package unnamed

import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Codec that maps type bytes 128 and 129 to the message classes. */
private object BleMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    // The type byte arrives signed, so -128 and -127 are the bytes written as 128 and 129 in
    // writeValue.
    return when (type) {
      (-128).toByte() -> {
        // A payload that is not a list decodes to null instead of throwing.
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

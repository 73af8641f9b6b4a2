package mappers

import android.util.SparseArray
import java.io.ByteArrayOutputStream

object SparseArrayConverter {
    /** Each entry as its key in two little-endian bytes, then its data. */
    fun toByteArray(array: SparseArray<ByteArray>): ByteArray {
        val stream = ByteArrayOutputStream()
        for (i in 0 until array.size()) {
            val key = array.keyAt(i)
            stream.write(key and 0xff)
            stream.write(key shr 8 and 0xff)
            stream.write(array.valueAt(i))
        }
        return stream.toByteArray()
    }
}

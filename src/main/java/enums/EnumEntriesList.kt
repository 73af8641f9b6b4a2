/*
 * A read-only list over an enum's entries array that answers membership and index queries from
 * each constant's ordinal in constant time instead of scanning.
 */
@file:Suppress("SEALED_INHERITOR_IN_DIFFERENT_MODULE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package enums

import java.io.Serializable
import kotlin.enums.EnumEntries

private class EnumEntriesList<T>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable
    where T : Enum<T> {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): T {
        AbstractList.checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun contains(element: T): Boolean {
        // Check by ordinal that this enum entry is a member of this EnumEntries
        val ordinal = element.ordinal
        return ordinal in entries.indices && entries[ordinal] === element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        // An element with ordinal 2 gives 2 only if entries[2] is that same instance, and an
        // out-of-range ordinal gives -1.
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)
}

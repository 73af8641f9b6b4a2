package unnamed

/** Message carrying an optional enabled flag, sent as a single-element list. */
data class IsEnabledMessage (
  val enabled: Boolean? = null

) {
  companion object {
    fun fromList(list: List<Any?>): IsEnabledMessage {
      // Needs at least one element; a first element that is neither Boolean nor null throws
      // ClassCastException.
      val enabled = list[0] as Boolean?
      return IsEnabledMessage(enabled)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      enabled,
    )
  }
}

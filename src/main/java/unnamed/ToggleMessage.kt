package unnamed

/** Message carrying an optional enable request, sent as a single-element list. */
data class ToggleMessage (
  val enable: Boolean? = null

) {
  companion object {
    fun fromList(list: List<Any?>): ToggleMessage {
      // Needs at least one element; a first element that is neither Boolean nor null throws
      // ClassCastException.
      val enable = list[0] as Boolean?
      return ToggleMessage(enable)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      enable,
    )
  }
}

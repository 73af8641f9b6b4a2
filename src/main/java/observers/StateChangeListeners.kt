package observers

/** Runs its listeners when a location permission result comes in. */
object StateChangeListeners {
    val listeners = mutableListOf<() -> Unit>()

    fun onLocationPermissionResult(granted: Boolean) {
        listeners.toList().forEach { it() }
    }
}

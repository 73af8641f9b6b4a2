package models

import io.flutter.plugin.common.MethodChannel

/** A write's command text and the method result that its answer goes to. */
data class Command(val result: MethodChannel.Result?, val command: String)

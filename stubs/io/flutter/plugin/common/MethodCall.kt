// Stands in for the Flutter embedding (io.flutter.plugin.common), which no registry serves.
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

// Stand-in for Flutter's method channels (see README); calls pass as objects, with no codec.
package io.flutter.plugin.common

import android.content.Context

class BinaryMessenger {
  private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

  fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
    if (handler == null) handlers.remove(channel) else handlers[channel] = handler
  }

  /** A call from the Dart side; notImplemented where no handler is set. */
  fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
    handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
  }
}

class MethodCall(val method: String, val arguments: Any?) {
  @Suppress("UNCHECKED_CAST")
  fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMessageHandler(name, handler)

  interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }

  interface Result {
    fun success(result: Any?)
    fun notImplemented()
  }
}

interface PluginRegistry {
  interface Registrar {
    fun context(): Context
    fun messenger(): BinaryMessenger
  }
}

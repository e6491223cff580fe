// Stand-in for Flutter's plugin interface (see README).
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine

interface FlutterPlugin {
  fun onAttachedToEngine(binding: FlutterPluginBinding)
  fun onDetachedFromEngine(binding: FlutterPluginBinding)

  /**
   * Unlike Flutter's binding, this one has no binaryMessenger, only the context and the engine.
   */
  class FlutterPluginBinding(val applicationContext: Context, val flutterEngine: FlutterEngine)
}

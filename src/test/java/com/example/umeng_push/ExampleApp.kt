/*
 * Runs the plugin once against the stub engine and prints what each channel method answers,
 * without asserting anything. callFromDart plays the Dart side: it sends a MethodCall through the
 * engine's messenger and captures the reply. init is called before attaching, in the same order
 * the tests use.
 */
package com.example.umeng_push

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Dart side's call on "umeng_push": gives the answer. */
fun FlutterEngine.callFromDart(method: String, args: Map<String, String>? = null): Any? {
  var answer: Any? = null
  dartExecutor.send("umeng_push", MethodCall(method, args), object : MethodChannel.Result {
    override fun success(result: Any?) { answer = result }
    override fun notImplemented() { answer = "notImplemented" }
  })
  // The stub messenger replies synchronously, so answer is already set here; it stays null only if
  // the handler never replies.
  return answer
}

@RunWith(RobolectricTestRunner::class)
class ExampleApp {
  @Test fun run() {
    val app = RuntimeEnvironment.getApplication()
    UmengPushPlugin.init(app, "appKey", "example", "secret")
    val engine = FlutterEngine()
    UmengPushPlugin().onAttachedToEngine(FlutterPluginBinding(app, engine))
    val alias = mapOf("alias" to "alice", "type" to "user")
    val tags = mapOf("tags" to "news")
    // The calls that take no arguments get null args; the tests expect getBadge to answer
    // notImplemented.
    for ((method, args) in listOf("getDeviceToken" to null, "setAlias" to alias, "addAlias" to alias,
        "deleteAlias" to alias, "addTags" to tags, "deleteTags" to tags, "getBadge" to null)) {
      println("$method answers ${engine.callFromDart(method, args)}")
    }
  }
}

/*
 * Tests the plugin against the stub SDK and engine. Most tests call init, attach the plugin, drive
 * it through callFromDart as if from Dart, and then check either the reply or the plugin's log
 * lines. The expected results come from the stubs' behaviour: a device token appears only when an
 * app key and secret are set, alias and tag calls fail when an argument is missing, and a detached
 * plugin or an unknown method answers notImplemented.
 */
package com.example.umeng_push

import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.PluginRegistry
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UmengPushPluginTest {
  /**
   * JUnit builds a new instance for each test, so every test gets a fresh engine, binding and
   * plugin.
   */
  private val app = RuntimeEnvironment.getApplication()
  private val engine = FlutterEngine()
  private val binding = FlutterPluginBinding(app, engine)
  private val plugin = UmengPushPlugin()

  private fun attach(appKey: String = "appKey") {
    UmengPushPlugin.init(app, appKey, "channel", "secret")
    plugin.onAttachedToEngine(binding)
  }

  /**
   * Casts the reply to a map, so a notImplemented string reply here would throw
   * ClassCastException.
   */
  private fun token() = (engine.callFromDart("getDeviceToken") as Map<*, *>)["deviceToken"]

  /** [method]'s answer, if given, then the plugin's last log line under [tag] up to its message. */
  private fun log(tag: String, method: String? = null, args: Map<String, String>? = null): String {
    val answer = method?.let { "${engine.callFromDart(it, args)} <- " } ?: ""
    // Keeps only the text before the first "; " of the newest line under umeng_push_<tag>, so
    // setAlias with both fields gives "true <- setAlias：--> true".
    return answer + ShadowLog.getLogsForTag("umeng_push_$tag").last().msg.substringBefore("; ")
  }

  @Test fun initAndAttachGiveADeviceToken() {
    attach()
    assertNotEquals("", token())
    // The register log line ends with the same token that getDeviceToken returns.
    assertTrue(log("register").endsWith("${token()}"))
  }

  @Test fun deviceTokenStaysEmptyWhenRegisterFails() {
    attach(appKey = "")
    assertEquals("", token())
    // With an empty key the stub register calls onFailure with code -1, and that code shows up in
    // the log.
    assertTrue(log("register").contains("s:-1,"))
  }

  @Test fun registerWithStartsThePluginThroughARegistrar() {
    UmengPushPlugin.init(app, "appKey", "channel", "secret")
    // The registrar hands over the app and the engine's messenger, which stands in for attaching
    // through a binding.
    UmengPushPlugin.registerWith(object : PluginRegistry.Registrar {
      override fun context() = app
      override fun messenger() = engine.dartExecutor
    })
    assertNotEquals("", token())
  }

  @Test fun aliasCallsLogTheSdksAnswer() {
    attach()
    val alias = mapOf("alias" to "a1", "type" to "t")
    assertEquals("true <- setAlias：--> true", log("alias", "setAlias", alias))
    // With no alias the stub answers false, and the channel passes that same false back.
    assertEquals("false <- setAlias：--> false", log("alias", "setAlias", mapOf("type" to "t")))
    assertEquals("true <- addAlias：--> true", log("alias", "addAlias", alias))
    // Succeeds because setAlias and addAlias have just put this alias and type pair into the
    // stub's set.
    assertEquals("true <- deleteAlias：--> true", log("alias", "deleteAlias", alias))
  }

  @Test fun tagCallsLogTheSdksAnswer() {
    attach()
    assertEquals("true <- addTags：--> true", log("tags", "addTags", mapOf("tags" to "news")))
    // No tags argument leaves the stub with no named tag, so the call fails.
    assertEquals("false <- addTags：--> false", log("tags", "addTags"))
    assertEquals("true <- deleteTags：--> true", log("tags", "deleteTags", mapOf("tags" to "news")))
  }

  @Test fun unknownMethodAndDetachedPluginAnswerNotImplemented() {
    attach()
    assertEquals("notImplemented", engine.callFromDart("getBadge"))
    plugin.onDetachedFromEngine(binding)
    // After detaching, no handler replies on the channel, so the messenger's notImplemented
    // fallback answers.
    assertEquals("notImplemented", engine.callFromDart("getDeviceToken"))
  }

  @Test fun clickOpensTheApp() {
    attach()
    // The !! asserts that attaching put a click handler on the PushAgent singleton.
    PushAgent.getInstance(app).getNotificationClickHandler()!!.handleMessage(app, UMessage())
    assertEquals(app.packageName, shadowOf(app).nextStartedActivity.`package`)
  }
}

/*
 * Bridges a Flutter method channel named "umeng_push" to the Umeng PushAgent on Android. When the
 * plugin is attached, either through onAttachedToEngine or the static registerWith, it stores a
 * context, creates the channel, routes incoming calls to onMethodCall and runs initPush. initPush
 * configures notifications, registers with Umeng and keeps the returned device token in a field
 * that getDeviceToken later reads. Alias and tag calls pass string arguments to the agent and
 * answer Dart with the boolean that the SDK callback reports. The static init configures
 * UMConfigure separately from any plugin instance, and nothing in this class calls it.
 */
package com.example.umeng_push

import android.app.Application
import android.content.Context
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.common.inter.ITagManager
import com.umeng.message.entity.UMessage
import com.umeng.message.tag.TagManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class UmengPushPlugin : FlutterPlugin,MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private lateinit var context: Context
  /**
   * Set only in initPush and always used through ?., so if it is null the handlers skip the SDK
   * call and send no reply to Dart.
   */
  private var mPushAgent: PushAgent? = null
  /**
   * Keeps its initial value until the register callback's onSuccess overwrites it, so
   * getDeviceToken returns whatever is stored at the moment of the call.
   */
  private var deviceToken:String = ""

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    // registerWith uses the same channel name, so both registration paths serve one Dart channel.
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "umeng_push")
    channel.setMethodCallHandler(this)
    // Runs on every attach, so each attach repeats the agent lookup and the register call.
    initPush()
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when(call.method){
      "getDeviceToken" -> {
        // The token is wrapped in a map under the key "deviceToken" rather than returned as a bare
        // string.
        val map: HashMap<String, Any> = HashMap()
        map["deviceToken"] = deviceToken
        result.success(map)
      }
      "setAlias" -> {
          setAlias(call, result)
      }
      "addAlias" -> {
        addAlias(call, result)
      }
      "deleteAlias" -> {
        deleteAlias(call, result)
      }
      "addTags" -> {
        addTags(call, result)
      }
      "deleteTags" -> {
        deleteTags(call, result)
      }
      else -> {
        // Any method name not matched above is reported to Dart as not implemented.
        result.notImplemented()
      }
    }
  }

  /**
   * 初始化推送
   */
  fun initPush(){
    mPushAgent = PushAgent.getInstance(context)

    mPushAgent?.setNotificationPlaySound(1);
    mPushAgent?.setNotificationPlayLights(1);
    mPushAgent?.setNotificationPlayVibrate(1);

    mPushAgent?.setMuteDurationSeconds(180)
    //注册推送服务，每次调用register方法都会回调该接口
    mPushAgent?.register(object : IUmengRegisterCallback {
      override fun onSuccess(token: String) {
        deviceToken = token;
        Log.i("umeng_push_register", "注册成功：deviceToken：-------->  $token")
      }

      override fun onFailure(code: String, message: String) {
        Log.e("umeng_push_register", "注册失败：-------->  s:$code,s1:$message")
      }
    })


    val notificationClickHandler: UmengNotificationClickHandler =
        object : UmengNotificationClickHandler() {
          // Only delegates to super, so clicks get the superclass's default handling.
          override fun handleMessage(context: Context, msg: UMessage) {
            super.handleMessage(context, msg)
          }
        }
    //设置通知的点击事件
    mPushAgent?.setNotificationClickHandler(notificationClickHandler)

    // Called last, after sound, mute, register and click settings have been applied to the agent.
    mPushAgent?.onAppStart()
  }

  /**
   * 设置别名
   */
  private fun setAlias(call: MethodCall, result: MethodChannel.Result){
    // Missing arguments come back as null and are passed to the SDK unchanged.
    val alias = call.argument<String>("alias");
    val type = call.argument<String>("type");
   mPushAgent?.setAlias(alias, type, object: UTrack.ICallBack {
     override fun onMessage(isSuccess: Boolean, message: String?) {
         Log.i("umeng_push_alias","setAlias：--> $isSuccess; 消息：--> $message")
         // Dart receives only the success flag, and the SDK message is only logged.
         result.success(isSuccess)
     }

   })
  }

  /**
   * 添加一个Alias
   */
  private fun addAlias(call: MethodCall, result: MethodChannel.Result){
    val alias = call.argument<String>("alias");
    val type = call.argument<String>("type");
    mPushAgent?.addAlias(alias, type, object : UTrack.ICallBack {
      override fun onMessage(isSuccess: Boolean, message: String?) {
        Log.i("umeng_push_alias","addAlias：--> $isSuccess; 消息：--> $message")
        result.success(isSuccess)
      }
    })
  }

  /**
   * 删除一个Alias
   */
  private fun deleteAlias(call: MethodCall, result: MethodChannel.Result){
    val alias = call.argument<String>("alias");
    val type = call.argument<String>("type");
    mPushAgent?.deleteAlias(alias, type, object : UTrack.ICallBack {
      override fun onMessage(isSuccess: Boolean, message: String?) {
        Log.i("umeng_push_alias","deleteAlias：--> $isSuccess; 消息：--> $message")
        result.success(isSuccess)
      }
    })
  }

  /**
   * 添加一组Tag
   */
  private fun addTags(call: MethodCall, result: MethodChannel.Result){
    // Tags are read as one String, not a list, and passed after the callback.
    val tags = call.argument<String>("tags");
    mPushAgent?.getTagManager()?.addTags(object : TagManager.TCallBack {
      override fun onMessage(isSuccess: Boolean, tagResult: ITagManager.Result?) {
        Log.i("umeng_push_tags","addTags：--> $isSuccess")
        result.success(isSuccess)
      }
    }, tags)

  }

  /**
   * 移除一组Tag
   */
  private fun deleteTags(call: MethodCall, result: MethodChannel.Result){
    val tags = call.argument<String>("tags");
    // Like addTags, this replies only if getTagManager returns a manager and its callback fires.
    mPushAgent?.getTagManager()?.deleteTags(object : TagManager.TCallBack {
      override fun onMessage(isSuccess: Boolean, tagResult: ITagManager.Result?) {
        Log.i("umeng_push_tags","deleteTags：--> $isSuccess")
        result.success(isSuccess)
      }

    }, tags)
  }



  companion object {

    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      // Performs the same setup as onAttachedToEngine, but for a plugin registered through a
      // Registrar.
      val instance = UmengPushPlugin()
      instance.context = registrar.context()
      instance.channel = MethodChannel(registrar.messenger(), "umeng_push")
      instance.channel.setMethodCallHandler(instance)
      instance.initPush()
    }

    @JvmStatic
    fun init(app: Application, appKey: String, umengChannel: String, messageSecret: String){
      // Registers the app as a phone device, using the given key, channel and message secret.
      UMConfigure.init(app, appKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret)
      MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
      //开启Log日志
      UMConfigure.setLogEnabled(true)
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only detaches the handler, so the agent and the stored token remain in the instance.
    channel.setMethodCallHandler(null)
  }
}

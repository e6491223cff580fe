// Stand-in for the push and analytics SDK (see README): no push server is reached.
package com.umeng.message

import android.content.Context
import android.content.Intent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.entity.UMessage
import com.umeng.message.tag.TagManager
import java.util.UUID

interface IUmengRegisterCallback {
  fun onSuccess(token: String)
  fun onFailure(code: String, message: String)
}

class UTrack {
  interface ICallBack {
    fun onMessage(isSuccess: Boolean, message: String?)
  }
}

open class UmengNotificationClickHandler {
  /** The default handling: opens the app's launcher activity. */
  open fun handleMessage(context: Context, msg: UMessage) {
    context.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }
}

class PushAgent private constructor(private val context: Context) {
  private var clickHandler: UmengNotificationClickHandler? = null
  private val tagManager = TagManager()
  private val aliases = HashSet<Pair<String, String>>()

  // No notification is shown here, so these have nothing to act on.
  fun setNotificationPlaySound(mode: Int) {}
  fun setNotificationPlayLights(mode: Int) {}
  fun setNotificationPlayVibrate(mode: Int) {}
  fun setMuteDurationSeconds(seconds: Int) {}
  fun onAppStart() {}
  fun setNotificationClickHandler(handler: UmengNotificationClickHandler) { clickHandler = handler }
  fun getNotificationClickHandler() = clickHandler
  fun getTagManager() = tagManager

  fun register(callback: IUmengRegisterCallback) {
    val appKey = UMConfigure.appKey
    if (appKey.isNullOrEmpty() || UMConfigure.messageSecret.isNullOrEmpty()) {
      return callback.onFailure("-1", "no app key or secret")
    }
    // The token is a name-based UUID of the app key and package, so it is the same on every run,
    // unlike a token issued by the push server.
    callback.onSuccess(UUID.nameUUIDFromBytes("$appKey/${context.packageName}".toByteArray()).toString())
  }

  fun setAlias(alias: String?, type: String?, callback: UTrack.ICallBack) =
      alias(alias, type, callback) { aliases.removeAll { a -> a.second == type }; aliases.add(it) }

  fun addAlias(alias: String?, type: String?, callback: UTrack.ICallBack) = alias(alias, type, callback) { aliases.add(it); true }

  fun deleteAlias(alias: String?, type: String?, callback: UTrack.ICallBack) = alias(alias, type, callback) { aliases.remove(it) }

  private fun alias(alias: String?, type: String?, callback: UTrack.ICallBack, change: (Pair<String, String>) -> Boolean) {
    if (alias.isNullOrEmpty() || type.isNullOrEmpty()) callback.onMessage(false, "no alias or type")
    else callback.onMessage(change(alias to type), "aliases: $aliases")
  }

  companion object {
    private var instance: PushAgent? = null

    fun getInstance(context: Context) = instance ?: PushAgent(context.applicationContext).also { instance = it }
  }
}

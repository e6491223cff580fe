// Stand-in for the push and analytics SDK (see README): keeps the app key and secret; no SDK log.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
  const val DEVICE_TYPE_PHONE = 1
  var appKey: String? = null
  var messageSecret: String? = null

  fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
    this.appKey = appKey
    messageSecret = pushSecret
  }

  fun setLogEnabled(enabled: Boolean) {}
}

// Stand-in for the push and analytics SDK (see README): keeps the device's tags.
package com.umeng.message.tag

import com.umeng.message.common.inter.ITagManager

class TagManager {
  private val tags = HashSet<String>()

  interface TCallBack {
    fun onMessage(isSuccess: Boolean, tagResult: ITagManager.Result?)
  }

  fun addTags(callback: TCallBack, vararg tags: String?) = edit(callback, tags, this.tags::addAll)

  fun deleteTags(callback: TCallBack, vararg tags: String?) = edit(callback, tags, this.tags::removeAll)

  private fun edit(callback: TCallBack, given: Array<out String?>, change: (List<String>) -> Boolean) {
    val named = given.mapNotNull { it?.ifEmpty { null } }
    if (named.isEmpty()) return callback.onMessage(false, null)
    // Only this local set changes, and the callback runs at once with no server call.
    change(named)
    callback.onMessage(true, ITagManager.Result())
  }
}

// Stand-in for the push and analytics SDK (see README): collects no pages.
package com.umeng.analytics

object MobclickAgent {
  enum class PageMode { AUTO }

  fun setPageCollectionMode(mode: PageMode) {}
}

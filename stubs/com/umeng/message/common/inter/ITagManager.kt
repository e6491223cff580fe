// Stand-in for the push and analytics SDK (see README).
package com.umeng.message.common.inter

interface ITagManager {
  class Result
}

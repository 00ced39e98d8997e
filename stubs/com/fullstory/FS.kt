// Stand-in for the FullStory session analytics SDK: only the log calls this project makes, written to android.util.Log.
package com.fullstory

import android.util.Log

object FS {
  @JvmStatic fun log_d(tag: String, message: String) { Log.d(tag, message) }

  @JvmStatic fun log_w(tag: String, message: String) { Log.w(tag, message) }

  @JvmStatic fun log_e(tag: String, message: String) { Log.e(tag, message) }

  @JvmStatic fun log_e(tag: String, message: String, throwable: Throwable) { Log.e(tag, message, throwable) }
}

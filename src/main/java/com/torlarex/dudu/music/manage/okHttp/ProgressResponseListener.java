/*
 * OkHttp callback that also reports response progress as bytes read so far, the total content
 * length and a finished flag.
 */
package com.torlarex.dudu.music.manage.okHttp;

import okhttp3.Callback;

public interface ProgressResponseListener extends Callback {
  void onResponseProgress(long bytesRead, long contentLength, boolean done);
}

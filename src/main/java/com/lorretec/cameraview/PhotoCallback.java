/*
 * Receives CameraxView results: saved file paths, capture or mirror errors, and analysis frames.
 */
package com.lorretec.cameraview;

import android.graphics.Bitmap;

public interface PhotoCallback {
  public void onError(Exception ex);
  public void onSaved(String file);

  void onBitmap(Bitmap bitmap);
}

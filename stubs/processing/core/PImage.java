// Stand-in for Processing's PImage (old Android core): an Android Bitmap with its size.
package processing.core;

import android.graphics.Bitmap;

public class PImage {
  public int width, height;
  Bitmap bitmap;

  PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }

  // h 0 keeps the proportion
  public void resize(int w, int h) {
    if (h == 0) {
      h = height*w/width;
    }
    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
    width = w;
    height = h;
  }
}

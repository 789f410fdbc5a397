// Stand-in for the AdMob SDK's AdSize (an ad service, not rebuilt): the banner's size in dp.
package com.google.ads;

public class AdSize {
  public static final AdSize BANNER = new AdSize(320, 50);

  final int width, height;

  private AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}

// Stand-in for the AdMob SDK's AdView (an ad service, not rebuilt): a plain grey banner of the ad's size that
// loads no ad and takes no touch.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
  private final AdSize size;

  public AdView(Activity activity, AdSize size, String adUnitId) {
    super(activity);
    this.size = size;
    setBackgroundColor(0xFF9E9E9E);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension((int) (size.width*density), (int) (size.height*density));
  }

  public void loadAd(AdRequest request) {
  }
}

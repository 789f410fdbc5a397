// Stand-in for the PApplet of Processing's old Android core, in which the sketch is the Activity: a frame loop on
// the main thread's Handler runs setup() once, then draw(), on an Android Canvas over a Bitmap that the surface shows.
package processing.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PApplet extends Activity implements Runnable {
  public static final int LANDSCAPE = 2;
  public static final int ROUND = 2;
  public static final float HALF_PI = (float) (Math.PI/2);

  public int width, height;
  public int mouseX, mouseY;
  public boolean mousePressed;
  public float frameRate = 60;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final long start = SystemClock.uptimeMillis();
  private final Paint fillPaint = new Paint(), strokePaint = new Paint(), imagePaint = new Paint();
  private boolean stroking = true, started;
  private Bitmap frame;
  private Canvas canvas;
  private View surface;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    width = dm.widthPixels;
    height = dm.heightPixels;
    frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(frame);
    strokePaint.setStyle(Paint.Style.STROKE);
    surface = new View(this) {
      protected void onDraw(Canvas c) {
        c.drawBitmap(frame, 0, 0, null);
      }
      public boolean onTouchEvent(MotionEvent e) {
        mouseX = (int) e.getX();
        mouseY = (int) e.getY();
        mousePressed = e.getActionMasked() != MotionEvent.ACTION_UP && e.getActionMasked() != MotionEvent.ACTION_CANCEL;
        return true;
      }
    };
    setContentView(surface);
  }

  protected void onResume() {
    super.onResume();
    handler.post(this);
    resume();
  }

  protected void onPause() {
    super.onPause();
    handler.removeCallbacks(this);
    pause();
  }

  // one frame
  public void run() {
    if (!started) {
      started = true;
      setup();
    }
    draw();
    surface.invalidate();
    // The loop always waits a fixed 1000/60 = 16 ms (integer division) after each frame, whatever
    // the frame took.
    handler.postDelayed(this, (long) (1000/frameRate));
  }

  public void setup() {
  }

  public void draw() {
  }

  public void pause() {
  }

  public void resume() {
  }

  // Android's own handling of the keys (Back finishing the activity) is left to the sketch
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return surfaceKeyDown(keyCode, event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return surfaceKeyUp(keyCode, event);
  }

  public boolean surfaceKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  public boolean surfaceKeyUp(int keyCode, KeyEvent event) {
    return false;
  }

  public void background(int gray) {
    canvas.drawColor(Color.rgb(gray, gray, gray));
  }

  public void fill(int gray) {
    fill(gray, gray, gray);
  }

  public void fill(int r, int g, int b) {
    fillPaint.setColor(Color.rgb(r, g, b));
  }

  public void stroke(int gray) {
    stroke(gray, gray, gray);
  }

  public void stroke(int r, int g, int b) {
    strokePaint.setColor(Color.rgb(r, g, b));
    stroking = true;
  }

  public void noStroke() {
    stroking = false;
  }

  public void strokeWeight(float weight) {
    strokePaint.setStrokeWidth(weight);
  }

  public void strokeCap(int cap) {
    strokePaint.setStrokeCap(cap == ROUND ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
  }

  public void smooth() {
    fillPaint.setAntiAlias(true);
    strokePaint.setAntiAlias(true);
    imagePaint.setFilterBitmap(true);
  }

  // the loop draws every frame already
  public void redraw() {
  }

  public void ellipse(float x, float y, float w, float h) {
    RectF r = new RectF(x-w/2, y-h/2, x+w/2, y+h/2);
    canvas.drawOval(r, fillPaint);
    if (stroking) {
      canvas.drawOval(r, strokePaint);
    }
  }

  public void line(float x1, float y1, float x2, float y2) {
    if (stroking) {
      canvas.drawLine(x1, y1, x2, y2, strokePaint);
    }
  }

  public void quad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    Path p = new Path();
    p.moveTo(x1, y1);
    p.lineTo(x2, y2);
    p.lineTo(x3, y3);
    p.lineTo(x4, y4);
    p.close();
    canvas.drawPath(p, fillPaint);
    if (stroking) {
      canvas.drawPath(p, strokePaint);
    }
  }

  // multiplies the image's colours by gray/255 and its alpha by alpha/255
  public void tint(int gray, int alpha) {
    imagePaint.setColorFilter(new LightingColorFilter(Color.rgb(gray, gray, gray), 0));
    imagePaint.setAlpha(Math.max(0, Math.min(255, alpha)));
  }

  public void image(PImage img, float x, float y) {
    canvas.drawBitmap(img.bitmap, x, y, imagePaint);
  }

  public void image(PImage img, float x, float y, float w, float h) {
    canvas.drawBitmap(img.bitmap, null, new RectF(x, y, x+w, y+h), imagePaint);
  }

  public void textSize(float size) {
    fillPaint.setTextSize(size);
  }

  // the sketch's only alignment, (101, 21), is Processing's left and top in a box
  public void textAlign(int alignX, int alignY) {
  }

  // in the box x, y, w, h: starts at its top left
  public void text(String s, float x, float y, float w, float h) {
    // Draws one line starting at the box's top left and ignores w and h, while Processing wraps
    // the text inside the box.
    canvas.drawText(s, x, y-fillPaint.ascent(), fillPaint);
  }

  public void pushMatrix() {
    canvas.save();
  }

  public void popMatrix() {
    canvas.restore();
  }

  public void translate(float x, float y) {
    canvas.translate(x, y);
  }

  public void rotate(float angle) {
    canvas.rotate((float) Math.toDegrees(angle));
  }

  public PImage loadImage(String name) {
    try (InputStream in = getAssets().open(name)) {
      return new PImage(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public float random(float low, float high) {
    // Does not check low >= high, unlike Processing, which returns low in that case.
    return low+(float) Math.random()*(high-low);
  }

  public int millis() {
    return (int) (SystemClock.uptimeMillis()-start);
  }

  public float atan2(float y, float x) {
    return (float) Math.atan2(y, x);
  }

  // the value's last `digits` hex digits, upper case
  public String hex(int value, int digits) {
    return String.format("%08X", value).substring(8-digits);
  }

  public static void println(String s) {
    System.out.println(s);
  }

  public void link(String url) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  public void exit() {
    finish();
  }

  public void orientation(int which) {
    setRequestedOrientation(which == LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }
}

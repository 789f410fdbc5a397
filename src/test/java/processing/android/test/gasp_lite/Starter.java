/*
 * Runs Gasp Lite as a session controlled from the command line. main runs the single Robolectric
 * test, sitzung, through JUnitCore, prints each failure's trace and exits with 0 or 1. sitzung
 * sets up the fake accelerometer and media info as the tests do, builds the activity, and then
 * reads standard input one command per line until it ends. After each line it prints every
 * activity the game started and, once per activity, that it is finishing. Simulated time passes
 * only through wait and the 16 ms after each tap half.
 */
package processing.android.test.gasp_lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

// The start: runs Gasp Lite under Robolectric and does the device's part, one command a line from standard input
// (wait MS, tap X Y, tilt X Y Z, key back|menu, pause, resume, restart, shot FILE).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Starter {
  ActivityController<Gasp_Lite> app;
  SensorManager sm;

  public static void main(String[] args) {
    // JUnitCore honours @RunWith, so the session runs inside Robolectric's Android environment.
    Result result = JUnitCore.runClasses(Starter.class);
    for (Failure f : result.getFailures()) {
      System.out.println(f.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void sitzung() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    sm = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sm).addSensor(sensor);
    app = Robolectric.buildActivity(Gasp_Lite.class).setup();
    // Makes sure "closed" is printed only once per activity; restart clears it.
    boolean geschlossen = false;
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      // After trimming, a blank line gives a single empty word, which the "" case skips.
      String[] w = line.trim().split("\\s+");
      // Fetched again for each line, because restart replaces app.
      Gasp_Lite a = app.get();
      try {
        switch (w[0]) {
          case "wait":
            warte(Long.parseLong(w[1]));
            break;
          case "tap":
            tippe(a, MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            tippe(a, MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            break;
          case "tilt":
            float[] v = {Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])};
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(v)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            break;
          case "key":
            // Any word other than back or menu maps to -1, which is rejected and reported as
            // unreadable.
            int code = w[1].equals("back") ? KeyEvent.KEYCODE_BACK : w[1].equals("menu") ? KeyEvent.KEYCODE_MENU : -1;
            if (code < 0) {
              throw new IllegalArgumentException();
            }
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            break;
          case "pause":
            app.pause();
            break;
          case "resume":
            app.resume();
            break;
          case "restart":
            app.pause().stop().destroy();
            app = Robolectric.buildActivity(Gasp_Lite.class).setup();
            geschlossen = false;
            break;
          case "shot":
            View decor = app.get().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing the window into a Bitmap produces real pixels because the class uses the
            // NATIVE graphics mode.
            decor.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(w[1])) {
              b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            break;
          case "":
            break;
          default:
            throw new IllegalArgumentException();
        }
      } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
        System.out.println("can't read: " + line);
      }
      // Drains every activity started since the previous command, such as the links the sketch
      // opens.
      for (Intent i; (i = shadowOf(app.get()).getNextStartedActivity()) != null; ) {
        System.out.println("opens " + i.getDataString());
      }
      if (app.get().isFinishing() && !geschlossen) {
        System.out.println("closed");
        geschlossen = true;
      }
    }
  }

  // the touch lasts one frame
  void tippe(Gasp_Lite a, int action, float x, float y) {
    long t = SystemClock.uptimeMillis();
    a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    warte(16);
  }

  void warte(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }
}

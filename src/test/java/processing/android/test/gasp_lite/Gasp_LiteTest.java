/*
 * Robolectric tests that drive the Gasp_Lite activity the way a device would: before each test a
 * fake accelerometer is registered and every media file is given a 2000 ms length, then the
 * activity is built and idled so its frame loop has started. Helpers tap a button at its centre,
 * send a key press, send an accelerometer reading, or reach the MediaPlayer inside a PMediaPlayer
 * by reflection to check its shadow's state. Simulated time moves only through warte, so every
 * check on frame-driven state comes after a call to it. oeffne replaces app and a, and later
 * helpers act on the new activity.
 */
package processing.android.test.gasp_lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import apwidgets.PMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import processing.core.PImage;

@RunWith(RobolectricTestRunner.class)
public class Gasp_LiteTest {
  ActivityController<Gasp_Lite> app;
  Gasp_Lite a;
  SensorManager sm;
  Sensor sensor;

  @Before
  public void starte() {
    // Each data source gets a 2000 ms duration and no preparation delay, so the prepare() call in
    // PMediaPlayer.setMediaFile finds media info for every asset.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    sm = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    // The shadow SensorManager starts with no accelerometer, and AccelerometerManager asks for the
    // default one when the activity is created, so the sensor must be added before oeffne.
    sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sm).addSensor(sensor);
    oeffne();
  }

  void oeffne() {
    app = Robolectric.buildActivity(Gasp_Lite.class).setup();
    a = app.get();
    // With the stub's frame delay of 1000/60 = 16 ms, 50 ms runs about three frames, so setup()
    // has already run when a test begins.
    warte(50);
  }

  void warte(long ms) {
    // Advances the fake clock and runs every posted task that falls due, including each frame the
    // loop reposts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  // pressed for one frame, released for one
  void tippe(Gasp_Lite.Button b) {
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      long t = SystemClock.uptimeMillis();
      // Touches the button's centre, e.g. x + w/2. Idling 16 ms after each action lets the sketch
      // see the press in one frame and the release in the next.
      a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, b.x+b.w/2, b.y+b.h/2, 0));
      warte(16);
    }
  }

  void taste(int code) {
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    warte(16);
  }

  void neige(float x, float y, float z) {
    shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
        .setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
  }

  MediaPlayer mp(PMediaPlayer p) throws Exception {
    // The field is private in PMediaPlayer, so reflection is the only way to reach the MediaPlayer
    // and its shadow.
    Field f = PMediaPlayer.class.getDeclaredField("player");
    f.setAccessible(true);
    return (MediaPlayer)f.get(p);
  }

  ShadowMediaPlayer player(PMediaPlayer p) throws Exception {
    return shadowOf(mp(p));
  }

  // a round that a line ends with this score
  void spielVorbei(int punkte) {
    tippe(a.menu.bmGame);
    a.spieler.punkte = punkte;
    // A line placed on the ball with zero velocity overlaps it at once; the two frames in
    // warte(32) let the round end on that collision.
    Gasp_Lite.Strich s = a.new Strich(20, a.spieler.pos, 0);
    s.pos.x = a.spieler.pos.x;
    s.pos.y = a.spieler.pos.y;
    s.vel.x = s.vel.y = 0;
    a.alleStriche.add(s);
    warte(32);
  }

  // puts the target on the ball: a hit in the next frame
  void triff() {
    a.ziel.pos.x = a.spieler.pos.x;
    a.ziel.pos.y = a.spieler.pos.y;
    warte(16);
    // A hit adds a line (trefferZaehltUndBringtStrich expects one), so the lines are cleared to
    // keep that line from ending the round during later waits.
    a.alleStriche.clear();
  }

  boolean rechts(Gasp_Lite.Vec v) {
    return v.x > a.width/2;
  }

  @Test
  public void startZeigtHauptmenue() throws Exception {
    assertFalse(a.spiel);
    assertEquals(0, a.yourScore);
    assertSame(a.menu.sound_on3, a.menu.bmSound.currentimage);
    assertEquals(STARTED, player(a.mp_musik).getState());
    assertTrue(mp(a.mp_musik).isLooping());
    assertTrue(a.adView.isAttachedToWindow());
    assertTrue(a.adView.getHeight() > 0);
    assertTrue((a.getWindow().getAttributes().flags&WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
  }

  @Test
  public void neuesSpielBeginntBeiNull() {
    a.spieler.punkte = 5;
    a.alleStriche.add(a.new Strich(20, a.spieler.pos, 5));
    tippe(a.menu.bmGame);
    assertTrue(a.spiel);
    assertEquals(0, a.spieler.punkte);
    assertTrue(a.alleStriche.isEmpty());
    // The ball and the target start on opposite halves of the screen.
    assertNotEquals(rechts(a.spieler.pos), rechts(a.ziel.pos));
  }

  @Test
  public void neigungSteuertImFeld() {
    tippe(a.menu.bmGame);
    // Moves the target off screen so the rolling ball cannot hit it and add a line.
    a.ziel.pos.x = -100;
    neige(-9.8f, -9.8f, 0);
    warte(1000);
    assertEquals(a.spieler.radi, a.spieler.pos.x, 0.01);
    // After a second of tilt the ball rests in the corner: x equals the radius, and y equals 50 +
    // radius because the field starts below a 50-pixel band.
    assertEquals(50+a.spieler.radi, a.spieler.pos.y, 0.01);
    neige(9.8f, 9.8f, 0);
    warte(1000);
    assertEquals(a.width-a.spieler.radi, a.spieler.pos.x, 0.01);
    assertEquals(a.height-a.spieler.radi, a.spieler.pos.y, 0.01);
  }

  @Test
  public void trefferZaehltUndBringtStrich() throws Exception {
    tippe(a.menu.bmGame);
    // A hit 1500 ms after the start earns one point; schnellerTrefferZaehltDoppelt shows that a
    // hit after 1100 ms earns two.
    warte(1500);
    a.ziel.pos.x = a.spieler.pos.x;
    a.ziel.pos.y = a.spieler.pos.y;
    warte(16);
    assertEquals(1, a.spieler.punkte);
    assertEquals(1, a.alleStriche.size());
    assertEquals(STARTED, player(a.mp_ziel).getState());
    assertNotEquals(rechts(a.spieler.pos), rechts(a.ziel.pos));
  }

  @Test
  public void schnellerTrefferZaehltDoppelt() throws Exception {
    tippe(a.menu.bmGame);
    warte(1100);
    triff();
    assertEquals(2, a.spieler.punkte);
    assertNotEquals(0, a.nicePos.x, 0);
    assertEquals(STARTED, player(a.mp_ziel_nice).getState());
    // 1300 ms after the previous hit, the next hit counts once again, so the score goes from 2 to
    // 3.
    warte(1300);
    triff();
    assertEquals(3, a.spieler.punkte);
  }

  @Test
  public void strichBeendetRundeUndSpeichertBestwert() {
    spielVorbei(7);
    assertTrue(a.menu2);
    assertEquals(7, a.yourScore);
    // The best score is written to the internal file sco.txt and read back through toObject.
    assertEquals(7, a.toObject(a.readInternalStoragePrivate("sco.txt")));
    float x = a.spieler.pos.x;
    neige(0, 9.8f, 0);
    warte(100);
    // Once the round is over, tilting no longer moves the ball.
    assertEquals(x, a.spieler.pos.x, 0);
  }

  @Test
  public void zurueckOderMenueTasteOeffnetSpielmenue() {
    tippe(a.menu.bmGame);
    taste(KeyEvent.KEYCODE_BACK);
    assertTrue(a.menu2);
    tippe(a.menu.bgGame);
    taste(KeyEvent.KEYCODE_MENU);
    assertTrue(a.menu2);
    assertTrue(a.spiel);
  }

  @Test
  public void nochmalSpielen() throws Exception {
    spielVorbei(4);
    tippe(a.menu.bgGame);
    assertFalse(a.menu2);
    assertEquals(0, a.spieler.punkte);
    assertTrue(a.alleStriche.isEmpty());
    assertEquals(STARTED, player(a.mp_newGame).getState());
  }

  @Test
  public void punkteEinreichen() throws Exception {
    spielVorbei(7);
    tippe(a.menu.bgScore);
    Uri u = shadowOf(a).getNextStartedActivity().getData();
    assertEquals("7", u.getQueryParameter("highscore"));
    // The expected hash is the MD5 of a fixed prefix, the score, ":0--" and the date parameter.
    // %032x over a positive BigInteger gives 32 lower-case hex digits with leading zeros kept.
    byte[] d = MessageDigest.getInstance("MD5").digest(("YOUR_HASH_SALT.7:0--"+u.getQueryParameter("date")).getBytes());
    assertEquals(String.format("%032x", new BigInteger(1, d)), u.getQueryParameter("hash"));
  }

  @Test
  public void zurueckZumHauptmenue() {
    spielVorbei(1);
    tippe(a.menu.bgToM);
    assertFalse(a.spiel);
    spielVorbei(1);
    // Back pressed after a round leads to the main menu without finishing the activity; schliessen
    // shows that Back on the main menu does finish it.
    taste(KeyEvent.KEYCODE_BACK);
    assertFalse(a.spiel);
    assertFalse(a.isFinishing());
  }

  @Test
  public void bestenliste() {
    tippe(a.menu.bmScore);
    assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("highscores.php"));
  }

  @Test
  public void tonKnopfStuftBeimLoslassen() throws Exception {
    // The button starts at full volume (sound_on3), so the first release gives 0 and pauses the
    // music, and the later releases give 0.1, 0.4 and 1.
    float[] laut = {0, 0.1f, 0.4f, 1};
    PImage[] bild = {a.menu.sound_off, a.menu.sound_on1, a.menu.sound_on2, a.menu.sound_on3};
    for (int k = 0; k < 4; k++) {
      tippe(a.menu.bmSound);
      assertEquals(laut[k], player(a.mp_ziel).getLeftVolume(), 1e-6);
      assertEquals(k == 0 ? PAUSED : STARTED, player(a.mp_musik).getState());
      assertSame(bild[k], a.menu.bmSound.base);
    }
  }

  @Test
  public void schliessen() {
    tippe(a.menu.bmClose);
    assertTrue(a.isFinishing());
    // The first activity is finishing, so a new one is built to test Back.
    oeffne();
    taste(KeyEvent.KEYCODE_BACK);
    assertTrue(a.isFinishing());
  }

  @Test
  public void bestwertUeberstehtNeustart() {
    spielVorbei(9);
    // A full teardown, so the new activity can only get 9 back from storage.
    app.pause().stop().destroy();
    oeffne();
    assertEquals(9, a.yourScore);
  }

  @Test
  public void pauseStopptSensor() {
    assertTrue(shadowOf(sm).hasListener(a.accel));
    app.pause();
    assertFalse(shadowOf(sm).hasListener(a.accel));
    app.resume();
    assertTrue(shadowOf(sm).hasListener(a.accel));
  }

  @Test
  public void nurStarkesSchuettelnZaehlt() {
    PrintStream alt = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out));
    try {
      neige(0, 0, 9.8f);
      // The change from (0, 0, 9.8) is sqrt(9 + 4 + 0.64) ≈ 3.69, below 20. The next reading
      // changes x by 24 (3 → 27) with y and z unchanged, so exactly one shake, 24.0, is printed.
      // The first reading has no previous value and is only stored.
      neige(3, 2, 9);
      neige(27, 2, 9);
    } finally {
      // System.out is restored even when a reading throws, so later tests print normally.
      System.setOut(alt);
    }
    assertEquals("shake : 24.0", out.toString().trim());
  }

  @Test
  public void werbungAusUndEin() {
    a.hideAds();
    assertEquals(View.GONE, a.adView.getVisibility());
    a.showAds();
    assertEquals(View.VISIBLE, a.adView.getVisibility());
  }

  @Test
  public void bildschirmSperre() {
    Gasp_Lite.ScreenLock lock = a.new ScreenLock();
    lock.start();
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    lock.stop();
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
  }

  @Test
  public void zielStehtAufDerAnderenSeiteUndWandertAbStufe20() {
    Gasp_Lite.Vec links = a.new Vec();
    links.x = 10;
    Gasp_Lite.Target z = a.ziel;
    // With the ball at x = 10 on the left half, the target is placed on the right half, at least
    // one diameter inside the right and bottom edges and below the 50-pixel band. At level 19 it
    // stands still, and at level 20 it moves.
    z.setPos(links, 19);
    assertTrue(rechts(z.pos) && z.pos.x <= a.width-z.durchmesser);
    assertTrue(z.pos.y >= 50+z.durchmesser && z.pos.y <= a.height-z.durchmesser);
    assertEquals(0, z.vel.x*z.vel.x+z.vel.y*z.vel.y, 0);
    z.setPos(links, 20);
    assertNotEquals(0, z.vel.x*z.vel.x+z.vel.y*z.vel.y, 0);
    z.pos.y = 50+z.radi;
    z.vel.y = -10;
    // At the top limit, 50 + radius, an upward speed of -10 is reflected to +10.
    z.update(0.1f);
    assertEquals(10, z.vel.y, 0);
  }

  @Test
  public void strichStartetGegenueberUndFliegtAbStufe10Schraeg() {
    Gasp_Lite.Vec links = a.new Vec();
    links.x = 10;
    links.y = 100;
    for (int k = 0; k < 100; k++) {
      Gasp_Lite.Strich s = a.new Strich(20, links, 9);
      // At level 9 exactly one velocity component is zero. The line starts on the far side from
      // (10, 100): a line with no y velocity starts at x = width − 10, and a line with no x
      // velocity starts at y = height − 10.
      assertTrue(s.vel.x == 0 ^ s.vel.y == 0);
      assertEquals(s.vel.y == 0 ? a.width-10 : a.height-10, s.vel.y == 0 ? s.pos.x : s.pos.y, 0);
      assertTrue(s.pos.x >= 0 && s.pos.x <= a.width);
      s = a.new Strich(20, links, 10);
      // From level 10 on, both components are non-zero, so every line moves diagonally.
      assertTrue(s.vel.x != 0 && s.vel.y != 0);
    }
    Gasp_Lite.Strich s = a.new Strich(20, links, 10);
    s.pos.x = a.width-1;
    s.update(0.1f);
    // A line one pixel short of the right edge is clamped to the width after the update, and its x
    // velocity turns negative.
    assertEquals(a.width, s.pos.x, 0);
    assertTrue(s.vel.x < 0);
  }
}

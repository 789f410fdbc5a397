/*
 * A tilt-controlled Android game built on Processing. The accelerometer steers the player's ball
 * toward a target, and each catch spawns a bouncing line segment that ends the round if it touches
 * the ball. draw() moves between three states using spiel and menu2: the main menu, live play, and
 * a game-over menu drawn over the frozen field. Accelerometer and key callbacks only write to the
 * fields ac, back and menuB, and draw() reads them on the next frame. The best score is stored as
 * a serialized Integer in private storage. The top 50 pixels sit under an ad banner and are left
 * out of the play area.
 */
package processing.android.test.gasp_lite;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import apwidgets.PMediaPlayer;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PShape;

public class Gasp_Lite extends PApplet {
AccelerometerManager accel;
Menu menu;

/**
 * With spiel false the main menu is shown; with spiel true, menu2 chooses between live play and
 * the game-over menu.
 */
boolean spiel = false;
boolean menu2 = false;
/**
 * Makes sure the looping music is started only on the first menu frame.
 */
boolean musik1 = true;
/**
 * Volume level from 0 (muted) to 3 (full); each level has its own sound-button icon.
 */
char musik = 3;
/**
 * Holds a press of the sound button so the level changes once, when the button is released, rather
 * than on every frame it is held.
 */
boolean soundPressed = false;
int yourScore;
/**
 * Seconds at the last catch or game start, which opens the bonus window; sek2 is the start of the
 * bonus label's fade, in hundredths of a second.
 */
float sek = 0;
float sek2 = 0;
Spieler spieler;
Target ziel;
ArrayList<Strich> alleStriche;
/**
 * Number of spawn slots along the edges used by Strich, the side height below the band plus the
 * width; with 800x480 it is 1230.
 */
int umfang;
/**
 * Squared centre distance at which the ball catches the target. With height 480 the diameters are
 * 28 and 36, so the threshold is 32*32 = 1024.
 */
float qMinAbstand;
Vec ac;
boolean back = false;
boolean menuB = false;
Vec nicePos;
/**
 * Age of the bonus label in hundredths of a second; it moves and fades the label.
 */
float i;
PImage nice;
String[] lines;

PrintWriter output;




PMediaPlayer mp_musik;  
PMediaPlayer mp_strich;
PMediaPlayer mp_ziel;
PMediaPlayer mp_ziel_nice;
PMediaPlayer mp_newGame;



Window window;
RelativeLayout adsLayout;
AdView adView;
AdRequest newAdReq;

/**
 * Adds a banner ad in its own layout on top of the sketch's view and keeps the screen on while the
 * activity runs.
 */
public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  window = getWindow();
  // define the layout to add the ad
  adsLayout = new RelativeLayout(this);
  RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
  adsLayout.setVerticalGravity(android.view.Gravity.TOP);
  // create adView
  adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
  adsLayout.addView(adView);
  // create adRequest
  newAdReq = new AdRequest();
  // load ad
  adView.loadAd(newAdReq);
  // add layout with ad
  window.addContentView(adsLayout, lp2);
  // keep the screen on
  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
}


/**
 * Only sets flags; draw() uses back and menuB and clears them, so a press acts once.
 */
public boolean surfaceKeyDown(int keyCode, KeyEvent event) {
  if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
    back=true;
  } else if (event.getKeyCode()==KeyEvent.KEYCODE_MENU) {
    menuB = true;
  }
  return false;
}
public boolean surfaceKeyUp(int keyCode, KeyEvent event) {
  return super.surfaceKeyUp(keyCode, event);
}

/**
 * Order matters: the target's placement reads the player's position, and qMinAbstand needs both
 * diameters, so those lines come after the player is created.
 */
public void setup() {
  mp_musik = new PMediaPlayer(this);//Add library class
  mp_musik.setMediaFile("musik.m4a"); 
  mp_musik.setVolume(1, 1);
  
  mp_strich = new PMediaPlayer(this);//Add library class
  mp_strich.setMediaFile("hitStrich.wav");
  mp_strich.setLooping(false);
  mp_strich.setVolume(1.0f, 1.0f);
  
  mp_ziel = new PMediaPlayer(this);//Add library class
  mp_ziel.setMediaFile("hitTarget.wav");
  mp_ziel.setLooping(false);
  mp_ziel.setVolume(1, 1);
  
  mp_ziel_nice = new PMediaPlayer(this);//Add library class
  mp_ziel_nice.setMediaFile("hitTargetNice.wav");
  mp_ziel_nice.setLooping(false);
  mp_ziel_nice.setVolume(1, 1);
  
  mp_newGame = new PMediaPlayer(this);//Add library class
  mp_newGame.setMediaFile("newGame.wav");
  mp_newGame.setLooping(false);
  mp_newGame.setVolume(1, 1);
  menu = new Menu();
  loadScore();
  umfang = width+height-50;
  nicePos = new Vec();
  nice = loadImage("nice.png");
  // A height of 0 makes Processing keep the aspect ratio, so the label is one fifteenth of the
  // screen width.
  nice.resize(width/15,0);
  
  accel = new AccelerometerManager(this);
  ac = new Vec();
  // Random start with a one-radius margin that keeps the ball below the 50-pixel band; its speed
  // factor is 150.
  spieler = new Spieler(random(height/17, width-height/17), random(height/17+50, height-height/17), height/17, 150, 0);
  ziel = new Target(spieler.pos, height/13);
  alleStriche = new ArrayList<Strich>();
  orientation(LANDSCAPE);
  qMinAbstand = (spieler.durchmesser+ziel.durchmesser)/2*((spieler.durchmesser+ziel.durchmesser)/2);
  mp_musik.setLooping(true);
  smooth();
}


/**
 * Called once per frame; which branch runs depends on spiel and menu2.
 */
public void draw() {
  if (spiel==false) {
    if (musik1) {
      mp_musik.start();
      musik1 = false;
    }
    tint(255, 255);
    menu.show1();
    textSize(20);
    fill(98);
    textAlign(101, 21);
    text("Score: "+yourScore, width-90, 10, width, height);
    if (menu.bmGame.pressed == true) {
      mp_newGame.start();
      // Removing from the end empties the list without shifting the remaining elements.
      for (int i = alleStriche.size()-1; i >= 0; i--) {
        alleStriche.remove(i);
      }
      spieler.punkte = 0;
      spiel = true;
      menu2 = false;
      ziel.setPos(spieler.pos, spieler.punkte);
      // Starts the first bonus window from the moment the game begins.
      sek = millis()/1000.0f;
    }
    if (menu.bmScore.pressed == true) {
      link("http://gasp-scores.example/gasp-android/highscores.php?page=1");
    }
    if(menuB){
      menuB = false;
    }
    if (menu.bmClose.pressed == true||back) {
      exit();
    } 
    if(menu.bmSound.pressed == true){
      soundPressed = true;
    }
    // on release of the sound button, step through the volume levels: 3 (full) -> 0 (off) -> 1 -> 2 -> 3
    if(menu.bmSound.pressed != true && soundPressed){
      if(musik == 3) {
        mp_musik.pause();
        mp_strich.setVolume(0,0);
        mp_ziel.setVolume(0,0);
        mp_ziel_nice.setVolume(0,0);
        mp_newGame.setVolume(0,0);
        musik = 0;
        menu.bmSound.base = menu.sound_off;
        menu.bmSound.roll = menu.sound_off;
        menu.bmSound.down = menu.sound_off;
      }else if (musik == 2) {
        mp_musik.setVolume(1, 1); 
        mp_strich.setVolume(1,1);
        mp_ziel.setVolume(1,1);
        mp_ziel_nice.setVolume(1,1);
        mp_newGame.setVolume(1,1);
        musik = 3;
        menu.bmSound.base = menu.sound_on3;
        menu.bmSound.roll = menu.sound_on3;
        menu.bmSound.down = menu.sound_on3;
      }else if (musik == 1) {
        mp_musik.setVolume(0.4f, 0.4f);
        mp_strich.setVolume(0.4f,0.4f);
        mp_ziel.setVolume(0.4f,0.4f);
        mp_ziel_nice.setVolume(0.4f,0.4f);
        mp_newGame.setVolume(0.4f,0.4f);
        musik = 2;
        menu.bmSound.base = menu.sound_on2;
        menu.bmSound.roll = menu.sound_on2;
        menu.bmSound.down = menu.sound_on2;
      }else if (musik == 0) {
        mp_musik.start();
        mp_musik.setVolume(0.1f, 0.1f);
        mp_strich.setVolume(0.1f,0.1f);
        mp_ziel.setVolume(0.1f,0.1f);
        mp_ziel_nice.setVolume(0.1f,0.1f);
        mp_newGame.setVolume(0.1f,0.1f);
        musik = 1;
        menu.bmSound.base = menu.sound_on1;
        menu.bmSound.roll = menu.sound_on1;
        menu.bmSound.down = menu.sound_on1;
      }
      soundPressed = false;
    } 
  } else {
    // Movement is scaled by the frame time, so speeds are in pixels per second whatever the frame
    // rate is.
    float dt = 1.0f/frameRate;
    if (menu2 == false) {
      background(50);
      Iterator<Strich> iter = alleStriche.iterator();
      while (iter.hasNext ()) {
        Strich strich = iter.next();
        strich.update(dt);
        // Hit test of the segment's centre against the ball's bounding square, half-width radi. A
        // hit ends the round, but the loop still updates the remaining segments this frame.
        if (strich.pos.x <= spieler.pos.x+spieler.radi && strich.pos.x >= spieler.pos.x-spieler.radi && strich.pos.y <= spieler.pos.y+spieler.radi && strich.pos.y >= spieler.pos.y-spieler.radi) {
          mp_strich.start();//Game over
          menu2 = true;
          sek = millis()/1000;
        }
      }
      ziel.update(dt);
      spieler.beschleunigen(ac);
      spieler.update(dt);
      // A cheap bounding-box check comes first; the squared-distance test against qMinAbstand then
      // decides the catch.
      if (spieler.pos.x+spieler.durchmesser+ziel.durchmesser >= ziel.pos.x&&spieler.pos.y+spieler.durchmesser+ziel.durchmesser >= ziel.pos.y&&spieler.pos.x-spieler.durchmesser-ziel.durchmesser <= ziel.pos.x&&spieler.pos.y-spieler.durchmesser-ziel.durchmesser <= ziel.pos.y&&spieler.pos.qDist(ziel.pos) <= qMinAbstand) {
        // Bonus window is 1.2 s plus 0.01 s per point, so at 30 points a catch within 1.5 s scores
        // 2 instead of 1.
        if (millis()/1000.0f-sek < 1.2f+spieler.punkte*0.01f) {
          mp_ziel_nice.start();
          spieler.punkte+= 2;
          nicePos.x = ziel.pos.x;
          nicePos.y = ziel.pos.y;
          i = 0;
          // Records where the label appears and resets its age, which restarts the fade.
          sek2 = millis()/10;
        } else {
          mp_ziel.start();
          spieler.punkte+= 1;
        }
        
        sek = millis()/1000.0f;
        // The target moves to the half away from the player, and each catch adds one 20-pixel
        // segment, so difficulty grows with score.
        ziel.setPos(spieler.pos, spieler.punkte);
        alleStriche.add(new Strich(20, spieler.pos, spieler.punkte));
      }
      // nicePos.x stays 0 until the first bonus. The alpha 255-4i reaches 0 near i = 64, while the
      // label keeps drifting up-right and growing until i passes 255.
      if(nicePos.x != 0 && i <= 255){
        tint(255,255-(int)i*4);
        image(nice,nicePos.x+i,nicePos.y-i,88+i,34+i);
        i = millis()/10-sek2;
      }
      // Back or menu during play jumps to the game-over menu, which works as a pause screen.
      if (back || menuB) {
        menu2 = true;
        back = false;
        menuB = false;
      }
      ziel.show();
      spieler.show();
      iter = alleStriche.iterator();
      while (iter.hasNext ()) {
        Strich strich = iter.next();
        strich.show();
      }
      textSize(30);
      fill(255);
      textAlign(101, 21);
      text("Score: "+spieler.punkte, 5, height-30, width, height);
    } else {
      tint(255, 255);
      ziel.show();
      spieler.show();
      for (Strich strich : alleStriche) {
        strich.show();
      }
      // The best score is written only when beaten, which keeps file writes to new records.
      if (spieler.punkte>yourScore) {
        yourScore = spieler.punkte;
        saveScore();
      }
      menu.show2();
      // Play again resets the round the same way the main menu does, but spiel stays true.
      if (menu.bgGame.pressed == true) {
        mp_newGame.start();
        for (int i = alleStriche.size()-1; i >= 0; i--) {
          alleStriche.remove(i);
        }
        spieler.punkte = 0;
        menu2 = false;
        ziel.setPos(spieler.pos, spieler.punkte);
        sek = millis()/1000.0f;
      }
      // Back here goes to the main menu; a second back there then exits.
      if (back) {
        spiel = false;
        menu2 = false;
        back = false;
      }
      if (menu.bgScore.pressed == true) {
        Calendar c = Calendar.getInstance();
        // sDate is the sum of the date fields, not a concatenation, so it is one small integer.
        int sDate = c.get(Calendar.YEAR)+c.get(Calendar.MONTH)+c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.MINUTE);
        String md = "YOUR_HASH_SALT."+spieler.punkte+":"+0+"--"+sDate;
        // The hash covers the salt, the score and sDate, and is sent together with those values as
        // query parameters.
        md = MD5(md);
        link("http://gasp-scores.example/gasp-android/submit.php?highscore="+spieler.punkte+"&time="+0+"&udid="+0+"&date="+sDate+"&hash="+md+"&defaultName="+"User");
      }
      if (menu.bgToM.pressed == true) {
        spiel = false;
        menu2 = false;
      }
      textSize(30);
      fill(255);
      textAlign(101, 21);
      text("Score: "+spieler.punkte, 5, height-30, width, height);
    }
    // Drawn last so the band under the ad covers anything that moved into it.
    fill(0);
    noStroke();
    quad(0,0,0,50,width,50,width,0);
  }
}

public void resume() {
  // accel is null until setup creates it; the guard covers lifecycle calls that come before that.
  if (accel!=null) {
    accel.resume();
  }
}

public void pause() {
  if (accel!=null) {
    accel.pause();
  }
}

public void shakeEvent(float force) {
  println("shake : " + force);
}

public void accelerationEvent(float x, float y, float z) {
  // Only x and y are kept. Spieler swaps them, so device x drives vertical speed and device y
  // drives horizontal speed.
  ac.x = x;
  ac.y = y;
  redraw();
}






/**
 * Returns the digest as 32 lowercase hex characters, with each byte padded to two digits by hex(…,
 * 2).
 */
public String MD5(String data)
{
  MessageDigest digest = null;
  try {

    digest = MessageDigest.getInstance("MD5");
  }
  catch (NoSuchAlgorithmException nsae) {
    nsae.printStackTrace();
  }
  digest.update(data.getBytes());

  byte[] hash = digest.digest();
  StringBuilder hexed = new StringBuilder();

  for (int i = 0;i < hash.length;i++)
  {
    hexed.append(hex(hash[i], 2));
  }

  return hexed.toString().toLowerCase();
}


public void hideAds(){
  adView.setVisibility(View.GONE);
}

public void showAds(){
  adView.setVisibility(View.VISIBLE);
}

/**
 * Squared distance avoids a square root; callers compare it against squared thresholds such as
 * qMinAbstand.
 */
public class Vec {
  float x, y;
  public float qDist(Vec v) {
    float dx = x - v.x;
    float dy = y - v.y;
    return dx*dx + dy*dy;
  }
}

public class Target {
  Vec pos = new Vec();
  Vec vel = new Vec();
  float durchmesser, radi;
  /**
   * i is the current growth of the pulsing outer ring, and faktor its step direction (+1 or -1).
   */
  int i = 1;
  int faktor = 1;

  Target(Vec spielerPos, float durch) {
    durchmesser = durch;
    radi = durch/2;
    setPos(spielerPos, 0);
  }

  /**
   * Places the target on the half opposite the player and below the band. From level 20 on it also
   * drifts at up to 50 px/s on each axis.
   */
  public void setPos(Vec spos, int level) {
    if (spos.x>width/2) {
      pos.x = random(durchmesser, width/2-durchmesser);
    } else {
      pos.x = random(width/2+durchmesser, width-durchmesser);
    }
    pos.y = random(durchmesser+50, height-durchmesser);
    if (level>=20) {
      vel.x = random(-50, 50);
      vel.y = random(-50, 50);
    } else {
      vel.x = 0;
      vel.y = 0;
    }
  }

  public void update(float dt) {
    // x moves against its velocity while y moves with it; a bounce just flips the sign when an
    // edge reaches the border.
    pos.x -= vel.x*dt;
    if (pos.x-radi <= 0||pos.x+radi >= width) {
      vel.x *= -1;
    }
    pos.y += vel.y*dt;
    if (pos.y-radi <= 50||pos.y+radi >= height) {
      vel.y *= -1;
    }
  }

  public void show() {
    // The ring grows one pixel per frame until it passes durchmesser, then shrinks back to 0, so
    // it pulses with the frame rate.
    if (i>durchmesser||i<=0) {
      faktor*=-1;
    }
    i+=faktor*1;
    fill(50);
    strokeWeight(2);
    stroke(190, 190, 190);
    ellipse(pos.x, pos.y, durchmesser+i, durchmesser+i);
    fill(131, 131, 131);
    strokeWeight(2);
    stroke(222, 222, 221);
    ellipse(pos.x, pos.y, durchmesser, durchmesser);
  }
}

public class Strich {
  Vec pos = new Vec();
  Vec vel = new Vec();
  float lang, a;

  Strich(float la, Vec spos, int level) {
    lang = la;
    // Slots up to height-50 lie on a side edge at y = ran; higher slots lie on the top or bottom
    // edge at x = ran-(height-50). With 800x480, ran 600 gives x = 170.
    int ran = (int)random(0, umfang);
    if (ran<=height-50) {
      // Spawns on the side away from the player, giving the player room to react.
      if (spos.x <= width/2) {
        pos.x = width-lang/2;
        pos.y = ran;
      } else {
        pos.x = lang/2;
        pos.y = ran;
      }
      // Below level 10 a segment moves only at right angles to its spawn edge; from 10 on it also
      // gets a speed along the edge.
      if (level >= 10) {
        vel.y = random(100, 170);
      }
      vel.x = random(100, 170);
    } else {
      if (spos.y <= height/2) {
        pos.y = height-lang/2;
        pos.x = ran-(height-50);
      } else {
        pos.y = lang/2;
        pos.x = ran-(height-50);
      }
      if (level >= 10) {
        vel.x = random(100, 170);
      }
      vel.y = random(100, 170);
    }
    // The line is drawn vertical in local space, so adding a quarter turn lines it up with its
    // direction of travel.
    a = atan2(vel.y, vel.x)+HALF_PI;
  }

  public void update(float dt) {
    pos.x += vel.x*dt;
    pos.y += vel.y*dt;
    // Each wall hit clamps the position to the border, reverses that velocity component and
    // negates the drawing angle.
    if (pos.x <= 0) {
      pos.x = 0;
      vel.x *= -1;
      a *= -1;
    }
    if (pos.x >= width) {
      pos.x = width;
      vel.x *= -1;
      a *= -1;
    }
    if (pos.y <= 50) {
      pos.y = 50;
      vel.y *= -1;
      a *= -1;
    }
    if (pos.y >= height) {
      pos.y = height;
      vel.y *= -1;
      a *= -1;
    }
  }

  public void show() {
    strokeCap(ROUND);
    strokeWeight(5);
    stroke(255);
    pushMatrix();
    translate(pos.x, pos.y);
    rotate(a);
    line(0, -lang/2, 0, lang/2);
    popMatrix();
  }
}

public class Spieler {
  Vec pos = new Vec();
  Vec vel = new Vec();
  float durchmesser, radi, schnell;
  PShape kreis;
  int punkte;

  Spieler(float x, float y, float durch, float schneller, int punk) {
    pos.x = x; 
    pos.y = y;
    durchmesser = durch;
    radi = durch/2;
    schnell = schneller;
    punkte = punk;
  }

  /**
   * Tilt sets the velocity directly, not an acceleration, so the ball stops as soon as the device
   * is level.
   */
  public void beschleunigen(Vec dreh) {
    vel.x = dreh.y*schnell;
    vel.y = dreh.x*schnell;
  }

  public void update(float dt) {
    pos.x += vel.x*dt;
    // Keeps the whole ball on screen and below the 50-pixel band by clamping its centre one radius
    // from each edge.
    if (pos.x-radi <= 0) {
      pos.x = radi;
    }
    if (pos.x+radi >= width) {
      pos.x = width-radi;
    }
    pos.y += vel.y*dt;
    if (pos.y-radi <= 50) {
      pos.y = 50+radi;
    }
    if (pos.y+radi >= height) {
      pos.y = height-radi;
    }
  }

  public void show() {
    fill(255, 153, 51);
    strokeWeight(2);
    stroke(112, 112, 112);
    ellipse(pos.x, pos.y, durchmesser, durchmesser);
  }
}

/**
 * Any failure, such as a missing file or bad bytes, is swallowed and leaves yourScore unchanged.
 */
public void loadScore() {
    try {
      yourScore = (Integer) toObject(readInternalStoragePrivate("sco.txt"));
    }
    catch(Exception e) {
    }
  }

  public void saveScore() {
    try {
      writeInternalStoragePrivate("sco.txt", getBytes(yourScore));
    } 
    catch(IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null if deserialization fails; loadScore then throws on unboxing and catches it.
   */
  public Object toObject( byte[] bytes ) {
    Object obj = null;
    try {
      ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
      ObjectInputStream ois = new ObjectInputStream(bis);
      obj = ois.readObject();
    } 
    catch (IOException ex) {
    } 
    catch (ClassNotFoundException ex) {
    }
    return obj;
  }
  /**
   * Java serialization of an Integer; a ByteArrayOutputStream can still be read after close.
   */
  public static byte[] getBytes(Object obj) throws java.io.IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bos);
    oos.writeObject(obj);
    oos.flush();
    oos.close();
    bos.close();
    return bos.toByteArray();
  }
public void writeInternalStoragePrivate(String filename, byte[] content) {
    FileOutputStream fos;
    try {
      // MODE_PRIVATE replaces any existing file with the new bytes.
      fos = openFileOutput(filename, Context.MODE_PRIVATE);
      fos.write(content);
      fos.close();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
public byte[] readInternalStoragePrivate(String filename) {
    // Reads the file in 1024-byte chunks into a growing buffer, then replaces buf with the exact
    // bytes read.
    byte buf[] = new byte[1024];
    FileInputStream fis;
    try {
      fis = openFileInput(filename);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int nrb = fis.read(buf, 0, buf.length); // read
      while (nrb != -1) {
        baos.write(buf, 0, nrb); 
        nrb = fis.read(buf, 0, buf.length);
      }
      buf = baos.toByteArray();
      fis.close();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return buf;
  }

/**
 * Wraps a dim-screen wake lock; each start must be matched by a stop.
 */
public class ScreenLock {
    Context context;
    PowerManager pm = (PowerManager)getSystemService(context.POWER_SERVICE);
    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    ScreenLock() {
    }
    public void start() {
      wl.acquire();
    }
    public void stop() {
      wl.release();
    }
  }

  class ImageButtons extends Button {
    PImage base, currentimage, roll, down;
    ImageButtons(int ix, int iy, int iw, int ih, PImage ibase, PImage iroll, PImage idown) {
      x = ix;
      y = iy;
      w = iw;
      h = ih;
      base = ibase;
      roll = iroll;
      down = idown;
      currentimage = base;
    }
    /**
     * over() must run before pressed(), because pressed reads the over flag set this frame.
     */
    public void update() {
      over();
      pressed();
      if (pressed == true) {
        currentimage = down;
      }
      else if (over == true) {
        currentimage = roll;
      }
      else {
        currentimage = base;
      }
    }
    public void over() {
      if (overRect(x, y, w, h) == true) {
        over = true;
      }
      else {
        over = false;
      }
    }
    public void display() {
      image(currentimage, x, y);
    }
  }

  class Button {
    int x, y ;
    int w, h ; 
    int basecolor, currentcolor;
    int highlightcolor;
    boolean over = false;
    boolean pressed = false;
    Button() {
    }
    public void pressed() {
      if (over&&mousePressed) {
        pressed = true;
      }
      else {
        pressed = false;
      }
    }
    /**
     * The bounds are inclusive on all four edges.
     */
    public boolean overRect(int xpos, int ypos, int iw, int ih) {
      if (mouseX >= xpos && mouseX <= xpos+iw && 
        mouseY >= ypos && mouseY <= ypos+ih) {
        return true;
      }
      else {
        return false;
      }
    }
  }
  public class Menu {
    //sound_on's for the SoundButton, to make it clearer which button is activated
    PImage sound_on1 = loadImage("sound_on1.png");
    PImage sound_on2 = loadImage("sound_on2.png");
    PImage sound_on3 = loadImage("sound_on3.png");
    PImage sound_off = loadImage("sound_off.png");
    //basic parameters of the first menu
    PImage mBack = loadImage("MenuBack.png");
    PImage mScore = loadImage("mScore.png");
    PImage mGame = loadImage("newGame.png");
    PImage mClose = loadImage("close.png");
    //menu-xValue, width, height, and yValues
    int mx = width/2;
    int mw = width/2;
    /**
     * The button height keeps the image's aspect ratio at half the screen width. With a 200x40
     * image on 800x480, mh is 80, and the buttons sit at y 60, 220 and 380.
     */
    int mh = ((mw*mScore.height)/mScore.width);
    int mgy = height-mh*5-20;
    int msy = height-mh*3-20;
    int mcy = height-mh-20;
    //ImageButtons from Class Button
    ImageButtons bmGame = new ImageButtons(mx, mgy, mw, mh, mGame, mGame, mGame);
    ImageButtons bmScore = new ImageButtons(mx, msy, mw, mh, mScore, mScore, mScore);
    ImageButtons bmClose = new ImageButtons(mx, mcy, mw, mh, mClose, mClose, mClose);
    /**
     * Square sound button in the bottom-left corner, one fifth of the screen height on each side.
     */
    ImageButtons bmSound = new ImageButtons(0, height-height/5, height/5, height/5, sound_on3, sound_on3, sound_on3);
    //basic parameters of the second menu
    PImage gBack=loadImage("gameMenu.png");
    PImage gGame=loadImage("playAgain.png");
    PImage gScore=loadImage("submitScore.png");
    PImage gToM=loadImage("backToMenu.png");
    //menu-xValue, width, height, and yValues
    int gx = width*1/8;
    int gw = width/4;
    int gh = ((gGame.height*gw)/gGame.width);
    /**
     * Game-over buttons stack down from the band with one button height of gap, in the left half
     * of the screen.
     */
    int ggy = gh+50;
    int gsy = gh*3+50;
    int gty = gh*5+50;
    //ImageButtons from Class Button
    ImageButtons bgGame = new ImageButtons(gx, ggy, gw, gh, gGame, gGame, gGame);
    ImageButtons bgScore = new ImageButtons(gx, gsy, gw, gh, gScore, gScore, gScore);
    ImageButtons bgToM = new ImageButtons(gx, gty, gw, gh, gToM, gToM, gToM);
    //resize the buttons
    Menu(){
      mGame.resize(width/2, 0);
      mScore.resize(width/2, 0);
      mClose.resize(width/2, 0);
      sound_on1.resize(height/5, 0);
      sound_on2.resize(height/5, 0);
      sound_on3.resize(height/5, 0);
      sound_off.resize(height/5, 0);
      gGame.resize(width/4, 0);
      gScore.resize(width/4, 0);
      gToM.resize(width/4, 0);
    }
    //shows the first menu, update and see if the buttons are touched
    public void show1(){
      image(mBack, 0, 0,width,height);
      bmGame.update();
      bmScore.update();
      bmClose.update();
      bmSound.update();
      tint(255, 255);
      bmGame.display();
      bmScore.display();
      bmClose.display();
      bmSound.display();
    }
    //shows the second menu, update and see if the buttons are touched
    public void show2(){
      image(gBack, 0, 50, width/2, gh*8+50);
      bgGame.update();
      bgScore.update();
      bgToM.update();
      // The tint set here applies to the button images drawn after it.
      tint(0, 255);
      bgGame.display();
      bgScore.display();
      bgToM.display();
    }
  }
}

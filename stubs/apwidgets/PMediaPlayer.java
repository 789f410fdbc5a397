// Replacement for APWidgets' PMediaPlayer: plays a file of the sketch's data folder (its assets) through
// Android's MediaPlayer, which does the work.
package apwidgets;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import processing.core.PApplet;

public class PMediaPlayer {
  private final PApplet parent;
  private final MediaPlayer player = new MediaPlayer();

  public PMediaPlayer(PApplet parent) {
    this.parent = parent;
  }

  public void setMediaFile(String name) {
    try (AssetFileDescriptor fd = parent.getAssets().openFd(name)) {
      player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
      player.prepare();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void setVolume(float left, float right) {
    player.setVolume(left, right);
  }

  public void setLooping(boolean looping) {
    player.setLooping(looping);
  }

  public void start() {
    player.start();
  }

  public void pause() {
    player.pause();
  }
}

package processing.android.test.gasp_lite;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// listens to the accelerometer: each reading goes to the sketch's accelerationEvent,
// a sudden, strong change of acceleration (a shake) to its shakeEvent
public class AccelerometerManager implements SensorEventListener {
  // change between two readings, in m/s2, from which on it is a shake
  static final float SCHUETTELN = 20;
  Gasp_Lite sketch;
  SensorManager sm;
  Sensor sensor;
  float[] letzte;

  AccelerometerManager(Gasp_Lite sketch) {
    this.sketch = sketch;
    sm = (SensorManager)sketch.getSystemService(Context.SENSOR_SERVICE);
    sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    resume();
  }

  public void pause() {
    sm.unregisterListener(this);
  }

  public void resume() {
    letzte = null;
    sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
  }

  public void onSensorChanged(SensorEvent event) {
    float[] v = event.values;
    if (letzte != null) {
      float dx = v[0]-letzte[0];
      float dy = v[1]-letzte[1];
      float dz = v[2]-letzte[2];
      float kraft = (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
      if (kraft > SCHUETTELN) {
        sketch.shakeEvent(kraft);
      }
    }
    letzte = v.clone();
    sketch.accelerationEvent(v[0], v[1], v[2]);
  }

  public void onAccuracyChanged(Sensor s, int accuracy) {
  }
}

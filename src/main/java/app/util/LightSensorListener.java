/*
 * Copies each light sensor reading into the owning LuxMeter, truncating the first value to an int,
 * so 123.9 becomes 123. Accuracy changes are ignored, and averaging happens later in updateLux.
 */
package app.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class LightSensorListener implements SensorEventListener {

    public final LuxMeter owner;

    public LightSensorListener(LuxMeter owner) {
        this.owner = owner;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        owner.lux = (int) event.values[0];
    }
}

/*
 * Holds the latest light reading, written by its sensor listener. Each polled updateLux turns that
 * reading into a three-slot moving average and feeds it to the attached LuxView. Mode decides
 * whether the view's second value is the plain average or the average scaled by scalePercent.
 */
package app.util;

import android.content.Context;
import android.hardware.SensorManager;

import kr.teltevex.luxmeter.LuxView;

public final class LuxMeter {
    public final SensorBuffer buffer;
    public int lux;
    public int mode;
    public float scalePercent;
    public LuxView view;

    public final Context context;

    public SensorManager sensorManager;

    public final LightSensorListener sensorListener;

    public LuxMeter(Context context) {
        this.buffer = new SensorBuffer();
        this.lux = 0;
        this.mode = 0;
        this.scalePercent = 100.0f;
        this.sensorListener = new LightSensorListener(this);
        this.buffer.values = new float[3];
        this.buffer.index = 0;
        this.context = context;
    }

    /**
     * A zero reading bypasses the buffer. Otherwise the index advances before writing, and empty
     * slots count as the current reading. From {0,0,0}, reading 90 fills slot 1 and gives
     * (90+90+90)/3 = 90; reading 30 then gives {0,90,30}, counted as (30+90+30)/3 = 50. The
     * average is written back to lux, so without a new sensor event it is buffered again on the
     * next poll.
     */
    public final void updateLux() {
        float f = lux;
        if (f != 0.0f) {
            float[] values = buffer.values;
            if (++buffer.index > values.length - 1) {
                buffer.index = 0;
            }
            values[buffer.index] = f;
            float total = 0;
            float value;
            for(float slot:values){
                if(slot == 0){
                    value = f;
                }else{
                    value = slot;
                }
                total += value;
            }
            f = total / values.length;
        }
        lux = (int) f;
        if(view != null && view.running) {
            switch (mode) {
                case 0:
                    view.addSample(lux, lux);
                    break;
                case 1:
                    // With lux 200 and scalePercent 50 the second value is 100. Modes other than 0
                    // and 1 add no sample but still redraw.
                    view.addSample(lux, (int) (lux * scalePercent / 100.0f));
                    break;
                default:
                    break;
            }
            view.postInvalidate();
        }
    }
}

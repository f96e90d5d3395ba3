package app.util;

// Ring buffer of recent light readings used for averaging.
public final class SensorBuffer {
    /**
     * LuxMeter sizes this to three; a zero slot counts as unfilled.
     */
    public float[] values;
    public int index;
}

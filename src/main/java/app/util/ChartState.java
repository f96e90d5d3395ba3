/*
 * Holds the light chart's samples, grouping counters, timing fields and drawn Path in public
 * fields that other code fills and reads. clear empties the buffers and restarts the clock.
 * buildPath turns the stored points into the Path and records where the newest point landed, and
 * draw marks that spot, so draw shows the newest point of the last buildPath call. samples,
 * groupSamples and path must be allocated before clear or buildPath runs.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Arrays;

/**
 * The chart's points and schedule. samples is a ring buffer written at sampleIndex; once wrapped,
 * the oldest point is the one after sampleIndex.
 */
public final class ChartState {
    public int maxSamples;
    /** The value at the top of the grid. */
    public int rangeMax;
    public int[] samples;
    public int sampleIndex;
    public int groupSize;
    public int[] groupSamples;
    public int groupIndex;
    public int pendingCount;
    public boolean redraw;
    public boolean wrapped;
    public Path path;
    public long nextTime, lastTime;
    public int peak;
    public long startTime, elapsed;
    public boolean initialized;
    public int sampleMode;
    /** Where buildPath put the newest point. */
    public float newestX, newestY;

    /** Empties the buffer and restarts the schedule from now. */
    public final void clear() {
        Arrays.fill(samples, 0);
        Arrays.fill(groupSamples, 0);
        // -1 means empty: buildPath then adds no point and draw returns early.
        sampleIndex = -1;
        wrapped = false;
        groupIndex = 0;
        pendingCount = 0;
        peak = 0;
        nextTime = lastTime = elapsed = 0;
        startTime = System.currentTimeMillis();
        path.reset();
        redraw = true;
    }

    /**
     * The stored points from oldest to newest, the whole buffer spread over points pixels from
     * the origin (dx, dy) at the grid's bottom-left, rangeMax at gridHeight above it. Values
     * above rangeMax stay on the top line.
     */
    public final Path buildPath(float points, int gridHeight, float dx, float dy) {
        path.reset();
        // Before the wrap, only slots 0..sampleIndex hold data: sampleIndex 2 gives 3 points.
        final int count = wrapped ? samples.length : sampleIndex + 1;
        // Spacing comes from the buffer size, not the count, so a partly filled chart grows from
        // the left: 101 slots over 500 px put points 5 px apart. The max keeps a one-slot buffer
        // from dividing by zero.
        final float step = points / Math.max(samples.length - 1, 1);
        for (int i = 0; i < count; i++) {
            // Once wrapped, the read starts after sampleIndex: with 5 slots and sampleIndex 2 it
            // reads slots 3, 4, 0, 1, 2.
            final int value = samples[wrapped ? (sampleIndex + 1 + i) % samples.length : i];
            newestX = dx + i * step;
            // Screen y grows downward, so the height is subtracted from dy: rangeMax 100,
            // gridHeight 200 and value 50 give dy - 100.
            newestY = dy - Math.min(value, rangeMax) * (float) gridHeight / rangeMax;
            if (i == 0)
                path.moveTo(newestX, newestY);
            else
                path.lineTo(newestX, newestY);
        }
        redraw = false;
        return path;
    }

    /** Marks the newest point of the last built path. */
    public final void draw(Context context, Canvas canvas, Paint paint) {
        // After clear there is no point, and newestX and newestY may still hold the previous
        // chart's position.
        if (sampleIndex < 0)
            return;
        // The radius is 3 dp, converted to pixels by the display density.
        canvas.drawCircle(newestX, newestY, 3.0F * context.getResources().getDisplayMetrics().density, paint);
    }
}

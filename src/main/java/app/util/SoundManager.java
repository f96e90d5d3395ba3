/*
 * Holds eight SoundPool sample IDs, filled in by SoundTask, and plays one by index. It remembers
 * the stream it started so that SoundTask can stop it later. Slots start at -1 and stay silent
 * until loaded.
 */
package app.util;

import android.media.SoundPool;

import kr.teltevex.luxmeter.R;
import kr.teltevex.luxmeter.SmartLux;

public final class SoundManager {
    public final int[] soundIds;
    public int lastStreamId;
    public SoundPool soundPool;
    public final int[] soundResIds;
    public final SmartLux activity;

    public SoundManager(SmartLux smartLux) {
        this.soundIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
        this.lastStreamId = 0;
        this.soundResIds = new int[]{R.raw.beep1, R.raw.beep2, R.raw.beep3, R.raw.beep4};
        this.activity = smartLux;
    }

    /**
     * i indexes soundIds from 0 to 7. An index outside that range throws and is only logged.
     */
    public final void playSound(int i) {
        try {
            if (soundPool != null) {
                if (soundIds[i] >= 0) {
                    // Each play overwrites lastStreamId, so only the newest stream is tracked for
                    // stopping.
                    lastStreamId = soundPool.play(soundIds[i], 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runnable that acts on a SoundManager's pool by mode. Mode 0 loads eight samples into soundIds,
 * and any other mode stops the last played stream and releases the pool. The pool must be set on
 * the manager first; with a null pool, mode 0 throws and the error is only printed.
 */
package app.util;

import kr.teltevex.luxmeter.R;
import kr.teltevex.luxmeter.SmartLux;

public final class SoundTask implements Runnable {
    public final int mode;
    public final SoundManager manager;

    public SoundTask(SoundManager soundManager, int mode) {
        this.mode = mode;
        this.manager = soundManager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    int[] soundIds = manager.soundIds;
                    SmartLux smartLux = manager.activity;
                    // If this first load fails, the outer catch leaves every slot at -1. A failure
                    // in a later load keeps the slots filled so far and leaves the rest at -1.
                    soundIds[0] = manager.soundPool.load(smartLux, R.raw.tick3, 1);
                    try {
                        soundIds[1] = manager.soundPool.load(smartLux, R.raw.tick4, 1);
                        soundIds[2] = manager.soundPool.load(smartLux, R.raw.chak, 1);
                        soundIds[3] = manager.soundPool.load(smartLux, R.raw.capture, 1);
                        soundIds[4] = manager.soundPool.load(smartLux, R.raw.focus_ok, 1);
                        soundIds[5] = manager.soundPool.load(smartLux, R.raw.focus_ng, 1);
                        soundIds[6] = manager.soundPool.load(smartLux, R.raw.reset, 1);
                        // Slot 7 gets soundResIds[0], the first beep resource.
                        soundIds[7] = manager.soundPool.load(smartLux, manager.soundResIds[0], 1);
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            default:
                try {
                    if (manager.soundPool != null) {
                        // lastStreamId starts at 0 and stays 0 if nothing was played, so there is
                        // nothing to stop.
                        if (manager.lastStreamId != 0) {
                            manager.soundPool.stop(manager.lastStreamId);
                        }
                        manager.soundPool.release();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}

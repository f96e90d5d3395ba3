package app.util;

import kr.teltevex.luxmeter.R;
import kr.teltevex.luxmeter.SmartLux;

public final class SoundTask implements Runnable {
    public final int mode;
    public final SoundManager manager;

    public SoundTask(SoundManager soundManager, int ii) {
        this.mode = ii;
        this.manager = soundManager;
    }

    @Override
    public final void run() {
        SoundManager soundManager;
        switch (mode) {
            // Mode 0 loads sounds into slots 0 to 7, and slot 7 takes the first beep resource.
            // Slots keep -1 until their load succeeds.
            case 0:
                soundManager = manager;
                try {
                    int[] iArr = soundManager.streamIds;
                    SmartLux smartLux = soundManager.activity;
                    // The pool must already exist. A null pool throws here and is caught, which
                    // leaves every slot at -1.
                    iArr[0] = soundManager.soundPool.load(smartLux, R.raw.tick3, 1);
                    // If a load fails, the remaining slots keep -1, and playSound skips those.
                    try {
                        soundManager = manager;
                        int[] iArr2 = soundManager.streamIds;
                        SmartLux smartLux2 = soundManager.activity;
                        iArr2[1] = soundManager.soundPool.load(smartLux2, R.raw.tick4, 1);
                        int[] iArr3 = soundManager.streamIds;
                        iArr3[2] = soundManager.soundPool.load(smartLux2, R.raw.chak, 1);
                        int[] iArr4 = soundManager.streamIds;
                        iArr4[3] = soundManager.soundPool.load(smartLux2, R.raw.capture, 1);
                        int[] iArr5 = soundManager.streamIds;
                        iArr5[4] = soundManager.soundPool.load(smartLux2, R.raw.focus_ok, 1);
                        int[] iArr6 = soundManager.streamIds;
                        iArr6[5] = soundManager.soundPool.load(smartLux2, R.raw.focus_ng, 1);
                        int[] iArr7 = soundManager.streamIds;
                        iArr7[6] = soundManager.soundPool.load(smartLux2, R.raw.reset, 1);
                        int[] iArr8 = soundManager.streamIds;
                        iArr8[7] = soundManager.soundPool.load(smartLux2, soundManager.soundResIds[0], 1);
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            // Any other mode stops the last played stream, if there is one, and then releases the
            // pool.
            default:
                soundManager = manager;
                try {
                    if (soundManager.soundPool != null) {
                        int i = soundManager.lastStreamId;
                        // Zero means nothing has been played yet, so there is no stream to stop.
                        if (i != 0) {
                            soundManager.soundPool.stop(i);
                        }
                        soundManager.soundPool.release();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}

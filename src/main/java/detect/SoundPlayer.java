/*
 * Plays short tones on the system stream for the camera. It creates one ToneGenerator at volume 80
 * on first use and keeps it until release frees it. Both methods are synchronized because they
 * share that generator.
 */
package detect;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The camera's sounds: 1 a countdown tick, 2 the shutter, 3 a focus beep; silent while the
 * ringer is off.
 */
public final class SoundPlayer {
    private final AudioManager audioManager;
    private ToneGenerator toneGenerator;

    public SoundPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public synchronized void play(int sound) {
        // Silent and vibrate modes skip the tone; if no audio service was found, the check is
        // skipped and the tone plays.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
        }
        switch (sound) {
            case 1:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
                break;
            case 2:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 150);
                break;
            // Every number other than 1 or 2 lands here, so FocusHelper's 3 and unknown values
            // give the same beep.
            default:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 100);
                break;
        }
    }

    public synchronized void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}

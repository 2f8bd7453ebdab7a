/*
 * Plays short ToneGenerator beeps on the music stream as named cues for selecting, merging,
 * generating, success and error. Each cue passes a tone type and a duration in milliseconds to
 * play. play does nothing when cues are disabled or the generator could not be created. release
 * frees the generator so later cues stay silent.
 */
package cloud.tellevel.melnitsa.ui;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** Короткие системные сигналы: не требуют ассетов и уважают выключенный звук медиа. */
public class SoundCues {

    private ToneGenerator generator;
    private boolean enabled = true;

    public SoundCues() {
        try {
            // The second argument is the tone volume on ToneGenerator's 0–100 scale; if creation
            // throws, every cue becomes a no-op.
            generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 32);
        } catch (Throwable ignored) {
            generator = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void select() {
        play(ToneGenerator.TONE_PROP_BEEP, 45);
    }

    public void merge() {
        play(ToneGenerator.TONE_PROP_BEEP2, 70);
    }

    public void generator() {
        play(ToneGenerator.TONE_CDMA_PIP, 55);
    }

    public void success() {
        play(ToneGenerator.TONE_PROP_ACK, 90);
    }

    public void error() {
        play(ToneGenerator.TONE_PROP_NACK, 90);
    }

    private void play(int toneType, int durationMs) {
        if (!enabled || generator == null) return;
        try {
            generator.startTone(toneType, durationMs);
        } catch (Throwable ignored) {
        }
    }

    public void release() {
        if (generator != null) {
            try {
                generator.release();
            } catch (Throwable ignored) {
            }
            generator = null;
        }
    }
}

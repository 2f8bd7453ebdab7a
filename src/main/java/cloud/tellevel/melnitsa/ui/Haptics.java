/*
 * Plays short vibrations for taps, successes and errors, or nothing when disabled or when the
 * device has no usable vibrator. The vibrator is resolved once in the constructor, and any failure
 * there or while vibrating is swallowed, so calls to this class do not throw.
 */
package cloud.tellevel.melnitsa.ui;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

public class Haptics {

    private Vibrator vibrator;
    private boolean enabled = true;

    public Haptics(Context context) {
        try {
            Vibrator resolved = null;
            // From API 31 the default vibrator comes from VibratorManager; the older service is
            // the fallback on earlier versions or when the manager gives none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager manager = (VibratorManager) context.getApplicationContext()
                        .getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                if (manager != null) {
                    resolved = manager.getDefaultVibrator();
                }
            }
            if (resolved == null) {
                resolved = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            // A vibrator without hardware is dropped, leaving the field null so vibrate returns
            // early.
            if (resolved != null && resolved.hasVibrator()) {
                vibrator = resolved;
            }
        } catch (Throwable ignored) {
            vibrator = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void tap() {
        vibrate(12, 60);
    }

    public void success() {
        vibrate(28, 110);
    }

    public void error() {
        vibrate(45, 160);
    }

    /**
     * The amplitude (1..255) is used only from API 26; older versions vibrate for the duration
     * alone.
     */
    private void vibrate(long milliseconds, int amplitude) {
        if (!enabled || vibrator == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
            } else {
                vibrator.vibrate(milliseconds);
            }
        } catch (Throwable ignored) {
            // Вибрация вспомогательная и отсутствует на некоторых устройствах.
        }
    }
}

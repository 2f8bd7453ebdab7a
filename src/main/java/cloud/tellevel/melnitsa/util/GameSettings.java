/*
 * Reads and writes five user settings in an app-private SharedPreferences file: speech, haptics,
 * sounds and large-text switches, plus a speech-rate multiplier. Each getter uses the same default
 * that saveDefaults() writes, so a value reads the same before and after defaults are stored.
 * Every write goes through apply().
 */
package cloud.tellevel.melnitsa.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GameSettings {

    /**
     * Speech-rate multipliers; setSpeechRate() keeps stored values between RATE_SLOW and
     * RATE_FAST.
     */
    public static final float RATE_SLOW = 0.75f;
    public static final float RATE_NORMAL = 1.0f;
    public static final float RATE_FAST = 1.25f;
    /**
     * These names are the stored keys; renaming one makes earlier saved values unreadable under
     * the new name.
     */
    public static final String PREFS_NAME = "melnitsa_settings";
    public static final String KEY_TTS = "tts";
    public static final String KEY_HAPTICS = "haptics";
    public static final String KEY_SOUNDS = "sounds";
    public static final String KEY_LARGE_TEXT = "large_text";
    public static final String KEY_SPEECH_RATE = "speech_rate";
    private final SharedPreferences preferences;

    public GameSettings(Context context) {
        // The preferences are opened from the application context, not from the context passed in.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isTtsEnabled() {
        // The default here must match the one written in saveDefaults(); otherwise the value read
        // changes once saveDefaults() has run.
        return preferences.getBoolean(KEY_TTS, true);
    }

    public void setTtsEnabled(boolean enabled) {
        // apply() updates the in-memory value at once and writes to disk in the background, with
        // no success result.
        preferences.edit().putBoolean(KEY_TTS, enabled).apply();
    }

    public boolean isHapticsEnabled() {
        return preferences.getBoolean(KEY_HAPTICS, true);
    }

    public void setHapticsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_HAPTICS, enabled).apply();
    }

    public boolean isSoundsEnabled() {
        return preferences.getBoolean(KEY_SOUNDS, true);
    }

    public void setSoundsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_SOUNDS, enabled).apply();
    }

    public boolean isLargeText() {
        // Large text defaults to off, unlike the other switches.
        return preferences.getBoolean(KEY_LARGE_TEXT, false);
    }

    public void setLargeText(boolean enabled) {
        preferences.edit().putBoolean(KEY_LARGE_TEXT, enabled).apply();
    }

    public float getSpeechRate() {
        // Returns the stored value without clamping it again; only setSpeechRate() enforces the
        // range.
        return preferences.getFloat(KEY_SPEECH_RATE, RATE_NORMAL);
    }

    public void setSpeechRate(float rate) {
        // Keep the rate within the slow..fast range.
        float safeRate = Math.max(RATE_SLOW, Math.min(RATE_FAST, rate));
        preferences.edit().putFloat(KEY_SPEECH_RATE, safeRate).apply();
    }

    // Stores default values for any settings that have not been saved yet.
    public void saveDefaults() {
        // One editor collects all missing defaults and commits them with a single apply(); keys
        // that already exist keep their values.
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(KEY_TTS)) {
            editor.putBoolean(KEY_TTS, true);
        }
        if (!preferences.contains(KEY_HAPTICS)) {
            editor.putBoolean(KEY_HAPTICS, true);
        }
        if (!preferences.contains(KEY_SOUNDS)) {
            editor.putBoolean(KEY_SOUNDS, true);
        }
        if (!preferences.contains(KEY_LARGE_TEXT)) {
            editor.putBoolean(KEY_LARGE_TEXT, false);
        }
        if (!preferences.contains(KEY_SPEECH_RATE)) {
            editor.putFloat(KEY_SPEECH_RATE, RATE_NORMAL);
        }
        editor.apply();
    }
}

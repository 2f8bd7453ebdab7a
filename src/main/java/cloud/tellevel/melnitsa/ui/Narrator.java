/*
 * Wraps one TextToSpeech engine whose asynchronous start-up sets either ready or failed. Until
 * then, speak and announce keep only the newest line in pending, and onInitialized plays it with a
 * flush once the language and rate are applied. speak stays silent when disabled. announce instead
 * falls back to the View's accessibility announcement when speech is disabled, touch exploration
 * is on or the engine failed. shutdown releases the engine and drops any queued line.
 */
package cloud.tellevel.melnitsa.ui;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.util.Locale;

/**
 * Голосовой помощник приложения: озвучивает реплики через TextToSpeech, а при включённом
 * TalkBack, выключенном или недоступном TTS — через View.announceForAccessibility.
 */
public class Narrator {

    private final AccessibilityManager accessibilityManager;

    private TextToSpeech tts;
    /**
     * Both flags are written by the init callback and read by speak and announce; both false means
     * the engine is still starting.
     */
    private volatile boolean ready;
    private volatile boolean failed;
    private boolean enabled = true;
    private float rate = 1.0f;
    /** Самая свежая реплика, поступившая до готовности движка. */
    private String pending;

    public Narrator(Context context) {
        AccessibilityManager manager = null;
        try {
            manager = (AccessibilityManager) context.getApplicationContext()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
        } catch (Throwable ignored) {
        }
        accessibilityManager = manager;
        try {
            // If construction throws, failed is set, so speak calls are dropped and announce goes
            // straight to announceForAccessibility.
            tts = new TextToSpeech(context.getApplicationContext(), this::onInitialized);
        } catch (Throwable ignored) {
            tts = null;
            failed = true;
        }
    }

    private void onInitialized(int status) {
        // Covers the case where shutdown has already cleared tts before the init callback arrives.
        if (tts == null) {
            failed = true;
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            failed = true;
            return;
        }
        try {
            Locale russian = new Locale("ru", "RU");
            int availability = tts.setLanguage(russian);
            if (availability == TextToSpeech.LANG_MISSING_DATA
                    || availability == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Без русского голоса переходим на язык системы.
                tts.setLanguage(Locale.getDefault());
            }
            // A rate stored by setRate before readiness is applied here, since setRate only pushes
            // it to a ready engine.
            tts.setSpeechRate(rate);
            tts.setPitch(1.0f);
            ready = true;
            // pending is taken and cleared before speaking so the same line cannot play twice; it
            // is skipped if TTS was disabled meanwhile.
            String queued = pending;
            pending = null;
            if (queued != null && enabled) {
                speakNow(queued, true);
            }
        } catch (Throwable ignored) {
            failed = true;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            pending = null;
            stop();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        return ready;
    }

    public void setRate(float value) {
        // Clamped to 0.5–2.0: for example, 3.0 becomes 2.0 and 0.2 becomes 0.5.
        rate = Math.max(0.5f, Math.min(2.0f, value));
        if (tts != null && ready) {
            try {
                tts.setSpeechRate(rate);
            } catch (Throwable ignored) {
            }
        }
    }

    /** Озвучить реплику. flush=true обрывает текущую. */
    public void speak(String text, boolean flush) {
        if (text == null || text.isEmpty() || !enabled) return;
        if (ready) {
            speakNow(text, flush);
        } else if (!failed) {
            pending = text;
        }
    }

    public void announce(String text, View from) {
        if (text == null || text.isEmpty()) return;
        boolean touchExplore = accessibilityManager != null
                && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
        // Для TalkBack не дублируем системный голос отдельным встроенным TTS.
        if (!enabled || touchExplore || failed) {
            // from may be null, in which case nothing is spoken on this path.
            if (from != null) {
                from.announceForAccessibility(text);
            }
            return;
        }
        if (ready) {
            speakNow(text, true);
        } else {
            // The engine is still starting: this text replaces any queued line and is spoken with
            // a flush once ready.
            pending = text;
        }
    }

    private void speakNow(String text, boolean flush) {
        if (tts == null) return;
        int mode = flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        try {
            tts.speak(text, mode, null, "melnitsa");
        } catch (Throwable ignored) {
        }
    }

    /** Остановить текущую озвучку. */
    public void stop() {
        if (tts != null) {
            try {
                tts.stop();
            } catch (Throwable ignored) {
            }
        }
    }

    public void shutdown() {
        // Clearing ready means later calls no longer reach speakNow; the engine reference is
        // dropped after release.
        ready = false;
        pending = null;
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
            } catch (Throwable ignored) {
            }
            tts = null;
        }
    }
}

/*
 * Shows switches mirroring GameSettings and a button that steps the speech rate. Each switch
 * writes its value to GameSettings and pushes it to the live component: the Narrator, Haptics,
 * SoundCues or the onLargeTextChanged callback. Turning haptics or sounds on plays a sample cue.
 * refresh then rewrites every spoken description from GameSettings before the change is announced.
 * Because refresh reads GameSettings, each setter must run before refresh.
 */
package cloud.tellevel.melnitsa.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cloud.tellevel.melnitsa.R;
import cloud.tellevel.melnitsa.util.GameSettings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

/** Настройки TTS, тактильных сигналов, звуков, крупного текста и скорости озвучки. */
public class SettingsDialog extends Dialog {

    private final GameSettings settings;
    private final Narrator narrator;
    private final Haptics haptics;
    private final SoundCues sounds;
    private final Runnable onLargeTextChanged;

    private final TextView title;
    private final MaterialSwitch ttsSwitch;
    private final MaterialSwitch hapticsSwitch;
    private final MaterialSwitch soundsSwitch;
    private final MaterialSwitch largeTextSwitch;
    private final MaterialButton rateButton;

    public SettingsDialog(Context context,
                          GameSettings settings,
                          Narrator narrator,
                          Haptics haptics,
                          SoundCues sounds,
                          Runnable onLargeTextChanged) {
        super(context, R.style.Theme_Melnitsa_Dialog);
        this.settings = settings;
        this.narrator = narrator;
        this.haptics = haptics;
        this.sounds = sounds;
        this.onLargeTextChanged = onLargeTextChanged;

        setContentView(R.layout.dialog_settings);
        title = findViewById(R.id.settingsTitle);
        ttsSwitch = findViewById(R.id.setTts);
        hapticsSwitch = findViewById(R.id.setHaptics);
        soundsSwitch = findViewById(R.id.setSounds);
        largeTextSwitch = findViewById(R.id.setLargeText);
        rateButton = findViewById(R.id.setRate);

        MaterialButton close = findViewById(R.id.settingsClose);
        close.setOnClickListener(v -> dismiss());

        // Checked states are set before the listeners are attached, so opening the dialog writes
        // no settings and triggers no announcements.
        ttsSwitch.setChecked(settings.isTtsEnabled());
        hapticsSwitch.setChecked(settings.isHapticsEnabled());
        soundsSwitch.setChecked(settings.isSoundsEnabled());
        largeTextSwitch.setChecked(settings.isLargeText());

        ttsSwitch.setOnCheckedChangeListener((button, checked) -> {
            settings.setTtsEnabled(checked);
            // Turning TTS off here also makes the confirmation below go through
            // announceForAccessibility instead of speech.
            narrator.setEnabled(checked);
            // refresh must come before announce, because announce speaks the content description
            // that refresh has just rewritten with the new on/off word.
            refresh();
            announce(button);
        });
        hapticsSwitch.setOnCheckedChangeListener((button, checked) -> {
            settings.setHapticsEnabled(checked);
            haptics.setEnabled(checked);
            if (checked) haptics.tap();
            refresh();
            announce(button);
        });
        soundsSwitch.setOnCheckedChangeListener((button, checked) -> {
            settings.setSoundsEnabled(checked);
            sounds.setEnabled(checked);
            if (checked) sounds.select();
            refresh();
            announce(button);
        });
        largeTextSwitch.setOnCheckedChangeListener((button, checked) -> {
            settings.setLargeText(checked);
            refresh();
            // The callback may be null; it runs after refresh so the caller sees the stored
            // large-text value.
            if (onLargeTextChanged != null) onLargeTextChanged.run();
            announce(button);
        });
        rateButton.setOnClickListener(v -> cycleRate());

        // This first refresh fills the descriptions and the rate label before the dialog is shown.
        refresh();
        setOnShowListener(d -> {
            styleWindow();
            narrator.announce(getContext().getString(R.string.settings_title), title);
        });
    }

    private void cycleRate() {
        float current = settings.getSpeechRate();
        // Три шага по кругу: 0.75 → 1.0 → 1.25 → 0.75.
        float next = current < 0.90f ? GameSettings.RATE_NORMAL
                : (current < 1.10f ? GameSettings.RATE_FAST : GameSettings.RATE_SLOW);
        settings.setSpeechRate(next);
        narrator.setRate(next);
        refresh();
        // The announced text is the label that refresh just rebuilt, spoken at the rate already
        // passed to the Narrator.
        narrator.announce(rateButton.getText().toString(), rateButton);
    }

    private void announce(View source) {
        // Requires a content description on the source; refresh sets one on all four switches.
        narrator.announce(source.getContentDescription().toString(), source);
    }

    private void refresh() {
        ttsSwitch.setContentDescription(switchDescription(R.string.settings_tts,
                R.string.settings_tts_summary, settings.isTtsEnabled()));
        hapticsSwitch.setContentDescription(switchDescription(R.string.settings_haptics,
                R.string.settings_haptics_summary, settings.isHapticsEnabled()));
        soundsSwitch.setContentDescription(switchDescription(R.string.settings_sounds,
                R.string.settings_sounds_summary, settings.isSoundsEnabled()));
        largeTextSwitch.setContentDescription(switchDescription(R.string.settings_large,
                R.string.settings_large_summary, settings.isLargeText()));
        rateButton.setText(getContext().getString(R.string.settings_rate_value, rateLabel()));
        rateButton.setContentDescription(rateButton.getText());
    }

    /**
     * Builds one description from the title, the summary and the localized on/off word through a
     * single format string.
     */
    private String switchDescription(int titleRes, int summaryRes, boolean checked) {
        return getContext().getString(R.string.settings_switch_desc,
                getContext().getString(titleRes),
                getContext().getString(summaryRes),
                getContext().getString(checked ? R.string.switch_on : R.string.switch_off));
    }

    private String rateLabel() {
        float speed = settings.getSpeechRate();
        // Uses the same thresholds as cycleRate: under 0.90 reads as slow, over 1.10 as fast, and
        // 0.90–1.10 inclusive as normal.
        if (speed < 0.90f) return getContext().getString(R.string.rate_slow);
        if (speed > 1.10f) return getContext().getString(R.string.rate_fast);
        return getContext().getString(R.string.rate_normal);
    }

    private void styleWindow() {
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

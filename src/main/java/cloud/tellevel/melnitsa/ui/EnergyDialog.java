/*
 * Dialog for buying an energy pack with coins through the engine. The constructor wires the close
 * and buy buttons and fills the texts; showing the dialog styles its window and announces the
 * current energy. purchase asks the engine to buy, picks a message for success or for why the buy
 * failed, refreshes the texts and then shows and announces that message, running onChanged only on
 * success.
 */
package cloud.tellevel.melnitsa.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cloud.tellevel.melnitsa.R;
import cloud.tellevel.melnitsa.engine.GameEngine;

import com.google.android.material.button.MaterialButton;

public class EnergyDialog extends Dialog {

    private final GameEngine engine;
    private final Narrator narrator;
    private final Haptics haptics;
    private final SoundCues sounds;
    private final Runnable onChanged;
    private final TextView text;
    private final TextView feedback;
    private final MaterialButton buy;

    public EnergyDialog(Context context, GameEngine engine, Narrator narrator, Haptics haptics,
                        SoundCues sounds, Runnable onChanged) {
        super(context, R.style.Theme_Melnitsa_Dialog);
        this.engine = engine;
        this.narrator = narrator;
        this.haptics = haptics;
        this.sounds = sounds;
        this.onChanged = onChanged;

        setContentView(R.layout.dialog_energy);
        text = findViewById(R.id.energyText);
        feedback = findViewById(R.id.energyFeedback);
        buy = findViewById(R.id.energyBuy);

        MaterialButton close = findViewById(R.id.energyClose);
        close.setOnClickListener(v -> dismiss());
        buy.setOnClickListener(v -> purchase());

        // Fills the texts once before the first show so they are set when the dialog opens.
        update();

        // The energy figures are read at show time, so they reflect any change made since
        // construction.
        setOnShowListener(dialog -> {
            styleWindow();
            narrator.announce(getContext().getString(
                    R.string.energy_dialog_desc,
                    engine.energy(),
                    engine.maxEnergy()
            ), text);
        });
    }

    private void purchase() {
        String message;
        if (engine.buyEnergy()) {
            message = getContext().getString(
                    R.string.energy_buy_success,
                    engine.energy(),
                    engine.maxEnergy()
            );
            feedback.setTextColor(getContext().getColor(R.color.success));
            haptics.success();
            sounds.success();
            if (onChanged != null) {
                onChanged.run();
            }
        } else if (engine.energy() >= engine.maxEnergy()) {
            message = getContext().getString(R.string.energy_buy_full);
            feedback.setTextColor(getContext().getColor(R.color.danger));
            haptics.error();
            sounds.error();
        } else if (engine.energy() > engine.maxEnergy() - GameEngine.ENERGY_PACK_AMOUNT) {
            message = getContext().getString(R.string.energy_buy_almost_full);
            feedback.setTextColor(getContext().getColor(R.color.danger));
            haptics.error();
            sounds.error();
        } else {
            message = getContext().getString(R.string.energy_buy_no_coins);
            feedback.setTextColor(getContext().getColor(R.color.danger));
            haptics.error();
            sounds.error();
        }

        // Refreshes the texts before showing feedback so the figures match after a successful buy.
        update();
        feedback.setText(message);
        feedback.setVisibility(View.VISIBLE);
        narrator.announce(message, feedback);
    }

    private void update() {
        text.setText(getContext().getString(
                R.string.energy_dialog_text,
                engine.energy(),
                engine.maxEnergy()
        ));
        text.setContentDescription(getContext().getString(
                R.string.energy_dialog_desc,
                engine.energy(),
                engine.maxEnergy()
        ));
        buy.setContentDescription(getContext().getString(
                R.string.energy_buy_desc,
                engine.coins()
        ));
    }

    private void styleWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background leaves only the layout's own background visible, and the
        // window takes full width while its height wraps the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}

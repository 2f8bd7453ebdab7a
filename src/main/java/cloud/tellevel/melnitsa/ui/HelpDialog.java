/*
 * Shows a help dialog in the app's dialog theme with a close button that dismisses it. Once the
 * window appears, it is widened and given a transparent background, and then the Narrator
 * announces the help text with the title view as its source.
 */
package cloud.tellevel.melnitsa.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cloud.tellevel.melnitsa.R;

import com.google.android.material.button.MaterialButton;

public class HelpDialog extends Dialog {

    private final Narrator narrator;
    private final TextView title;

    public HelpDialog(Context context, Narrator narrator) {
        super(context, R.style.Theme_Melnitsa_Dialog);
        this.narrator = narrator;
        setContentView(R.layout.dialog_help);
        title = findViewById(R.id.helpTitle);

        MaterialButton close = findViewById(R.id.helpClose);
        close.setOnClickListener(v -> dismiss());

        // Styling waits for the show callback because the window is only laid out once shown. The
        // title is passed so announceForAccessibility has a view to speak from when built-in
        // speech is not used.
        setOnShowListener(d -> {
            styleWindow();
            narrator.announce(getContext().getString(R.string.help_announce), title);
        });
    }

    private void styleWindow() {
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

/*
 * Lists the engine's active orders as inflated cards, each with a submit button that asks the
 * engine to fulfill that order. After a successful submit, the dialog plays haptic and sound
 * feedback and notifies the caller through onChanged. It then rebuilds the whole list from the
 * engine and announces the engine's message, adding a note when the order unlocked a chapter. The
 * engine owns all order state, and the dialog only reads it back after each change.
 */
package cloud.tellevel.melnitsa.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.tellevel.melnitsa.R;
import cloud.tellevel.melnitsa.engine.FulfillResult;
import cloud.tellevel.melnitsa.engine.GameEngine;
import cloud.tellevel.melnitsa.model.Order;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

/** Список активных заказов; выполненный заказ может открыть новую главу. */
public class OrdersDialog extends Dialog {

    private final GameEngine engine;
    private final Narrator narrator;
    private final Haptics haptics;
    private final SoundCues sounds;
    private final Runnable onChanged;
    private final LinearLayout list;
    private final TextView progress;

    public OrdersDialog(Context context, GameEngine engine, Narrator narrator,
                        Haptics haptics, SoundCues sounds, Runnable onChanged) {
        super(context, R.style.Theme_Melnitsa_Dialog);
        this.engine = engine;
        this.narrator = narrator;
        this.haptics = haptics;
        this.sounds = sounds;
        this.onChanged = onChanged;
        setContentView(R.layout.dialog_orders);
        list = findViewById(R.id.ordersList);
        progress = findViewById(R.id.ordersProgress);
        MaterialButton close = findViewById(R.id.ordersClose);
        close.setOnClickListener(v -> dismiss());
        // Built once here and again after each successful submit, not on show.
        buildList();
        setOnShowListener(d -> {
            styleWindow();
            narrator.announce(getContext().getString(R.string.orders_dialog_desc,
                    engine.ordersCompleted()), progress);
        });
    }

    private void buildList() {
        // Old rows are removed first because the list is rebuilt from scratch rather than updated
        // row by row.
        list.removeAllViews();
        progress.setText(getContext().getString(R.string.orders_progress, engine.ordersCompleted()));
        // The progress view carries a longer spoken description than its visible text. It is also
        // the view this dialog announces from.
        progress.setContentDescription(getContext().getString(R.string.orders_dialog_desc, engine.ordersCompleted()));
        List<Order> orders = engine.activeOrders();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Order order : orders) {
            View row = inflater.inflate(R.layout.item_order, list, false);
            bindOrder(row, order);
            list.addView(row);
        }
    }

    private void bindOrder(View row, Order order) {
        TextView title = row.findViewById(R.id.orderTitle);
        TextView customer = row.findViewById(R.id.orderCustomer);
        TextView requirements = row.findViewById(R.id.orderRequirements);
        TextView reward = row.findViewById(R.id.orderReward);
        MaterialButton submit = row.findViewById(R.id.orderSubmit);

        title.setText(order.title);
        customer.setText(getContext().getString(R.string.orders_customer, order.customer));
        requirements.setText(getContext().getString(R.string.orders_requirements, order.requirementText()));
        reward.setText(getContext().getString(R.string.orders_reward, order.reward));
        submit.setContentDescription(getContext().getString(R.string.orders_submit_desc, order.title));
        // The card's description joins title, customer line, requirements and reward so a screen
        // reader reads the whole order in one focus.
        row.setContentDescription(getContext().getString(R.string.orders_card_desc,
                order.title,
                getContext().getString(R.string.orders_customer, order.customer),
                order.requirementText(),
                order.reward));
        // Highlighting applies only when the inflated root is a MaterialCardView: a fulfillable
        // order gets a gold 2dp stroke, and others get a soft 1dp one.
        if (row instanceof MaterialCardView) {
            MaterialCardView card = (MaterialCardView) row;
            card.setStrokeColor(engine.canFulfill(order)
                    ? getContext().getColor(R.color.gold)
                    : getContext().getColor(R.color.stroke_soft));
            card.setStrokeWidth(dp(engine.canFulfill(order) ? 2 : 1));
        }

        submit.setOnClickListener(v -> submit(order));
    }

    private void submit(Order order) {
        // The chapter flag is read before fulfilling so that a chapter which was already open is
        // not announced as new.
        boolean hadChapter = engine.isChapterAvailable();
        FulfillResult result = engine.fulfill(order);
        // On failure the list is left untouched, and the engine's message is announced as the
        // reason.
        if (!result.ok) {
            haptics.error();
            sounds.error();
            narrator.announce(result.message, progress);
            return;
        }
        haptics.success();
        sounds.success();
        boolean chapterOpened = engine.isChapterAvailable() && !hadChapter;
        String message = result.message;
        if (chapterOpened) {
            message += " " + getContext().getString(R.string.orders_new_chapter);
        }
        // onChanged may be null; it runs before the rebuild so the caller can refresh its own
        // views first.
        if (onChanged != null) {
            onChanged.run();
        }
        buildList();
        narrator.announce(message, progress);
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density: at density 2.75, dp(2) = round(5.5) = 6.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    private void styleWindow() {
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fills both the width and the height of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

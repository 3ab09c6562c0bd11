/*
 * Builds a FrameLayout holding a full-width button with a progress spinner centred over it, hidden
 * at first. The holder keeps the spinner private. showProgress and hideProgress are the only way
 * to toggle it, along with the button's enabled state.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ir.velsavan.iptv.model.ButtonItem;

/**
 * Builds a button with a progress indicator over it.
 */
public class ButtonPresenter {
    private final Context context;

    public ButtonPresenter(Context context) {
        this.context = context;
    }

    public ButtonViewHolder createHolder(ButtonItem item) {
        // Each call builds new views; holders are never reused.
        FrameLayout itemView = new FrameLayout(context);
        Button button = new Button(context);
        button.setText(item.title);
        itemView.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        // Added after the button, so the FrameLayout draws it on top, centred by its gravity.
        itemView.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new ButtonViewHolder(itemView, button, progress);
    }

    public static class ButtonViewHolder {
        public final View itemView;
        public final Button button;
        private final ProgressBar progress;

        ButtonViewHolder(View itemView, Button button, ProgressBar progress) {
            this.itemView = itemView;
            this.button = button;
            this.progress = progress;
        }

        /**
         * Shows the progress and keeps the button from being pressed again meanwhile.
         */
        public void showProgress() {
            progress.setVisibility(View.VISIBLE);
            button.setEnabled(false);
        }

        /**
         * Always re-enables the button, even if something else had disabled it.
         */
        public void hideProgress() {
            progress.setVisibility(View.GONE);
            button.setEnabled(true);
        }
    }
}

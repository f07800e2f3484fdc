package panel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AiBaCameraActivity;
import effect.BeautyAttributes;
import network.AiModeResult;

/**
 * The editor's entry to the AI beauty advisor: a button over the photo, offered while the applied
 * product has an AI mode (the AI shade match of a foundation) and a face is found. A tap opens
 * the advisor's camera for that mode.
 */
public final class AiEntryPanel {
    private final View button;
    private AiModeResult.Mode type = AiModeResult.Mode.NONE;

    private AiEntryPanel(View button) {
        this.button = button;
    }

    /** Opens the AI beauty advisor for the mode (its camera, which scans the face for it). */
    public static void open(Activity activity, AiModeResult.Mode type) {
        activity.startActivity(new Intent(activity, AiBaCameraActivity.class).putExtra("AI_MODE", type.name()));
    }

    /** The AI mode of the product now applied (NONE when it has none). */
    public AiModeResult.Mode getType() {
        return type;
    }

    /** A product of the feature was applied: its attributes tell whether it has an AI mode. */
    public void apply(BeautyMode mode, @Nullable BeautyAttributes.Attributes attributes) {
        type = attributes instanceof AiModeResult.Mode ? (AiModeResult.Mode) attributes : AiModeResult.Mode.NONE;
    }

    /** Whether the entry is offered for the face scan of the photo (faces found, as StatusManager counts them). */
    public boolean shouldShow(int faceState) {
        return faceState > 0 && type.isSet();
    }

    public void show() {
        button.setVisibility(View.VISIBLE);
    }

    public void hide() {
        button.setVisibility(View.GONE);
    }

    public int getVisibility() {
        return button.getVisibility();
    }

    /** Places the entry's button in its container, sized by the dimensions given. */
    public static final class Builder {
        private final Activity activity;
        @DimenRes
        private final int widthRes;
        @DimenRes
        private final int marginRes;
        @IdRes
        private final int containerId;
        @Nullable
        private Runnable onClick;

        public Builder(Activity activity, @DimenRes int widthRes, @DimenRes int marginRes, @IdRes int containerId) {
            this.activity = activity;
            this.widthRes = widthRes;
            this.marginRes = marginRes;
            this.containerId = containerId;
        }

        public Builder setOnClickAction(Runnable onClick) {
            this.onClick = onClick;
            return this;
        }

        public AiEntryPanel build() {
            Button button = new Button(activity);
            button.setText(R.string.ai_entry_button);
            int margin = activity.getResources().getDimensionPixelSize(marginRes);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    activity.getResources().getDimensionPixelSize(widthRes), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            button.setLayoutParams(params);
            button.setVisibility(View.GONE);
            final Runnable action = onClick;
            if (action != null) {
                button.setOnClickListener(v -> action.run());
            }
            ViewGroup container = activity.findViewById(containerId);
            if (container != null) {
                container.addView(button);
            }
            return new AiEntryPanel(button);
        }
    }
}

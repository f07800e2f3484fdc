package com.torletro.beautycircle.controller.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The store pages' top bar: a left (back) button, a title or a search field, and up to two right
 * buttons. What the user does on it goes to the TopBarListener.
 */
public class TopBarFragment extends Fragment {

    /** What the right button does: DEFAULT shows the given icon, NONE hides it. */
    public enum ButtonType {
        DEFAULT,
        NONE
    }

    /** Title styles: plain, large, bold. */
    public static final int TITLE_STYLE_NORMAL = 0;
    public static final int TITLE_STYLE_LARGE = 1;
    public static final int TITLE_STYLE_BOLD = 2;

    public interface TopBarListener {
        void onRightSubBtnClick(View view);

        void onRightBtnClick(View view);

        void onSearchSubmit(String originalUrl);

        void onSearchCancel();

        void onLeftBtnClick();

        /** The address to open for a search text; null when the text is not an address. */
        String processUrl(String originalUrl);

        void onSearchFocusChange(View v, boolean hasFocus);

        void onCenterClick();
    }

    private TopBarListener listener;
    private CharSequence title = "";
    private int titleStyle = TITLE_STYLE_NORMAL;

    private ImageView leftButton;
    private TextView titleView;
    private EditText searchText;
    private ImageView rightButton;
    private ImageView rightSubButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bc_fragment_topbar, container, false);
        leftButton = view.findViewById(R.id.bc_topbar_left_button);
        titleView = view.findViewById(R.id.bc_topbar_title);
        searchText = view.findViewById(R.id.bc_topbar_search_text);
        rightButton = view.findViewById(R.id.bc_topbar_right_button);
        rightSubButton = view.findViewById(R.id.bc_topbar_right_sub_button);

        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftBtnClick();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightBtnClick(v);
            }
        });
        rightSubButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightSubBtnClick(v);
            }
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCenterClick();
            }
        });
        searchText.setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) {
                listener.onSearchFocusChange(v, hasFocus);
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH
                    && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                return false;
            }
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (listener != null) {
                String text = v.getText().toString();
                String url = listener.processUrl(text);
                listener.onSearchSubmit(url != null ? url : text);
            }
            return true;
        });
        applyTitle();
        return view;
    }

    public void setTopBarListener(TopBarListener listener) {
        this.listener = listener;
    }

    /** The same as setTopBarListener: the bar has one listener, the last one given. */
    public void attachListener(TopBarListener listener) {
        setTopBarListener(listener);
    }

    public void setTitle(CharSequence title) {
        this.title = title == null ? "" : title;
        applyTitle();
    }

    public void setTitleStyle(int style) {
        this.titleStyle = style;
        applyTitle();
    }

    private void applyTitle() {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setTypeface(null, titleStyle == TITLE_STYLE_BOLD ? Typeface.BOLD : Typeface.NORMAL);
        titleView.setTextSize(titleStyle == TITLE_STYLE_LARGE ? 22 : 18);
    }

    /** Back to the plain bar: the left button only, no right buttons. */
    public void resetButtons() {
        if (leftButton == null) {
            return;
        }
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        rightSubButton.setVisibility(View.GONE);
    }

    /**
     * Sets the buttons: an icon of Integer.MIN_VALUE keeps the left button's own icon, 0 hides a
     * button; the right button shows only with ButtonType.DEFAULT.
     */
    public void setButtons(int leftIcon, ButtonType rightType, int rightIcon, int rightSubIcon) {
        if (leftButton == null) {
            return;
        }
        if (leftIcon == 0) {
            leftButton.setVisibility(View.GONE);
        } else {
            if (leftIcon != Integer.MIN_VALUE) {
                leftButton.setImageResource(leftIcon);
            }
            leftButton.setVisibility(View.VISIBLE);
        }
        setIcon(rightButton, rightType == ButtonType.DEFAULT ? rightIcon : 0);
        setIcon(rightSubButton, rightSubIcon);
    }

    private static void setIcon(ImageView button, int icon) {
        if (icon == 0 || icon == Integer.MIN_VALUE) {
            button.setVisibility(View.GONE);
        } else {
            button.setImageResource(icon);
            button.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the search field in place of the title, or the title again; returns the field. */
    public View showSearchBar(boolean show) {
        if (searchText == null) {
            return null;
        }
        searchText.setVisibility(show ? View.VISIBLE : View.GONE);
        titleView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!show && listener != null && searchText.hasFocus()) {
            searchText.clearFocus();
            listener.onSearchCancel();
        }
        return searchText;
    }

    public void setSearchText(String text) {
        if (searchText != null) {
            searchText.setText(text);
        }
    }
}

package app.core;

import android.view.View;

import androidx.annotation.NonNull;

import com.pf.ymk.model.BeautyMode;

/** A feature panel's "more" button under the name the live panels use (ItemClickBinder). */
public class ItemClickBinderX extends ItemClickBinder {
    public ItemClickBinderX(@NonNull View view, BeautyMode beautyMode) {
        super(view, beautyMode);
    }
}

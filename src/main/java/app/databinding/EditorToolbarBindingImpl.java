/*
 * Connects the editor toolbar layout's views to typed fields, with no data variables. The static
 * table gives each view id a slot in the bindings array, and mapBindings fills a 38-slot array by
 * walking the given root views. The three-argument constructor then casts each slot to its view
 * type and passes them to the base class. No expressions are bound, so the dirty flag only records
 * that a rebind was asked for: executeBindings clears it and updates no view. Construction always
 * ends with invalidateAll, so one pass is always scheduled.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EditorToolbarBindingImpl extends EditorToolbarBindingBase  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry pairs a view id with its slot index. Slot 0 is not in this table: it holds
        // the root layout, whose tag the constructor clears. The listed indices run from 1 to 37,
        // and each slot is later cast to a fixed view class in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.toolBarCloseBtn, 1);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.toolBarApplyBtn, 2);
        sViewsWithIds.put(androidx.x.room.R.layout.notification_action, 3);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.bottomToolBarAutoBtn, 4);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.bottomToolBarAutoText, 5);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.bottomToolBarManualBtn, 6);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.bottomToolBarManualText, 7);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.bottomToolBarSelector, 8);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.UndoRedoPanel, 9);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.EditViewUndoBtn, 10);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.EditViewRedoBtn, 11);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ExtendFunctionPanel, 12);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.layerDuplicateBtn, 13);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.layerUpBtn, 14);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.layerDownBtn, 15);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.trashBtn, 16);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.layerPlusBtn, 17);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ResetBtn, 18);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.RotateBtn, 19);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.FlipBtn, 20);
        sViewsWithIds.put(androidx.x.room.R.layout.notification_template_custom_big, 21);
        sViewsWithIds.put(androidx.media.R.layout.notification_template_custom_big, 22);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.UndoBtn, 23);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.RedoBtn, 24);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ClearBtn, 25);
        sViewsWithIds.put(androidx.legacy.v4.R.layout.notification_template_big_media_narrow, 26);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.InvertMaskBtn, 27);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.FaceDetectBtn, 28);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.FitEdgeBtn, 29);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ColorFontBtn, 30);
        sViewsWithIds.put(androidx.legacy.v4.R.layout.notification_template_big_media_custom, 31);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.OnOffBtn, 32);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ResetTextBtn, 33);
        sViewsWithIds.put(androidx.core.R.layout.custom_dialog, 34);
        sViewsWithIds.put(androidx.x.media.R.layout.notification_media_cancel_action, 35);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.resetBtn, 36);
        sViewsWithIds.put(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.disable_function_mask, 37);
    }

    /**
     * Takes an array of roots, so the layout can have several top-level views. The 38 is the slot
     * count: slots run from 0, so it must be at least one more than the highest index in the table
     * (37).
     */
    public EditorToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 38, sIncludes, sViewsWithIds));
    }

    /**
     * Any nonzero value counts as pending, including the all-ones start value and the 0x1 that
     * invalidateAll sets. In this class only executeBindings returns the flags to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because nothing is bound selectively. It replaces the flags
                // rather than OR-ing into them, and requestRebind below schedules the pass that
                // clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing under the lock is the whole binding pass. With no variables or expressions
            // there are no views to update, so afterwards hasPendingBindings reports false until
            // the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    public EditorToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot indices follow sViewsWithIds. For example, toolBarCloseBtn was put at 1 and arrives
        // here as bindings[1] cast to TintableImageView. Each cast must match the real class of
        // the view in the layout, or construction fails with ClassCastException. The argument
        // order must also match the base constructor's parameters, and the casts only catch a
        // mismatch when the types differ.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[34]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[32]
            , (widget.TintableImageView) bindings[24]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[33]
            , (android.widget.ImageView) bindings[19]
            , (widget.TintableImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[37]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[36]
            , (android.widget.ImageView) bindings[2]
            , (widget.TintableImageView) bindings[1]
            , (android.widget.ImageView) bindings[16]
            );
        // The root's tag is only needed while mapping, so it is cleared. setRootTag then stores
        // this binding on every root in the array, so the binding can be found from any of them.
        this.rootLayout.setTag(null);
        setRootTag(roots);
        // Must come last. Instance field initializers ran when super returned, so mDirtyFlags is
        // all ones here; invalidateAll narrows it to 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so no observable fields are registered and
        // there is never a change to react to.
        return false;
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

}

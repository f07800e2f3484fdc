/*
 * Receives the choices from the favorite menu that LongPressTask opens through
 * CameraCtrl.showFavoriteMenu and routes them back to that task and to the panel's adapter. The
 * item and its favorite flag are captured when the menu opens, so the toggle adds or removes
 * according to that snapshot, not the item's current flag.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;

public class EffectActionCallback implements CameraCtrl.EffectCallback {
    public final boolean isFavorite;
    public final LookEffectItem item;
    public final LongPressTask longPressTask;

    public EffectActionCallback(LongPressTask longPressTaskVar, boolean z, LookEffectItem lookEffectItem) {
        this.longPressTask = longPressTaskVar;
        this.isFavorite = z;
        this.item = lookEffectItem;
    }

    @Override
    public void onFavoriteToggled() {
        if (this.isFavorite) {
            LongPressTask.requestRemoveFavorite(this.longPressTask, this.item);
        } else {
            LongPressTask.requestAddFavorite(this.longPressTask, this.item);
        }
    }

    @Override
    public void onRevert() {
        if (LookEffectPanel.getAdapter(this.longPressTask.touchHandler.panel).isEffectSelected()) {
            LookEffectPanel.getAdapter(this.longPressTask.touchHandler.panel).setEffectSelected(false);
        }
    }

    @Override
    public void onApply() {
        // The adapter's selected flag keeps the effect from being applied twice: it is set before
        // applyEffect, and only onRevert clears it. The position is read from TouchHandler when
        // onApply runs, not when the menu opened.
        if (!LookEffectPanel.getAdapter(this.longPressTask.touchHandler.panel).isEffectSelected()) {
            LookEffectPanel.getAdapter(this.longPressTask.touchHandler.panel).setEffectSelected(true);
            this.longPressTask.touchHandler.panel.applyEffect(TouchHandler.getPressedPosition(this.longPressTask.touchHandler));
        }
    }
}

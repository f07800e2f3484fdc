/*
 * Receives the preset menu's actions for the long-pressed look and maps them onto the toolbar's
 * looks adapter and the LongPressAction favorite calls.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;

public class EditViewCallback implements EditViewActivity.PresetMenuCallback {
        public final LongPressAction action;
        public final boolean isFavorite;

        public EditViewCallback(LongPressAction longPressAction, boolean isFavorite) {
            this.action = longPressAction;
            this.isFavorite = isFavorite;
        }

        @Override
        public void onPrepare() {
            // Preparing unlocks the adapter's selection, so a later onApply can go through.
            if (this.action.touchListener.toolbar.getLooksAdapter().isSelectionLocked()) {
                this.action.touchListener.toolbar.getLooksAdapter().setSelectionLocked(false);
            }
        }

        @Override
        public void onApply() {
            // An apply locks selection and applies the pressed look only once; further calls do
            // nothing until onPrepare unlocks it.
            if (!this.action.touchListener.toolbar.looksAdapter.isSelectionLocked()) {
                this.action.touchListener.toolbar.looksAdapter.setSelectionLocked(true);
                this.action.touchListener.toolbar.applyLookAt(LongPressTouchListener.getPressedPosition(this.action.touchListener));
            }
        }

        @Override
        public void onFavoriteAdded() {
            // isFavorite was captured when the menu opened, so the entry toggles from that
            // snapshot: favorites are removed and others are added.
            if (this.isFavorite) {
                LongPressAction.callRemoveFromFavorite(this.action);
            } else {
                LongPressAction.callAddToFavorite(this.action);
            }
        }
    }

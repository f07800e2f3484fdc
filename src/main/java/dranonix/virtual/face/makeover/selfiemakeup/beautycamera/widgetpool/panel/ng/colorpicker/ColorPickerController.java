/*
 * The picker listener of the live eyeliner panel (EyeLinerPanel): each event of
 * ColorPickerUnit.Events goes to the panel's name for it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

public final class ColorPickerController {
    private ColorPickerController() {
    }

    public interface Listener extends ColorPickerUnit.Events {
        /** Keeps the palette's colours as they were before the first change. */
        xt.a_2 saveSettings();

        void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors);

        void refreshPalette();

        /** The picker closes (in the live camera, the camera button closes it). */
        void onClose();

        /** Puts the colours kept before the first change back on the picker, the selected palette and the camera. */
        void onConfirm();

        /** The picker opened: the panel previews the kept state. */
        void onStartEditing();

        /** Closed without a stored change. */
        void onCancel();

        /** Stores the picker's colours as the selected palette's (its cached ones dropped). */
        xt.a_2 onReset();

        @Override
        default xt.a_2 pickerKeep() {
            return saveSettings();
        }

        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsChanged(colors);
        }

        @Override
        default void pickerRefresh() {
            refreshPalette();
        }

        @Override
        default void pickerOpenCamera() {
            onClose();
        }

        /**
         * The panel takes the picker's colours on the main thread (it redraws its rows and bar with
         * them); the store it hands back runs on a worker.
         */
        @Override
        default xt.a_2 pickerApply() {
            return io.reactivex.Single.fromCallable(this::onReset).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(store -> store.R(app.ui.DatabaseAccess.SCHEDULER)).to(xt.a_2::new);
        }

        @Override
        default void pickerPreview() {
            onStartEditing();
        }

        @Override
        default void pickerRevert() {
            onCancel();
        }

        @Override
        default void pickerReset() {
            onConfirm();
        }
    }
}

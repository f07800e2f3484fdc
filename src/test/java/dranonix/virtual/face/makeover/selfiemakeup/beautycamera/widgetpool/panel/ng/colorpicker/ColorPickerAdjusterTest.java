package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivityTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.EditorColourPanelsTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The custom colour picker of the editor's colour panels (the server's switch on), opened by a panel's picker button. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerAdjusterTest {
    @Rule
    public final MediaStoreRule photoLibrary = new MediaStoreRule();

    /**
     * The picker's typed value is stored by a write on the query threads that may still be running:
     * the database is cleared once the app's work is done (both threads free), so no handle is closed inside its
     * transaction (that connection would keep the file locked for the next test).
     */
    @After
    public void close() throws InterruptedException {
        MediaStoreRule.finishWork();
        DatabaseAccess.clearData2();
    }

    private static EditText inputOf(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = inputOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the picker's value and types the text into the dialog that asks for it. */
    public static void type(ScrollableNumberPicker picker, String text) {
        picker.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        inputOf(dialog.getWindow().getDecorView()).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * With the custom picker on, opens the photo's eyebrow panel, chooses the stored brow SKU's
     * colour and types 200 into the picker's red value dialog.
     */
    private EyebrowsPanel typeRedIntoTheBrowPicker() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit()
                .putBoolean("color_picker_enabled", true).commit();
        EditorColourPanelsTest.sku(BeautyMode.EYE_BROW, "sku-brow-dark", 0xFF402010);
        EditViewActivity editor = EditViewActivityTest.openPhoto(photoLibrary);
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_eye_brow);
        EyebrowsPanel panel = (EyebrowsPanel) editor.getCurrentPanel();
        RecyclerView palettes = panel.getView().findViewById(R.id.colorGridView);
        // the panel has built its pattern menu for the palette it opened on, as a user sees it before a tap
        MediaStoreRule.waitFor(() -> palettes.findViewHolderForAdapterPosition(1) != null
                && panel.patternAdapter != null && panel.patternAdapter.getItemCount() > 0);
        palettes.findViewHolderForAdapterPosition(1).itemView.performClick();
        MediaStoreRule.waitFor(() -> brow() != null && "sku-brow-dark".equals(brow().getPaletteGuid()));

        panel.getView().findViewById(R.id.editingColorPickerButton).performClick();
        type(editor.findViewById(R.id.cpBasicNumberPickerRedValue), "200");
        return panel;
    }

    /**
     * Job: on the eyebrow colour chosen in its panel, the picker's red value typed in its dialog
     * changes that colour in the panel's picker.
     */
    @Test
    public void aRedValueTypedInChangesTheChosenColour() throws Exception {
        EyebrowsPanel panel = typeRedIntoTheBrowPicker();

        assertEquals(Color.rgb(200, 0x20, 0x10), panel.colorPicker.getColors().get(0).getColor());
        assertEquals("#c82010", ((TextView) panel.getActivity().findViewById(R.id.cpBasicColorHexValue)).getText().toString());
    }

    /**
     * Job: a colour typed into the picker of a SKU whose record (the content server's) lets the picker
     * change its colours is kept: the picker's apply stores it as the palette's colour.
     */
    @Test
    public void aPickedColourOfAnEditableSkuIsKept() throws Exception {
        contentserver.ContentServer server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", server.getUrl()).commit();
            Thread update = new Thread(() -> com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils.updateSkuDatabase(
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext.BUILT_IN));
            update.start();
            update.join(20000);
            assertFalse("the SKU update ended", update.isAlive());
        } finally {
            server.stop();
        }
        typeRedIntoTheBrowPicker();

        MediaStoreRule.waitFor(() -> database.PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), "sku-brow-dark").get(0).getColor()
                == Color.rgb(200, 0x20, 0x10));
    }

    /**
     * Job: on the lipstick colour chosen in its panel, the picker's red value typed in its dialog
     * is drawn, kept as that lipstick's colour and goes into the editor's lipstick.
     */
    @Test
    public void aRedValueTypedInChangesTheChosenLipstick() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit()
                .putBoolean("color_picker_enabled", true).commit();
        EditorColourPanelsTest.sku(BeautyMode.LIP_STICK, "sku-lipstick-rose", 0xFFE57373);
        EditViewActivity editor = EditViewActivityTest.openPhoto(photoLibrary);
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_lipstick);
        View panel = editor.getCurrentPanel().getView();
        RecyclerView palettes = panel.findViewById(R.id.colorGridView);
        // a user taps once the panel's start is done: its busy indicator takes the screen's touches while the start
        // loads, and the start's selection of the 'none' row would overwrite an earlier tap
        MediaStoreRule.waitFor(() -> palettes.findViewHolderForAdapterPosition(1) != null && !editor.isBackPressBlocked());
        palettes.findViewHolderForAdapterPosition(1).itemView.performClick();
        MediaStoreRule.waitFor(() -> lipstick() != null && "sku-lipstick-rose".equals(lipstick().getPaletteGuid()));

        panel.findViewById(R.id.editingColorPickerButton).performClick();
        type(editor.findViewById(R.id.cpBasicNumberPickerRedValue), "200");

        // the picker's colour is drawn, and its apply stores it as the palette's colour and the lipstick's
        MediaStoreRule.waitFor(() -> database.PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), "sku-lipstick-rose").get(0).getColor()
                == Color.rgb(200, 0x73, 0x73));
        assertEquals(Color.rgb(200, 0x73, 0x73), com.torletro.youcammakeup.kernelctrl.Stylist.getInstance().getSettings().getColors().get(0).getColor());
        assertEquals(Color.rgb(200, 0x73, 0x73), editor.getCurrentPanel().getDataEditState().getLipstickSettings().getColors().get(0).getColor());
    }

    private static MakeupState.BeautyModeSettings lipstick() {
        return StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getSettings(BeautyMode.LIP_STICK);
    }

    private static MakeupState.EyebrowSetting brow() {
        return StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getEyebrowSetting();
    }
}

package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

import app.ui.DatabaseAccess;
import database.PaletteDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import reactivex.Completable;

/** The live makeup panel of the eye colour: its lenses, after a "no lens" tile. */
public final class LiveEyeContactPanel extends LiveColorEffectPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    public YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.EventFeature.EyeColor;
    }

    @Override
    public LivePropertyAdapter createPatternAdapter() {
        return new LiveEyeContactPatternAdapter(getActivity(), getBeautyMode());
    }

    /**
     * A lens picked takes the colours of the palette that offers it (as the editor's eye colour panel takes a lens's
     * palette, EyeColorPanel.resolvePatternName); "no lens" has none, so the eye colour is taken off.
     */
    @Override
    public Completable onPatternSelected(int position, BaseEffectPanel panel) {
        return super.onPatternSelected(position, panel).andThen(Completable.fromAction(() -> {
            final PatternView.PatternInfo lens = patternAdapter.getItem(position);
            colorAdapter.items.clear();
            colorAdapter.items.addAll(PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(),
                    PanelDataCenter.getPaletteGuidForPattern(lens == null ? "" : lens.patternId)));
            colorAdapter.setSelectedIndex(0);
        }));
    }
}

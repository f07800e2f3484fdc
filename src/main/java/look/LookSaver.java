/*
 * Keeps the makeup as the user's own look: the photo as its thumbnail, the makeup state's makeup,
 * under the name given, as a favourite too when the option says so. The callback hears of the look
 * saved (its guid and thumbnail) and runs its own step on it, or hears of the failure; then it hears
 * that the save has ended.
 */
package look;

import android.graphics.Bitmap;
import android.util.Pair;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TemplateItems;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import io.reactivex.Completable;
import io.reactivex.Single;

public final class LookSaver {
    private LookSaver() {
    }

    public interface Callback {
        /** The look is kept: its guid and the path of its thumbnail; the step returned runs next. */
        xt.a_2 onSaved(Pair<String, String> lookIdAndThumbnailPath);

        void onFailure(Throwable error);

        /** The save has ended, saved or not. */
        void onFinished();
    }

    public static void save(MakeupState makeupState, Bitmap bitmap, String name, TemplateItems.Snapshot items,
                            TemplateItems.Option option, Callback callback) {
        final String guid = TemplateUtils.createGuid();
        Single.fromFuture(PanelDataCenter.addCustomLook(guid, name, bitmap, PanelDataCenter.SupportMode.LIVE,
                        makeupState.getMakeupInfo(), option == TemplateItems.Option.FAVORITE))
                .flatMapCompletable(lookId -> Completable.wrap(callback.onSaved(Pair.create(lookId,
                        new File(new File(Globals.getAppContext().getFilesDir(), "looks"), lookId + ".png").getPath()))))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doFinally(callback::onFinished)
                .subscribe(() -> {
                }, callback::onFailure);
    }
}

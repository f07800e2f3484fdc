/*
 * Chooses and enters a makeup mode once accept receives a reference that may hold a UseTemplate.
 * Request sources win in order: template, then SKU try-it url, then modeSource. With none of them,
 * a pending look or NFT panel is shown, or else mouth with lip stick. If the face scan is not
 * ready, the choice is handed to one of the two scan observers. A target that equals
 * StatusManager's current mode only closes the eye loader.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.content.Intent;
import android.text.TextUtils;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;

import io.reactivex.functions.Consumer;

import app.sku.SkuRepository;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

import errors.ErrorHandler;

/**
 * Fields are set once and shared with both observers, so the deferred path decides from the same
 * inputs as accept.
 */
public class EnterPanelConsumer implements Consumer<AtomicReference<DownloadUseUtils.UseTemplate>> {
  public final MakeupMenuBottomToolbar toolbar;
  public final SkuTemplateUtils.SkuTryItUrl url;
  public final ColorPickerUnit.ModeSource modeSource;
  /**
   * Scan state captured at construction and never re-read, so a later scan reaches this code only
   * through an observer callback.
   */
  public final ImageStateInfo info;
  public final EditViewActivity activity;
  public final EditViewActivity.FaceDetectionSetup faceSetup;

  public EnterPanelConsumer(MakeupMenuBottomToolbar toolbar, SkuTemplateUtils.SkuTryItUrl url, ColorPickerUnit.ModeSource modeSource, ImageStateInfo info, EditViewActivity activity, EditViewActivity.FaceDetectionSetup faceSetup) {
    this.toolbar = toolbar;
    this.url = url;
    this.modeSource = modeSource;
    this.info = info;
    this.activity = activity;
    this.faceSetup = faceSetup;
  }

  /**
   * Success callback for the asynchronous sub-type lookup in the url branch of accept.
   */
  private void applyMode(MakeupMode makeupMode, BeautyMode beautyMode, ItemSubType subType) throws Exception {
    toolbar.applyMakeupModeWithSubType(makeupMode, beautyMode, subType);
  }

  /**
   * An intent extra "subType" overrides the SKU metadata, and NONE is returned when there is
   * neither. When the intent has no extra, url must be non-null, which accept's url branch
   * ensures.
   */
  public static ItemSubType resolveItemSubType(EditViewActivity activity, BeautyMode beautyMode, SkuTemplateUtils.SkuTryItUrl url) throws Exception {
    Intent intent = activity.getIntent();
    ItemSubType itemSubType = ItemSubType.NONE;
    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("subType"))) {
      itemSubType = ItemSubType.of(beautyMode, intent.getStringExtra("subType"));
    } else if (!TextUtils.isEmpty(url.skuGuid)) {
      SkuManager repository = SkuManager.getInstance();
      String guid = url.skuGuid;
      // The sub-type name is read from the repository metadata for the guid, queried with that
      // SKU's availability flag.
      itemSubType = ItemSubType.of(beautyMode, repository.findSku(guid, SkuUnit.isSkuAvailable(guid)).getSubType());
    }
    return itemSubType;
  }

  @Override
  public void accept(AtomicReference<DownloadUseUtils.UseTemplate> reference) throws Exception {
    DownloadUseUtils.UseTemplate template = reference.get();
    // Any one of the three request sources selects this targeted path; the fallback branches below
    // run only when all three are null.
    if (template != null || url != null || modeSource != null) {
      // No usable scan result yet: defer until the face scan completes
      if (info == null || info.faceDetectState == -2) {
        ScanFaceCompleteObserver observer = new ScanFaceCompleteObserver(this, template);
        activity.addStateListener(observer);
        return;
      }
      MakeupMode makeupMode = StatusManager.getInstance().getCurrentMakeupMode();
      BeautyMode beautyMode = StatusManager.getInstance().getCurrentBeautyMode();
      ItemSubType itemSubType = StatusManager.getInstance().getCurrentItemSubType();
      if (template != null) {
        // Template requests match on makeup mode, beauty mode and sub-type, while the url and
        // modeSource paths compare only the two modes.
        if (makeupMode == template.makeupMode && template.beautyMode == beautyMode
            && template.itemSubType == itemSubType) {
          Log.g("MakeupMenuBottomToolbar_#141656", "enterPanel()::else 1");
          faceSetup.eyeLoader.close();
        } else {
          toolbar.applyMakeupModeWithSubType(template.makeupMode, template.beautyMode, template.itemSubType);
        }
      } else if (url != null) {
        Log.g("MakeupMenuBottomToolbar_#141656", "enterPanel()::else 2");
        // The url's type maps to a BeautyMode, and the makeup mode is derived from it.
        MakeupMode sameMakeupMode = SkuTemplateUtils.getBeautyMode(url.type).getMakeupMode();
        BeautyMode sameBeautyMode = SkuTemplateUtils.getBeautyMode(url.type);
        if (makeupMode == sameMakeupMode && beautyMode == sameBeautyMode) {
          Log.g("MakeupMenuBottomToolbar_#141656", "enterPanel()::else 3");
          faceSetup.eyeLoader.close();
        } else {
          // The sub-type is resolved through Single before the mode is applied; failures go to
          // ErrorHandler.DEFAULT, and the subscription is handed to the activity.
          activity.addDisposable(Single.fromCallable(() -> EnterPanelConsumer.resolveItemSubType(activity, sameBeautyMode, url)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subType -> this.applyMode(sameMakeupMode, sameBeautyMode, subType), ErrorHandler.DEFAULT));
        }
      } else {
        Log.g("MakeupMenuBottomToolbar_#141656", "enterPanel()::else 3");
        // modeSource supplies the BeautyMode directly, and no sub-type is resolved.
        MakeupMode sameMakeupMode = modeSource.getMode().getMakeupMode();
        BeautyMode sameBeautyMode = modeSource.getMode();
        if (makeupMode == sameMakeupMode && beautyMode == sameBeautyMode) {
          Log.g("MakeupMenuBottomToolbar_#141656", "enterPanel()::else 3");
          faceSetup.eyeLoader.close();
        } else {
          toolbar.applyMakeupMode(sameMakeupMode, sameBeautyMode);
        }
      }
    } else if (info == null || info.faceDetectState == -2) {
      ScanFaceCompleteFallbackObserver observer = new ScanFaceCompleteFallbackObserver(this);
      activity.addStateListener(observer);
    } else if (MakeupMenuBottomToolbar.hasLookPending(toolbar, activity)
        || MakeupMenuBottomToolbar.hasNftPending(toolbar, activity)) {
      MakeupMenuBottomToolbar.showCurrentPanel(toolbar);
    } else {
      toolbar.applyMakeupMode(MakeupMode.MOUTH, BeautyMode.LIP_STICK);
    }
  }
}

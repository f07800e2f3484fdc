/*
 * The editor's accessory panel for one accessory feature (eye wear, earrings, hair band, necklace or
 * hat: the beauty mode the editor opens it for). The choice is kept as the feature's settings in the
 * panel's makeup state: the SKU, the accessory's pattern and, as its palette, the colour mask's guid.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.accessory;

import android.content.Intent;
import android.os.Bundle;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.Collection;
import java.util.Locale;

import app.ui.ActivityHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;

public class AccessoryModePanel extends AccessoryPanel {
   public AccessoryModePanel() {
   }

   public AccessoryModePanel(BeautyMode beautyMode) {
      Bundle arguments = new Bundle();
      arguments.putSerializable("beautyMode", beautyMode);
      this.setArguments(arguments);
   }

   @Override
   public BeautyMode getBeautyMode() {
      return (BeautyMode) this.requireArguments().getSerializable("beautyMode");
   }

   /** The engine's feature that draws this accessory: the one named as the beauty mode is. */
   @Override
   public Stylist.Feature getStylistMode() {
      return Stylist.Feature.valueOf(this.getBeautyMode().name());
   }

   /** The feature's settings in the makeup state: null when none; selectable once an accessory is chosen. */
   @Override
   public MakeupState.Option getSelectedSku() {
      MakeupState.BeautyModeSettings settings = this.getDataEditState().getSettings(this.getBeautyMode());
      if (settings == null) {
         return null;
      }
      String patternId = settings.getPatternGuid();
      boolean chosen = patternId != null && !patternId.isEmpty();
      return new MakeupState.Option(chosen ? this.stylist.findMask(patternId) : null, chosen);
   }

   @Override
   public YMKPrimitiveData.Mask getCurrentMask() {
      MakeupState.Option option = this.getSelectedSku();
      return option == null ? null : option.getMask();
   }

   @Override
   public String getSelectedPatternId() {
      MakeupState.BeautyModeSettings settings = this.getDataEditState().getSettings(this.getBeautyMode());
      return settings == null ? "" : settings.getPatternGuid();
   }

   @Override
   public Intent createDownloadIntent() {
      return ActivityHelper.createWebStoreIntent(this.getActivity(),
         IAPWebStoreHelper.getStoreUrl(this.getBeautyMode().getFeatureType().toString().toLowerCase(Locale.US), "photoedit_accessory"), false);
   }

   @Override
   public void attachDownloadExtras(Intent intent) {
      intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", this.getBeautyMode().getFeatureType().toString());
   }

   /** The feature's SKUs are listed: the first one becomes the feature's SKU when none is yet. */
   @Override
   public void onSkuListLoaded(Collection<SkuMetadata> skuList) {
      if (this.getSelectedSku() == null && !skuList.isEmpty()) {
         this.selectDefaultSku(skuList.iterator().next());
      }
   }

   @Override
   public void onPanelReady() {
      this.prepareSelection();
   }

   @Override
   public void setLoading(boolean loading) {
      this.stylist.setBusy(loading);
   }

   /** The SKU with no accessory chosen yet. */
   @Override
   public void selectDefaultSku(SkuMetadata skuMetadata) {
      this.getDataEditState().setSettings(this.getBeautyMode(), new MakeupState.BeautyModeSettings(skuMetadata, "", "", null, null, 0));
   }

   /** Keeps the current item with its applied colour mask as the feature's settings. */
   @Override
   public xt.a_2 createReloadSource() {
      return xt.a_2.D(() -> {
         String patternId = this.skuUnit.getCurrentItem().getKey();
         YMKPrimitiveData.Mask mask = this.stylist.findMask(patternId);
         this.getDataEditState().setSettings(this.getBeautyMode(), new MakeupState.BeautyModeSettings(this.skuUnit.getCurrentSku(),
            patternId == null ? "" : patternId, mask == null ? "" : mask.getGuid(), null, null, 0));
      });
   }

   /** The pattern's colour mask, as the stylist holds it, goes into the settings. */
   @Override
   public xt.a_2 createMaskSource(String patternId) {
      return this.createReloadSource();
   }

   @Override
   public MakeupState getDataEditCenter() {
      return this.getDataEditState();
   }

   /** A downloaded item is tried on at once. */
   @Override
   public void onItemDownloaded(int position) {
      this.onPanelReadySelect(position);
   }

   @Override
   public void onSelectionPrepared() {
      this.refreshAccessoryDrawings();
   }
}

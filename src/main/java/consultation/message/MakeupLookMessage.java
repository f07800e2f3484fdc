/*
 * Exchanges the current makeup look between consultation peers through the shared
 * CameraMakeupState singleton. On ENTER, toAck snapshots the applied look guid, or else one item
 * per applied mode, plus the chosen skin-care product and tool. Any other action acks with an
 * empty look guid and an empty list. applyToSession goes the other way: it writes a received look
 * or item list, and then the skin-care choice, into that shared state.
 */
package consultation.message;

import app.live.BeautyModeSkuManager;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import util.CollectionUtils;
import resource.ResourceReleaser;
import product.ProductCatalog;

public class MakeupLookMessage extends Message2 {
    public String type;
    public String skuGuid;
    public String lookGuid;
    /**
     * Private, unlike the other fields; when it is null or empty, applyToSession applies no
     * per-mode items.
     */
    private List<MakeupListMessage.MakeupItem> makeups;
    public SkinCareMessage.SkinCareProduct skinCare;
    public ToolMessage.ToolItem tool;

    @Override
    public Message2 toAck(int errorCode) {
        MessageHelper.Action action = MessageHelper.Action.fromName(this.action);
        MakeupLookMessage msg = new MakeupLookMessage();
        msg.action = action.ack;
        msg.type = this.type;
        msg.skuGuid = this.skuGuid;
        // Empty values rather than null are the defaults, so a non-ENTER ack still carries an
        // empty look guid and an empty makeups list.
        msg.lookGuid = "";
        msg.makeups = Collections.emptyList();

        if (action == MessageHelper.Action.ENTER) {
            Set<BeautyMode> modes = CameraMakeupState.getInstance().getAppliedModes();
            YMKPrimitiveData.PrimitiveLookData pld = CameraMakeupState.getInstance().getLookData();
            // A look takes priority: when a look with a guid is applied, per-mode items are not
            // listed even if modes are also applied.
            if (pld != YMKPrimitiveData.PrimitiveLookData.NONE && !TextUtils.isEmpty(pld.getGuid())) {
                msg.lookGuid = CameraMakeupState.getInstance().getLookGuid();
            } else if (!modes.isEmpty()) {
                msg.makeups = new ArrayList<>();
                for (BeautyMode m : modes) {
                    String makeupGuid = CameraMakeupState.getInstance().getPatternGuid(m);
                    String itemGuid = CameraMakeupState.getInstance().getSkuItemGuid(m);
                    {
                        // These modes report the pattern guid as the item guid
                        if (SkuTemplateUtils.usesPatternAsItem(m)) {
                            // applyToSession reverses this for the same modes by passing
                            // skuItemGuid to setPatternGuid.
                            itemGuid = makeupGuid;
                        }
                    }

                    String type = m.getFeatureType().toString();
                    SkuMetadata sku = BeautyModeSkuManager.getSkuMetadata(m);
                    // Modes without an item guid or SKU metadata are dropped silently, so the list
                    // can hold fewer entries than the applied modes.
                    if (!TextUtils.isEmpty(itemGuid) && sku != null) {
                        MakeupListMessage.MakeupItem item = new MakeupListMessage.MakeupItem();
                        item.patternGuid = makeupGuid;
                        item.type = type;
                        item.skuItemGuid = itemGuid;
                        item.subtype = sku.getSubtype();
                        item.skuGuid = sku.getGuid();
                        msg.makeups.add(item);
                    }
                }
            }

            {
                String id = CameraMakeupState.getInstance().getSkinCareProductId();
                String viewProductBrandId = CameraMakeupState.getInstance().getSkinCareBrandId();
                if (!TextUtils.isEmpty(id)) {
                    SkinCareMessage.SkinCareProduct s = new SkinCareMessage.SkinCareProduct();
                    s.brandId = viewProductBrandId;
                    s.prodId = id;
                    msg.skinCare = s;
                }
            }

            {
                String id = CameraMakeupState.getInstance().getToolGuid();
                String cat = CameraMakeupState.getInstance().getToolCategoryId();
                if (!TextUtils.isEmpty(id)) {
                    ToolMessage.ToolItem t = new ToolMessage.ToolItem();
                    t.guid = id;
                    t.categoryId = cat;
                    msg.tool = t;
                }
            }
        }

        return msg;
    }

    @WorkerThread
    public void applyToSession() {
        // Marked WorkerThread, so it must run off the main thread; resources are released before
        // any new state is applied.
        ResourceReleaser.release();

        // A non-empty lookGuid wins and makeups is ignored. setChanged(false) then marks the
        // freshly applied look as unmodified.
        if (!TextUtils.isEmpty(lookGuid)) {
            BeautyModeSkuManager.clearAll();
            CameraMakeupState.getInstance().applyLook(lookGuid);
            CameraMakeupState.getInstance().setChanged(false);
        } else {
            if (!CollectionUtils.isEmpty(makeups)) {
                // clear all mode
                BeautyModeSkuManager.clearAll();

                for (MakeupListMessage.MakeupItem item : makeups) {
                    // All modes are already cleared at this point, so a list made only of
                    // incomplete items leaves every mode empty.
                    if (TextUtils.isEmpty(item.skuGuid) ||
                            TextUtils.isEmpty(item.skuItemGuid)) {
                        continue;
                    }

                    // The type string must name a deep-link type, matching the feature type string
                    // that toAck writes.
                    BeautyMode mode = BeautyMode.valueOfDeepLinkType(item.type);
                    // select mode
                    CameraMakeupState.getInstance().selectMode(mode);
                    // apply sku
                    BeautyModeSkuManager.applySku(mode, SkuManager.getInstance().findSku(item.skuGuid, true));
                    // apply itemGuid
                    if (SkuTemplateUtils.usesPatternAsItem(mode)) {
                        CameraMakeupState.getInstance().setPatternGuid(mode, item.skuItemGuid);
                    } else {
                        CameraMakeupState.getInstance().setPatternGuid(mode, item.patternGuid);
                        CameraMakeupState.getInstance().setSkuItemGuid(mode, item.skuItemGuid);
                    }
                }
            }
        }

        {
            // Skin care is applied after either branch. The brand id is taken from the product
            // catalog, not from skinCare.brandId, and the tool field is not applied here.
            if (skinCare != null && !TextUtils.isEmpty(skinCare.prodId)) {
                ProductCatalog.ProductEntry entry = VideoConsultationUtility.getInstance().findProduct(skinCare.prodId);
                CameraMakeupState.getInstance().setSkinCareProduct(entry.getBrand().getId(), skinCare.prodId);
            }
        }
    }
}

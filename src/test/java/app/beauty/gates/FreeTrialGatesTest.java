/*
 * Sets up the store app and cloud export allowances (concealer 2, body tuner 1, wrinkle removal
 * 1). It then checks how the trial gates count free uses down and refuse trials without the store
 * or for a paid user. It also checks that the wrinkle group shares one allowance and that the body
 * tuner menu entry flips once its use is spent.
 */
package app.beauty.gates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.perfectcorp.model.Model;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.WrinkleHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu.MakeupMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The skin-retouch free trials: offered to unpaid users with the store, refused once the allowance is used up. */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialGatesTest {

    @Before
    public void setUp() throws Exception {
        // Installs the Play Store package in the shadow package manager; the second test shows
        // that trials are refused without it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(Globals.getAppContext().getPackageManager()).installPackage(store);

        // Each payload's export number is the free-use allowance that the tests below count down
        // for that feature.
        GetCloudSettingsResponse response = Model.parse(GetCloudSettingsResponse.class, "{\"result\":["
                + "{\"id\":\"ymk_and_concealer_export\",\"payload\":\"{\\\"export\\\":2}\"},"
                + "{\"id\":\"ymk_android_body_tuner_export\",\"payload\":\"{\\\"export\\\":1}\"},"
                + "{\"id\":\"ymk_an_photo_wrinkle_removal_export\",\"payload\":\"{\\\"export\\\":1}\"}]}");
        CloudExportHelper.setCloudExport(response);
        // The counts are awaited rather than read at once, polling up to 3000 times at 10 ms until
        // concealer reads 2 and body tuner reads 1.
        for (int i = 0; i < 3000 && (CloudExportHelper.getConcealerFreeTrialCount() != 2 || CloudExportHelper.getBodyTunerFreeTrialCount() != 1); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void concealerTrialIsRefusedOnceTheAllowanceIsUsedUp() {
        // With 2 free uses, each recordUsage takes one: 2 → 1 leaves the trial open, and 1 → 0
        // marks it exhausted.
        assertTrue(ConcealerGate.canOfferTrial());
        assertTrue(ConcealerGate.hasFreeUses());

        PremiumFeatureFreeTrialUtils.recordUsage(BeautyMode.CONCEALER);
        assertEquals(1, ConcealerGate.getRemainingFreeUses());
        assertFalse(ConcealerGate.isTrialExhausted());

        PremiumFeatureFreeTrialUtils.recordUsage(BeautyMode.CONCEALER);
        assertEquals(0, ConcealerGate.getRemainingFreeUses());
        assertTrue(ConcealerGate.isTrialExhausted());
    }

    @Test
    public void noTrialWithoutTheStoreOrForAPaidUser() {
        // Without the store no trial is offered, and the trial is not reported as exhausted
        // either.
        shadowOf(Globals.getAppContext().getPackageManager()).removePackage("com.android.vending");
        assertFalse(ConcealerGate.canOfferTrial());
        assertFalse(ConcealerGate.isTrialExhausted());
        assertFalse(WrinkleHelper.isEligible());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(Globals.getAppContext().getPackageManager()).installPackage(store);
        // The store is back, so only the purchased flag in iap_info is left to refuse the trial
        // and the free uses here.
        Globals.getAppContext().getSharedPreferences("iap_info", Context.MODE_PRIVATE).edit().putBoolean("purchased", true).commit();
        assertFalse(ConcealerGate.canOfferTrial());
        assertFalse(ConcealerGate.hasFreeUses());
        assertFalse(WrinkleHelper.isEligible());
    }

    @Test
    public void wrinkleGroupSharesOneAllowance() {
        // The wrinkle allowance of 1 drops to 0 after a single wrinkle removal use.
        assertTrue(WrinkleHelper.hasFreeUsesLeft());
        assertFalse(WrinkleHelper.hasNoFreeUsesLeft());
        PremiumFeatureFreeTrialUtils.recordUsage(BeautyMode.WRINKLE_REMOVAL);
        assertEquals(0, WrinkleHelper.remainingFreeUses());
        assertTrue(WrinkleHelper.hasNoFreeUsesLeft());

        // Whether EYE_WRINKLES counts as a premium effect of the wrinkle group depends on the
        // current beauty mode: true under FOREHEAD_LINES, false under CONCEALER.
        StatusManager.getInstance().setBeautyMode(BeautyMode.FOREHEAD_LINES);
        assertTrue(WrinkleHelper.isPremiumEffectInWrinkleGroup(BeautyMode.EYE_WRINKLES));
        StatusManager.getInstance().setBeautyMode(BeautyMode.CONCEALER);
        assertFalse(WrinkleHelper.isPremiumEffectInWrinkleGroup(BeautyMode.EYE_WRINKLES));
    }

    /** Job: the body tuner's menu entry shows the premium badge once its free use is spent. */
    @Test
    public void bodyTunerMenuEntryShowsThePremiumBadgeOnceTheAllowanceIsUsedUp() {
        MakeupMenuItem entry = new MakeupMenuItem(0, 0, null, MakeupMode.UNDEFINED, BeautyMode.BODY_TUNER, false,
                MakeupMenuBottomToolbar.PanelType.BODY_TUNER);
        // isPanelAvailable reads false while the body tuner's single free use is unspent, and true
        // once recordUsage exhausts it.
        assertFalse(entry.isPanelAvailable());
        PremiumFeatureFreeTrialUtils.recordUsage(BeautyMode.BODY_TUNER);
        assertTrue(BodyTunerGate.isTrialExhausted());
        assertTrue(entry.isPanelAvailable());
    }
}

/*
 * Robolectric tests that pin how ABTestController and MakeupFilterFactory behave when no remote
 * value is set: choice strings parse to fixed enum values, unset settings fall back to empty or
 * off results, test preference flags override the large-photo export decision, and filter capacity
 * follows the memory reported by the shadowed ActivityManager. Robolectric gives each test a fresh
 * application, so flags written by testConfig do not carry into other tests.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.google.common.collect.BiMap;
import com.pf.heartbeat.PfWorkManager;
import com.torletro.clgpuimage.IBeautyFilter2;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DevelopSetting;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import camera.filter.MakeupFilterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A/B and device settings read from the bundled remote-config defaults, and what depends on them. */
@RunWith(RobolectricTestRunner.class)
public class ABTestControllerTest {

    @Test
    public void choices_fromValue() {
        // Only "disable" selects DISABLE; any other string, including null, falls through to
        // ENABLE.
        assertEquals(ABTestController.OneToOneLog.DISABLE, ABTestController.OneToOneLog.fromValue("disable"));
        assertEquals(ABTestController.OneToOneLog.ENABLE, ABTestController.OneToOneLog.fromValue("xyz"));
        assertEquals(ABTestController.OneToOneLog.ENABLE, ABTestController.OneToOneLog.fromValue(null));
        assertEquals(ABTestController.ABTestSkinCareIntro.YES, ABTestController.ABTestSkinCareIntro.fromValue("with_intro"));
        // Only "with_intro" maps to YES; a plain "yes" is not recognised and gives UNDEFINED.
        assertEquals(ABTestController.ABTestSkinCareIntro.UNDEFINED, ABTestController.ABTestSkinCareIntro.fromValue("yes"));
        assertTrue(ABTestController.ExportLargePhotoInService.IN_APP_SUCCESS.isSuccess());
        assertFalse(ABTestController.ExportLargePhotoInService.IN_SERVICE.isSuccess());
    }

    @Test
    public void defaults_giveTheFallbackRules() {
        assertEquals(ABTestController.OneToOneLog.ENABLE, ABTestController.getOneToOneLog());
        assertTrue("an unset list is empty", ABTestController.getDownloadConnectionTimeouts().isEmpty());
        assertTrue(ABTestController.getLowEndDeviceList().isEmpty());
        assertFalse(ABTestController.isLowEndDevice());
        assertEquals("", ABTestController.getNotSupportFeatureList());
        assertNull("no ping config is set", ABTestController.getWorkerPingConfig(PfWorkManager.DataType.LIVE));
    }

    @Test
    public void skinCareIntro_undefinedIsDisabledAndNotStored() {
        // With no remote value the intro stays off, and neither the preference nor the reported
        // flag records that it was seen.
        assertFalse(ABTestController.isSkinCareIntroEnabled());
        assertFalse(PreferenceHelper.isSkinCareIntroLogged());
        assertEquals(ABTestController.ABTestSkinCareIntro.UNDEFINED, PreferenceHelper.getSkinCareIntro());
        assertFalse(ABTestController.skinCareIntroReported);
    }

    @Test
    public void largePhotoExport_testSettingsWinOverTheRemoteValue() {
        assertFalse(ABTestController.isLargePhotoExportInService());
        // Each flag stays true once set, so after the DISABLED flag is added both are true and
        // DISABLED must take precedence.
        testConfig("EXPORT_LARGE_PHOTO_IN_SERVICE_ENABLED", true);
        assertTrue(ABTestController.isLargePhotoExportInService());
        testConfig("EXPORT_LARGE_PHOTO_IN_SERVICE_DISABLED", true);
        assertFalse(ABTestController.isLargePhotoExportInService());
    }

    private static void testConfig(String key, boolean value) {
        // commit() writes synchronously, so the next call sees the value; apply() could leave the
        // read racing the write.
        RuntimeEnvironment.getApplication().getSharedPreferences("TestConfig", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    @Test
    public void capacityLevel_followsTheDeviceMemory() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // The long literal matters: 4 * 1024^3 is 2^32, which would overflow an int to 0.
        info.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf(am).setMemoryInfo(info);
        assertEquals(4, MakeupFilterFactory.getCapacityLevel());
        // The filter built by the factory carries the same level that getCapacityLevel reports.
        assertEquals(4, MakeupFilterFactory.createMakeupFilter().capacityLevel);

        // The same MemoryInfo is reused and re-registered; the level of 2 only appears if
        // getCapacityLevel reads memory again instead of keeping its first result.
        info.totalMem = 2L * 1024 * 1024 * 1024;
        shadowOf(am).setMemoryInfo(info);
        assertEquals(2, MakeupFilterFactory.getCapacityLevel());
    }

    @Test
    public void effectModes_oneToOne() {
        // The cast exposes inverse(), so the test also relies on the map being a BiMap at runtime.
        BiMap<DevelopSetting.GPUImageFilterParamType, IBeautyFilter2.EffectMode> map =
                (BiMap<DevelopSetting.GPUImageFilterParamType, IBeautyFilter2.EffectMode>) MakeupFilterFactory.EFFECT_MODE_MAP;
        // A BiMap rejects duplicate values, so 14 entries plus a working inverse lookup show each
        // param type has its own effect mode.
        assertEquals(14, map.size());
        assertEquals(DevelopSetting.GPUImageFilterParamType.CLRetroColor, map.inverse().get(IBeautyFilter2.EffectMode.PORTRAIT_RETRO));
    }
}

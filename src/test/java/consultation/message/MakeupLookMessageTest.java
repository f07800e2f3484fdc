/*
 * Checks MakeupLookMessage in both directions. toAck reports the shared CameraMakeupState and the
 * SKUs applied through BeautyModeSkuManager, and applyToSession writes a received look or item
 * list back into that state. The state is a singleton shared across tests, while
 * BeautyModeSkuManager is cleared before each one. Ack fields are read through a Gson round trip
 * into maps. applyToSession runs on a separate thread via onWorker because it refuses the main
 * thread.
 */
package consultation.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.live.BeautyModeSkuManager;

import com.google.gson.Gson;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A consultation's makeup-look message: what a peer is told of the camera's makeup, and what a peer's message applies. */
@RunWith(RobolectricTestRunner.class)
public class MakeupLookMessageTest {
    /**
     * The singleton camera state that toAck reads and applyToSession writes; it is not reset
     * between tests.
     */
    private final CameraMakeupState state = CameraMakeupState.getInstance();

    @Before
    public void setUp() {
        BeautyModeSkuManager.clearAll();
    }

    private static MakeupLookMessage enter() {
        MakeupLookMessage message = new MakeupLookMessage();
        message.action = "enter";
        return message;
    }

    /**
     * Serializes the ack with Gson and reads back its makeups field as a list of maps, so the
     * checks see what a peer would receive.
     */
    private static List<?> makeups(Message2 ack) {
        return (List<?>) new Gson().fromJson(new Gson().toJson(ack), java.util.Map.class).get("makeups");
    }

    @Test
    public void enterAckNamesTheAppliedLookBeforeAnyFeature() {
        state.setPatternGuid(BeautyMode.EYE_SHADOW, "pattern1");
        state.applyLook("look1");

        // An applied look takes precedence: the ack carries look1 and no makeups, even though an
        // eye-shadow pattern was set.
        MakeupLookMessage ack = (MakeupLookMessage) enter().toAck(0);

        assertEquals("enter_ack", ack.action);
        assertEquals("look1", ack.lookGuid);
        assertTrue(makeups(ack).isEmpty());
    }

    @Test
    public void enterAckListsEachFeatureWithItsSku() {
        state.setPatternGuid(BeautyMode.EYE_SHADOW, "shadowPattern");
        state.setSkuItemGuid(BeautyMode.EYE_SHADOW, "shadowItem");
        BeautyModeSkuManager.applySku(BeautyMode.EYE_SHADOW, SkuMetadata.builder("shadowSku").build());
        // a wig's item is its pattern
        state.setPatternGuid(BeautyMode.WIG, "wigPattern");
        BeautyModeSkuManager.applySku(BeautyMode.WIG, SkuMetadata.builder("wigSku").build());
        // no SKU: left out
        state.setSkuItemGuid(BeautyMode.BLUSH, "blushItem");

        List<?> makeups = makeups(enter().toAck(0));

        // Only features with an applied SKU are listed; blush has an item but no SKU, so two
        // entries remain, eye shadow and then wig.
        assertEquals(2, makeups.size());
        assertEquals("{type=eye_shadow, patternGuid=shadowPattern, skuItemGuid=shadowItem, skuGuid=shadowSku}",
                withoutSubtype(makeups.get(0)));
        // The wig entry repeats its pattern guid as its item guid.
        assertEquals("{type=wig, patternGuid=wigPattern, skuItemGuid=wigPattern, skuGuid=wigSku}", withoutSubtype(makeups.get(1)));
        // any other action acks with nothing
        MakeupLookMessage other = new MakeupLookMessage();
        other.action = "control";
        MakeupLookMessage ack = (MakeupLookMessage) other.toAck(0);
        // A non-enter action acks with an empty look guid, no makeups and a null skinCare.
        assertEquals("", ack.lookGuid);
        assertTrue(makeups(ack).isEmpty());
        assertNull(ack.skinCare);
    }

    /**
     * Copies the map and drops the subtype key before comparing, keeping the other keys in their
     * serialized order.
     */
    private static String withoutSubtype(Object item) {
        java.util.Map<?, ?> map = new java.util.LinkedHashMap<>((java.util.Map<?, ?>) item);
        map.remove("subtype");
        return map.toString();
    }

    @Test
    public void appliedLookTakesTheFeaturesOffAndIsUnchanged() throws Exception {
        state.setPatternGuid(BeautyMode.LIP_STICK, "lipPattern");
        MakeupLookMessage message = new Gson().fromJson("{\"action\":\"enter\",\"lookGuid\":\"look9\","
                + "\"makeups\":[{\"type\":\"lipstick\",\"skuGuid\":\"s\",\"skuItemGuid\":\"i\"}]}", MakeupLookMessage.class);

        // A look guid in the message wins: the earlier lip pattern is cleared, the listed lipstick
        // is not applied, and the state ends unchanged.
        onWorker(message::applyToSession);

        assertEquals("look9", state.getLookGuid());
        assertTrue(state.getAppliedModes().isEmpty());
        assertEquals(false, state.isChanged());
    }

    @Test
    public void appliedItemsSetEachFeatureAndSkipIncompleteOnes() throws Exception {
        MakeupLookMessage message = new Gson().fromJson("{\"action\":\"enter\",\"makeups\":["
                + "{\"type\":\"eye_shadow\",\"patternGuid\":\"p1\",\"skuGuid\":\"s1\",\"skuItemGuid\":\"i1\"},"
                + "{\"type\":\"wig\",\"patternGuid\":\"ignored\",\"skuGuid\":\"s2\",\"skuItemGuid\":\"wig1\"},"
                + "{\"type\":\"blush\",\"skuGuid\":\"\",\"skuItemGuid\":\"i3\"}]}", MakeupLookMessage.class);

        onWorker(message::applyToSession);

        // Eye shadow takes its pattern and item exactly as sent.
        assertEquals("p1", state.getPatternGuid(BeautyMode.EYE_SHADOW));
        assertEquals("i1", state.getSkuItemGuid(BeautyMode.EYE_SHADOW));
        // For a wig, the sent item guid becomes the pattern and the sent pattern is ignored.
        assertEquals("wig1", state.getPatternGuid(BeautyMode.WIG));
        // Blush has an empty skuGuid, so it is skipped and its item guid stays empty.
        assertEquals("", state.getSkuItemGuid(BeautyMode.BLUSH));
        // The wig, the last entry that was applied, ends as the selected mode.
        assertEquals(BeautyMode.WIG, state.getSelectedMode());
    }

    @Test
    public void applyingOnTheMainThreadIsRefused() {
        try {
            new MakeupLookMessage().applyToSession();
            fail();
        } catch (IllegalStateException expected) {
            // it must run on a worker thread
        }
    }

    private static void onWorker(Runnable work) throws Exception {
        // A one-slot array carries the worker's throwable back to the test thread, where it is
        // rethrown as an AssertionError.
        Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        thread.start();
        // Waits at most 20 seconds; if the thread is still running after that, only errors raised
        // so far are seen.
        thread.join(20000);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
    }
}

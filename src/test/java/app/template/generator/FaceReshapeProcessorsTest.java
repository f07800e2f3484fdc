/*
 * Builds every face-reshape part from the same effect data, serializes each one through a
 * SerializerHelper and inspects the resulting JSON. The first test checks that each part yields
 * one enabled generator with a distinct tag and writes only the first effect. The second checks
 * that a part built from an empty effect list throws when it is serialized.
 */
package app.template.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

import generator.SerializerHelper;

import effects.Effect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import processing.ProcessGenerator;

/** Saving a face-reshape template: each reshape part writes its effect under its own tag. */
@RunWith(RobolectricTestRunner.class)
public class FaceReshapeProcessorsTest {

    /**
     * Eleven factories, each given the same data; the count of distinct tags asserted below
     * matches this list.
     */
    private static List<List<ProcessGenerator>> allParts(TemplateUtils.ProcessGeneratorData data) {
        return Arrays.asList(
                FaceGeneratorProcessors.createProcessors(data),
                ChinLengthProcessors.createProcessors(data),
                ChinReshapeProcessors.createProcessors(data),
                ChinReshapeLeftProcessors.createProcessors(data),
                ChinReshapeRightProcessors.createProcessors(data),
                FaceCheekProcessors.createProcessors(data),
                FaceCheekboneProcessors.createProcessors(data),
                FaceReshaperLeftProcessors.createProcessors(data),
                FaceReshaperRightProcessors.createProcessors(data),
                ForeheadProcessors.createProcessors(data),
                JawProcessors.createProcessors(data));
    }

    @Test
    public void eachPartWritesTheFirstEffectUnderItsOwnTag() throws Exception {
        // Only the first effect is expected in the output; the second is there to show that it is
        // skipped.
        TemplateUtils.ProcessGeneratorData data = new TemplateUtils.ProcessGeneratorData(
                Arrays.asList(new Effect("slim", 40), new Effect("ignored", 90)));
        Set<String> tags = new HashSet<>();
        for (List<ProcessGenerator> part : allParts(data)) {
            assertEquals(1, part.size());
            ProcessGenerator generator = part.get(0);
            assertTrue(generator.isEnabled());
            // Set.add returns false for a tag already seen, and the message then names the
            // repeated tag.
            assertTrue(generator.getTagName(), tags.add(generator.getTagName()));

            SerializerHelper helper = new SerializerHelper();
            generator.serialize(helper);
            JSONObject effect = helper.getResult().getJSONObject("effect");
            assertEquals("slim", effect.getString("effect_type"));
            // The effect's intensity of 40 is expected back as 0.4, that is, divided by 100.
            assertEquals(0.4, effect.getDouble("intensity"), 1e-6);
        }
        assertEquals(11, tags.size());
    }

    @Test
    public void partWithoutEffectFailsToSerialize() {
        // Creating the part from no effects still yields a generator; the failure only shows up
        // when it serializes.
        ProcessGenerator jaw = JawProcessors.createProcessors(
                new TemplateUtils.ProcessGeneratorData(Collections.emptyList())).get(0);
        try {
            jaw.serialize(new SerializerHelper());
            fail("no effect to write");
        } catch (RuntimeException expected) {
            // the caller's error path
        }
    }
}

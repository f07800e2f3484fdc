/*
 * Tests how template data is written. The factory builds generators from effect data and
 * serializes them to JSON through a SerializerHelper. Empty effect data is expected to fail.
 * Localized look names become one JSON key per locale that has a usable name, and the
 * serialization exception is checked to keep the detail each constructor was given.
 */
package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.looks.LocalizedLookNames;
import app.processor.GeneratorProcessor;
import app.processor.ProcessGeneratorFactory;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.serializers.SerializationException;

import generator.SerializerHelper;

import java.util.Collections;
import java.util.List;

import json.JsonBuilder;

import effects.Effect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import processing.ProcessGenerator;

/** Writing template data: effect generators, localized look names, serializer errors. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDataTest {

    @Test
    public void factory_makesOneGeneratorThatWritesTheFirstEffect() throws Exception {
        // Two effects are passed, but the factory is expected to build a generator from the first
        // one only.
        TemplateUtils.ProcessGeneratorData data = new TemplateUtils.ProcessGeneratorData(
                List.of(new Effect("blush", 62), new Effect("ignored", 10)));
        List<ProcessGenerator> generators = ProcessGeneratorFactory.createProcessors(data);
        assertEquals(1, generators.size());
        assertTrue(generators.get(0) instanceof GeneratorProcessor);
        assertTrue(generators.get(0).isEnabled());
        // As the default intensity the value stays on its 0 to 100 scale: 62.
        assertEquals(62f, generators.get(0).getDefaultIntensity(), 0f);

        SerializerHelper helper = new SerializerHelper();
        generators.get(0).serialize(helper);
        JSONObject effect = helper.getResult().getJSONObject("effect");
        assertEquals("blush", effect.getString("effect_type"));
        // In the written JSON it becomes a fraction: 62 / 100 = 0.62.
        assertEquals(0.62, effect.getDouble("intensity"), 1e-6);
    }

    @Test
    public void noEffect_failsWithTheWrappedError() {
        // With an empty list there is no first effect, and the test expects the list's
        // IndexOutOfBoundsException to reach the caller.
        EffectSerializer serializer = new EffectSerializer(new TemplateUtils.ProcessGeneratorData(Collections.emptyList()));
        try {
            serializer.serialize(new SerializerHelper());
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void lookNames_firstTrimmedNamePerLocale() throws Exception {
        // enu's first name "  Glam " is trimmed to "Glam" and "Other" is ignored, jpn's only name
        // is blank, and fas gives "F".
        LocalizedLookNames names = new JsonBuilder().build().fromJson(
                "{\"enu\":[\"  Glam \",\"Other\"],\"jpn\":[\"   \"],\"fas\":[\"F\"],\"def\":[\"D\"]}", LocalizedLookNames.class);
        JSONObject json = LocalizedLookNames.toLocalizedJson(names);
        assertEquals("Glam", json.getString("enu"));
        assertEquals("F", json.getString("fas"));
        assertFalse("blank names get no key", json.has("jpn"));
        assertFalse(json.has("cht"));
        // Only enu and fas are written; jpn, cht and def give no key, so the object has exactly
        // two.
        assertEquals(2, json.length());
    }

    @Test
    public void serializationException_keepsVersionOrTypes() {
        // One constructor keeps a serializer version; the other keeps the list of unsupported
        // types as the same instance, even when it is empty.
        assertEquals(2.5f, new SerializationException("old", 2.5f).getSerializerVersion(), 0f);
        List<String> types = List.of("wig");
        assertSame(types, new SerializationException("types", types).getUnsupportedTypes());
        assertTrue(new SerializationException("none", Collections.<String>emptyList()).getUnsupportedTypes().isEmpty());
    }
}

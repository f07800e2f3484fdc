/*
 * Tests the background step's generator: each case builds TemplateUtils.ProcessGeneratorData from
 * a list of Effect values and a template folder path, runs it through serialize, and checks the
 * returned "effect" JSON or the files left in the folder. A preset background writes the first
 * effect's type with an empty guid and copies nothing. A custom-image effect copies the image
 * whose path PreferenceHelper holds into background/custom_image.jpg. A missing image, or an empty
 * effect list, must throw.
 */
package filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.io.Files;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

import effects.Effect;

import processing.ProcessGenerator;
import generator.SerializerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background step of a template: what it writes, and the user's image it copies into the template. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundFilterTest {
    /**
     * A fresh folder per test serves as the template root, so an image copied in one test is never
     * seen by the next.
     */
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    private static JSONObject serialize(TemplateUtils.ProcessGeneratorData data) throws Exception {
        List<ProcessGenerator> generators = BackgroundFilterFactory.create(data);
        // The factory must yield exactly one generator for the background step; any other count
        // fails here, before anything is serialized.
        assertEquals(1, generators.size());
        SerializerHelper helper = new SerializerHelper();
        generators.get(0).serialize(helper);
        // Only the nested "effect" object is returned, so each test asserts on its keys directly.
        return helper.getResult().getJSONObject("effect");
    }

    @Test
    public void presetBackground_writesTypeAndGuidOfTheFirstEffect() throws Exception {
        // The second effect is a custom image, but only the first one counts: the type stays
        // "background" and the guid stays empty, so the custom-image path is not taken.
        JSONObject effect = serialize(new TemplateUtils.ProcessGeneratorData(
                List.of(new Effect("background", 100), new Effect("ignored", 0, Effect.Type.CUSTOM_IMAGE.getId())),
                temp.getRoot().getPath() + "/"));
        assertEquals("background", effect.getString("effect_type"));
        assertEquals("", effect.getString("item_guid"));
        // The image path is written even for a preset, relative to the template folder, yet no
        // background folder is created.
        assertEquals("background/custom_image.jpg", effect.getString("image_path"));
        assertTrue("nothing copied", !new File(temp.getRoot(), "background").exists());
    }

    @Test
    public void customImage_isCopiedIntoTheTemplateFolder() throws Exception {
        // The picked image sits under the download folder that NetworkTaskManager's folder id
        // resolves to, and its path is stored as the custom background path that the copy reads
        // from.
        File picked = new File(DownloadFolderHelper.getDownloadFolder(NetworkTaskManager.instance.folderId()),
                "background/picked.jpg");
        picked.getParentFile().mkdirs();
        byte[] bytes = {1, 2, 3, 4};
        Files.write(bytes, picked);
        PreferenceHelper.setCustomBackgroundPath(picked.getPath());
        File template = temp.newFolder("template");

        JSONObject effect = serialize(new TemplateUtils.ProcessGeneratorData(
                List.of(new Effect("background", 100, Effect.Type.CUSTOM_IMAGE.getId())), template.getPath() + "/"));

        // A custom image writes this fixed guid instead of the empty one.
        assertEquals("Background_custom_image", effect.getString("item_guid"));
        // Comparing byte for byte proves that the four picked bytes were copied, not that some
        // other file was written.
        assertArrayEquals(bytes, Files.toByteArray(new File(template, "background/custom_image.jpg")));
    }

    @Test
    public void missingCustomImageOrNoEffect_failWithTheWrappedError() throws Exception {
        // Points the preference at a file that was never created, so the copy has nothing to read.
        PreferenceHelper.setCustomBackgroundPath(new File(temp.getRoot(), "gone.jpg").getPath());
        try {
            serialize(new TemplateUtils.ProcessGeneratorData(
                    List.of(new Effect("background", 100, Effect.Type.CUSTOM_IMAGE.getId())), temp.getRoot().getPath() + "/"));
            fail();
        } catch (RuntimeException expected) {
            // The failure surfaces as an unchecked exception whose cause is the
            // FileNotFoundException raised while reading the missing image.
            assertTrue(expected.getCause() instanceof FileNotFoundException);
        }
        try {
            // With no effects at all, reading the first effect throws IndexOutOfBoundsException
            // directly, not a wrapped error.
            serialize(new TemplateUtils.ProcessGeneratorData(Collections.emptyList()));
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}

/*
 * Makes sure the folder that downloaded templates go to exists before a tree is stored.
 */
package templatesetup;

import android.content.Context;

import java.io.File;

public final class TemplateSetup {
    public static final String FOLDER = "template";

    private TemplateSetup() {
    }

    public static File prepare(Context context) {
        File folder = new File(context.getFilesDir(), FOLDER);
        folder.mkdirs();
        return folder;
    }
}

/*
 * Makes sure the folder that downloaded makeup items go to exists before a tree is stored.
 */
package makeupsetup;

import android.content.Context;

import java.io.File;

public final class MakeupSetup {
    public static final String FOLDER = "makeup";

    private MakeupSetup() {
    }

    public static File prepare(Context context) {
        File folder = new File(context.getFilesDir(), FOLDER);
        folder.mkdirs();
        return folder;
    }
}

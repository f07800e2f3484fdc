/*
 * The work done once when the editor starts without a photo session: the downloaded content's
 * folders are made ready.
 */
package helpers;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;

public final class StartupTasks {
    public static final StartupTasks INSTANCE = new StartupTasks();

    private StartupTasks() {
    }

    /** Does the start-up work, then runs onDone (when given). */
    public void run(@Nullable Runnable onDone) {
        DownloadFolderHelper.getFolderPath();
        if (onDone != null) {
            onDone.run();
        }
    }
}

/*
 * Receives the result of a banner file download and hands it to the UI thread as a success task or
 * a failure task. Both tasks share the handled flag, so a success task does nothing once either
 * task has already run for this callback.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import app.core.CloseableHolder;

import java.io.File;

import async.ResultCallback;

public class BannerDownloadCallback extends ResultCallback<File>
{
    public boolean handled;
    public final LauncherFragment fragment;
    public final CloseableHolder holder;

    public BannerDownloadCallback(LauncherFragment var1, CloseableHolder var2)
    {
        super();
        fragment = var1;
        holder = var2;
    }

    /**
     * Returns the value it stored, so a caller can set the flag and test it in one step.
     */
    public static boolean setHandled(BannerDownloadCallback var0, boolean var1)
    {
        var0.handled = var1;
        return var1;
    }

    public static boolean isHandled(BannerDownloadCallback var0)
    {
        return var0.handled;
    }

    @Override
    public void onSuccess(File file)
    {
        Globals.runOnUiThread(new BannerSuccessTask(this));
    }

    @Override
    public void onFailure(Throwable throwable)
    {
        Globals.runOnUiThread(new BannerFailureTask(this, throwable));
    }
}

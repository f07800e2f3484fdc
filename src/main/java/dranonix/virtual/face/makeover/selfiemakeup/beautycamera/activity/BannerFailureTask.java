/*
 * Runs on the UI thread after a banner download fails. It marks the shared callback handled, shows
 * an alert naming the banner and the error if the activity is still alive, and always closes the
 * holder.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import utility.ActivityUtils;

import banner.BannerInfo;

import w.dialogs.AlertDialog;

public class BannerFailureTask implements Runnable
{
    public final BannerDownloadCallback callback;
    public final Throwable error;

    public BannerFailureTask(BannerDownloadCallback var1, Throwable var2)
    {
        callback = var1;
        error = var2;
    }

    @Override
    public void run()
    {
        BannerDownloadCallback.setHandled(callback, true);
        if (ActivityUtils.isAlive(callback.fragment.getActivity()))
        {
            (new AlertDialog.Builder(callback.fragment.getActivity())).setMessage((new StringBuilder()).append("Error happens while downloading banner '").append(BannerInfo.getBannerName()).append("'\n").append(error).toString()).setPositiveButton(R.string.dialog_Ok, null).show();
        }
        // The holder is closed even when no dialog is shown, because the activity check guards
        // only the alert.
        callback.holder.close();
    }
}

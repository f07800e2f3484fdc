/*
 * Runs on the UI thread after a banner download succeeds, refreshing the launcher fragment's
 * banner and closing the callback's holder.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import utility.ActivityUtils;

public class BannerSuccessTask implements Runnable
{
    public final BannerDownloadCallback callback;

    public BannerSuccessTask(BannerDownloadCallback var1)
    {
        callback = var1;
    }

    @Override
    public void run()
    {
        if (!BannerDownloadCallback.isHandled(callback) && ActivityUtils.from(callback.fragment.getActivity()).isActive())
        {
            // Marking the callback handled first makes any later run of this task a no-op.
            BannerDownloadCallback.setHandled(callback, true);
            LauncherFragment.refreshBannerPresenter(callback.fragment);
            callback.holder.close();
        }
    }
}

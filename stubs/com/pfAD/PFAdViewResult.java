// Stand-in for the ad network's library (com.pfAD): the outcome of putting an ad into a view.
package com.pfAD;

public class PFAdViewResult {

    public enum ViewError {
        NO_ERROR,
        AD_NULL,
        AD_EXPIRED
    }

    public ViewError viewError = ViewError.NO_ERROR;
    /** The ad's view once bound; the network serves none here, so it stays null. */
    public android.view.View view;

    public android.view.View getView() {
        return view;
    }

    public ViewError getError() {
        return viewError;
    }

    public static PFAdViewResult newResult() {
        return new PFAdViewResult();
    }

    public PFAdViewResult withError(ViewError error) {
        viewError = error;
        return this;
    }
}

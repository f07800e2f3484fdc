package app.share.resultpage;

import java.util.List;

import ycl.livecore.model.Live;

/** A page that watches a live show and knows the products the show features. */
public interface LiveAudienceListener {
    /** Empty until the show's static info has loaded; never null. */
    List<Live.SkuItem> getSkuItems();
}

package app.share.resultpage;

/** Marks a page that watches a live show with the live camera (the post and audience pages). */
public interface LiveAudienceCallback {
}

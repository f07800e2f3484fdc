/*
 * Shows a small popup that lets the user continue a redirect url either with a library photo or
 * with the live camera, then closes itself. onCreate reads the url and a previous intent from the
 * launching intent. Both click handlers route on the url's first path segment and hand off to
 * ActionUrlHelper; they differ only in the mode they pass and in their fallback screen. A one-shot
 * layout listener places the popup next to a rectangle described by query parameters of the same
 * url, or centres it when those parameters are absent. Every exit, including a tap outside the
 * popup, goes through finishWithFadeOut.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IapUtils;

import java.util.List;

import dr.Preconditions2;
import kr.CollectionUtils;
import kr.DimenUtils;

import ob.LooksHelper;

/**
 * Lets the user open the redirect url either with a photo from the library or with the camera.
 */
public class ActionSelectActivity extends BaseFragmentActivity {

    /**
     * Finishes with no enter animation and a fast fade-out; overridePendingTransition has to
     * follow finish() directly to apply to this exit.
     */
    public final void finishWithFadeOut() {
        finish();
        overridePendingTransition(0, R.anim.fade_out_faster);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actionselect);

        Intent intent = getIntent();
        // Both values are read once here and shared by every listener below; a null or malformed
        // url only surfaces when a listener parses it, and there the exception is caught.
        final String redirectUrl = intent.getStringExtra("RedirectUrl");
        final Intent oldIntent = intent.getParcelableExtra("OldIntent");

        View itemPhotoLibrary = findViewById(R.id.itemPhotoLibrary);
        if (itemPhotoLibrary != null) {
            itemPhotoLibrary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each check compares the same first segment against a string resource and the
                    // first match wins; anything unmatched, including a url with no path, falls
                    // through to the plain photo library.
                    try {
                        Uri uri = Uri.parse(redirectUrl);
                        List<String> pathSegments = uri.getPathSegments();
                        if (!CollectionUtils.isEmpty(pathSegments) && getString(R.string.tryEffect).equals(pathSegments.get(0))) {
                            ActionUrlHelper.openTryEffect(ActionSelectActivity.this, uri, "Edit", oldIntent);
                        } else if (!CollectionUtils.isEmpty(pathSegments) && getString(R.string.tryMakeupCollection).equals(pathSegments.get(0))) {
                            // The collection id is stored before the screen opens; it is read with
                            // the lowercase guid key, while looks use Guid, and getQueryParameter
                            // is case-sensitive.
                            IapUtils.setMakeupCollectionGuid(uri.getQueryParameter("guid"));
                            ActionUrlHelper.openTryMakeupCollection(ActionSelectActivity.this, uri, "Edit", oldIntent);
                        } else if (!CollectionUtils.isEmpty(pathSegments) && getString(R.string.a_try_nft_look).equals(pathSegments.get(0))) {
                            // This route gets its mode as an editMode query parameter appended to
                            // the raw url string, not as a separate argument like the other
                            // routes.
                            ActionUrlHelper.openTryNftLook(ActionSelectActivity.this, Uri.parse(redirectUrl + "&editMode=Edit"), oldIntent);
                        } else {
                            if (!CollectionUtils.isEmpty(pathSegments) && getString(R.string.a_trylooks).equals(pathSegments.get(0))) {
                                LooksHelper.setLookGuid(uri.getQueryParameter("Guid"));
                            }
                            ActionUrlHelper.openPhotoLibrary(ActionSelectActivity.this, uri, oldIntent);
                        }
                    } catch (Throwable e) {
                        Log.e("ActionSelectActivity", "", e);
                    } finally {
                        ActionSelectActivity.finishActivity(ActionSelectActivity.this);
                    }
                }
            });
        }

        View itemTakePhoto = findViewById(R.id.itemTakePhoto);
        if (itemTakePhoto != null) {
            itemTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse(redirectUrl);
                        List<String> pathSegments = uri.getPathSegments();
                        if (!CollectionUtils.isEmpty(pathSegments) && getString(R.string.tryEffect).equals(pathSegments.get(0))) {
                            // Same routing as the library button, but with Live mode and the live
                            // camera as the fallback; both handlers must be kept in step when a
                            // route is added.
                            ActionUrlHelper.openTryEffect(ActionSelectActivity.this, uri, "Live", oldIntent);
                        } else if (!CollectionUtils.isEmpty(pathSegments) && getString(R.string.tryMakeupCollection).equals(pathSegments.get(0))) {
                            IapUtils.setMakeupCollectionGuid(uri.getQueryParameter("guid"));
                            ActionUrlHelper.openTryMakeupCollection(ActionSelectActivity.this, uri, "Live", oldIntent);
                        } else if (!CollectionUtils.isEmpty(pathSegments) && getString(R.string.a_try_nft_look).equals(pathSegments.get(0))) {
                            ActionUrlHelper.openTryNftLook(ActionSelectActivity.this, Uri.parse(redirectUrl + "&editMode=Live"), oldIntent);
                        } else {
                            if (!CollectionUtils.isEmpty(pathSegments) && getString(R.string.a_trylooks).equals(pathSegments.get(0))) {
                                LooksHelper.setLookGuid(uri.getQueryParameter("Guid"));
                            }
                            ActionUrlHelper.openLiveCamera(ActionSelectActivity.this, uri, oldIntent);
                        }
                    } catch (Throwable e) {
                        Log.e("ActionSelectActivity", "", e);
                    } finally {
                        ActionSelectActivity.finishActivity(ActionSelectActivity.this);
                    }
                }
            });
        }

        final View wrapPhotoView = findViewById(R.id.item_wrap_photo);
        if (wrapPhotoView != null) {
            wrapPhotoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the positioning run once, on the first
                    // layout, when the popup's width and height have been measured.
                    wrapPhotoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    try
                    {
                        Uri uri = Uri.parse(redirectUrl);
                        // A missing or non-numeric parameter throws here and sends control to the
                        // centring fallback below.
                        int ptX = Integer.parseInt(Preconditions2.checkNotNull(uri.getQueryParameter("_tryItPositionX")));
                        int ptY = Integer.parseInt(Preconditions2.checkNotNull(uri.getQueryParameter("_tryItPositionY")));
                        int width = Integer.parseInt(Preconditions2.checkNotNull(uri.getQueryParameter("_tryItWidth")));
                        int height = Integer.parseInt(Preconditions2.checkNotNull(uri.getQueryParameter("_tryItHeight")));
                        View v = wrapPhotoView;
                        // Centres the popup horizontally over the target: ptX 100, width 200 and a
                        // 300-pixel-wide popup give x = 100 + 100 - 150 = 50; integer division
                        // drops odd halves.
                        int x = ptX + width / 2 - v.getWidth() / 2;
                        // First tries to place the popup above the target with a small gap: ptY
                        // 500 and a popup height of 120 give y = 380 minus the gap.
                        int y = ptY - v.getHeight() - DimenUtils.getDimensionPixelSize(R.dimen.t2dp);
                        // A negative y means the popup would leave the top of the window, so it
                        // moves below the target instead and gets the rotated background.
                        if (y >=0 ) {
                            //show on top
                            v.setX(x);
                            v.setY(y);
                        } else {
                            //show on bottom
                            v.setBackgroundResource(R.drawable.bg_actionselect_rotate);

                            v.setX(x);
                            // Below placement starts under the target's bottom edge: ptY 80 with
                            // height 60 gives y = 140 plus the gap.
                            y = ptY + height + DimenUtils.getDimensionPixelSize(R.dimen.t2dp);
                            v.setY(y);
                        }

                    }
                    catch (Exception e)
                    {
                        // The fallback centres the popup on the whole display: a 1080-pixel-wide
                        // display and a 300-pixel popup give x = 390.
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        View v = wrapPhotoView;
                        v.setBackgroundResource(R.drawable.bg_actionselect);
                        v.setX((dm.widthPixels - v.getWidth()) / 2.0f);
                        v.setY((dm.heightPixels - v.getHeight()) / 2.0f);
                    }
                }
            });
        }

        View itemOutside = findViewById(R.id.itemOutside);
        if (itemOutside != null) {
            itemOutside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the area outside the popup dismisses it without opening anything.
                    ActionSelectActivity.finishActivity(ActionSelectActivity.this);
                }
            });
        }
    }

    /**
     * Static entry used by the listeners; it delegates to finishWithFadeOut so every close gets
     * the same animation.
     */
    public static void finishActivity(ActionSelectActivity activity) {
        activity.finishWithFadeOut();
    }
}

/*
 * Shows one saved acne record as a three-page viewer (left, front and right face) with per-page
 * grades, the capture time and a delete action. onCreate binds the views, fills the grades and
 * starts three Glide loads. Each load fills one slot of bitmaps, and the viewer only shows
 * currentPage and sets the arrows once all three slots are filled. Arrows and horizontal flings
 * move currentPage and keep the arrows and grade views in step. Delete first refreshes uid from
 * today's stored records. It then removes the record locally when it has no uid, or sends a server
 * request otherwise.
 */
package app.acne;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.torletro.beautycircle.model.network.NetworkUser;
import com.torletro.beautycircle.utility.AccountManager;
import com.pf.common.utility.PromisedTask;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.AcneCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneDaily;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;

import app.ui.CameraHostActivity;

import java.io.File;
import java.util.Date;
import java.util.TreeMap;

import util.Timeouts;
import util.DateTimeUtils;

import w.LoadingCircleView;
import w.dialogs.AlertDialog;

import common.AppContextProvider;
import handlers.ErrorHandler;
import ui.BlushPanel;

public class AcneDetailDialog extends BlushPanel implements DialogInterface.OnShowListener {
    public final Activity activity;
    public final AcneDaily.AcneRecord record;
    public final CameraHostActivity callback;
    public View backButton;
    public View deleteButton;
    public ImageView detailImage;
    public LoadingCircleView loadingCircle;
    public View nextButton;
    public View previousButton;
    public TextView timeText;
    public View gradeTipView;
    public TextView gradeTextSample;
    public GestureDetector gestureDetector;
    /**
     * Only the delete button's listener goes through presenter.wrap; the other buttons get their
     * listeners directly.
     */
    public final Timeouts presenter = new Timeouts();
    /**
     * Indexed by AcneDaily.Score ordinal in updateGradeViews; the slots stay null until onCreate
     * builds them from AcneCameraCtrl.skinCareRegionIds.
     */
    public final AcneDaily.GradeView[] gradeViews = new AcneDaily.GradeView[4];
    /**
     * Slot 0 holds the left, 1 the front and 2 the right result image, filled asynchronously by
     * loadImage; the length of 3 also bounds paging.
     */
    public final Bitmap[] bitmaps = new Bitmap[3];
    /**
     * The default of 1 (front) is always replaced by the constructor's imageIndex, which is not
     * range-checked; paging assumes 0 to 2.
     */
    public int currentPage = 1;
    /**
     * Set true after a local delete, or as soon as a server delete request is sent; read through
     * isDataChanged.
     */
    public boolean dataChanged;

    public AcneDetailDialog(
            @NonNull Activity activity,
            @NonNull CameraHostActivity callback,
            @NonNull AcneDaily.AcneRecord record,
            int imageIndex) {
        super(activity, R.layout.dialog_acne_detail);
        this.activity = activity;
        this.record = record;
        this.callback = callback;
        this.currentPage = imageIndex;
    }

    /**
     * Anchors the tip at the horizontal center and top edge of gradeTipView in window coordinates,
     * e.g. a view at x=100, y=500 with width 40 gives the anchor (120, 500).
     */
    private void showGradeTip(View v) {
        int[] location = new int[2];
        gradeTipView.getLocationInWindow(location);
        new AcneGeaTipDialog(activity, location[0] + gradeTipView.getWidth() / 2, location[1]).show();
    }

    /**
     * Deletes the record's original and thumbnail image files from storage.
     */
    public final void deleteRecordFiles(AcneDaily.AcneRecord record) {
        if (record == null) {
            return;
        }
        // Each path goes through deleteFile, which skips files that do not exist; the three
        // result-image paths are not deleted here.
        deleteFile(record.frontFaceOriImg);
        deleteFile(record.leftFaceOriImg);
        deleteFile(record.rightFaceOriImg);
        deleteFile(record.frontFaceThumbnail);
        deleteFile(record.leftFaceThumbnail);
        deleteFile(record.rightFaceThumbnail);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @SuppressLint("CheckResult")
    public final void loadImage(final int index, String key) {
        loadingCircle.startLoading();
        Glide.with(activity)
                .asBitmap()
                .load(key)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        bitmaps[index] = resource;
                        if (bitmaps[0] != null && bitmaps[1] != null && bitmaps[2] != null) {
                            // Shows the current page, not the image that just arrived, since the
                            // three loads can finish in any order.
                            detailImage.setImageBitmap(bitmaps[currentPage]);
                            // The first page hides the previous arrow and the last page hides the
                            // next arrow; page 1 shows both.
                            switch (currentPage) {
                                case 0:
                                    previousButton.setVisibility(View.INVISIBLE);
                                    nextButton.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    previousButton.setVisibility(View.VISIBLE);
                                    nextButton.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    previousButton.setVisibility(View.VISIBLE);
                                    nextButton.setVisibility(View.INVISIBLE);
                                    break;
                            }
                            loadingCircle.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                    }
                });
    }

    /**
     * Moves forward one page. At page 2 the increment gives 3, and updateGradeViews then matches
     * no case and refreshes only GEA before the page is clamped back to 2.
     */
    public final void showNextImage() {
        currentPage++;
        updateGradeViews();
        if (currentPage < bitmaps.length) {
            previousButton.setVisibility(View.VISIBLE);
            detailImage.setImageBitmap(bitmaps[currentPage]);
        } else {
            currentPage = bitmaps.length - 1;
        }

        // Next-arrow visibility is derived from the page after clamping, so the last page always
        // ends with it hidden.
        if (currentPage == bitmaps.length - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves back one page. From page 0 the decrement to -1 is undone, and grades and image are
     * left as they were.
     */
    public final void showPreviousImage() {
        currentPage--;
        if (currentPage >= 0) {
            updateGradeViews();
            nextButton.setVisibility(View.VISIBLE);
            detailImage.setImageBitmap(bitmaps[currentPage]);
        } else {
            currentPage = 0;
        }

        if (currentPage == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
    }

    // Page 0 shows the left face, 1 the front face, 2 the right face.
    public final void updateGradeViews() {
        // The GEA grade belongs to the whole record and is set for every page; the other three
        // come from the face side matching currentPage.
        gradeViews[AcneDaily.Score.GEA.ordinal()].setScore(record.geaGrade);
        switch (currentPage) {
            case 0:
                gradeViews[AcneDaily.Score.PIMPLE.ordinal()].setScore(record.leftFacePimple);
                gradeViews[AcneDaily.Score.BLACKHEAD.ordinal()].setScore(record.leftFaceBlackhead);
                gradeViews[AcneDaily.Score.PIGMENTEDMARK.ordinal()].setScore(record.leftFacePigmentedMark);
                break;
            case 1:
                gradeViews[AcneDaily.Score.PIMPLE.ordinal()].setScore(record.frontFacePimple);
                gradeViews[AcneDaily.Score.BLACKHEAD.ordinal()].setScore(record.frontFaceBlackhead);
                gradeViews[AcneDaily.Score.PIGMENTEDMARK.ordinal()].setScore(record.frontFacePigmentedMark);
                break;
            case 2:
                gradeViews[AcneDaily.Score.PIMPLE.ordinal()].setScore(record.rightFacePimple);
                gradeViews[AcneDaily.Score.BLACKHEAD.ordinal()].setScore(record.rightFaceBlackhead);
                gradeViews[AcneDaily.Score.PIGMENTEDMARK.ordinal()].setScore(record.rightFacePigmentedMark);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before updateGradeViews and loadImage touch them, which is why the image
        // loads come last.
        super.onCreate(savedInstanceState);
        this.backButton = findViewById(R.id.backBtn);
        this.deleteButton = findViewById(R.id.deleteBtn);
        detailImage = findViewById(R.id.detail_image);
        // The lambda reads gestureDetector at touch time, so creating it further down in this
        // method is early enough.
        detailImage.setOnTouchListener((v, e) -> onImageTouch(v, e));

        loadingCircle = findViewById(R.id.acneDetailLoadingCircle);
        previousButton = findViewById(R.id.switchPrevious);
        nextButton = findViewById(R.id.switchNext);


        for (int i = 0; i < gradeViews.length; i++) {
            // The first grade view is built with true and the rest with false.
            gradeViews[i] = new AcneDaily.GradeView(findViewById(AcneCameraCtrl.SCORE_VIEW_IDS[i]), i == 0);
        }

        gradeTextSample = findViewById(R.id.gradeTextSample);
        AcneCameraCtrl.setScoreText(gradeTextSample);
        // The sample's text size after its first layout is copied to every grade view; the
        // listener removes itself first, so this runs once.
        gradeTextSample.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                gradeTextSample.removeOnLayoutChangeListener(this);
                float textSize = gradeTextSample.getTextSize();
                for (AcneDaily.GradeView gv : gradeViews) {
                    gv.setTextSize(textSize);
                }
            }
        });
        backButton.setOnClickListener(v -> onBackClick(v));
        deleteButton.setOnClickListener(presenter.wrap(deleteClickListener));
        previousButton.setOnClickListener(v -> onPreviousClick(v));
        nextButton.setOnClickListener(v -> onNextClick(v));

        timeText = findViewById(R.id.acneDetailTime);
        // Date and time of record.date, joined by one space.
        String datetime = DateTimeUtils.formatDate(record.date) + " " + DateTimeUtils.formatTime(record.date);
        timeText.setText(datetime);
        gradeTipView = findViewById(R.id.gradeTip);
        gradeTipView.setOnClickListener(v -> showGradeTip(v));

        updateGradeViews();

        gestureDetector = new GestureDetector(activity, gestureListener);

        // Slot order matches the page order used by updateGradeViews and the arrow logic.
        loadImage(0, record.leftFaceResultImg);
        loadImage(1, record.frontFaceResultImg);
        loadImage(2, record.rightFaceResultImg);
    }

    /**
     * Asks for confirmation, then reloads the records for the 1-day period to pick up the record's
     * server uid before choosing how to delete.
     */
    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(getHostActivity()).withDefaultStyle()
                    .setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AcneDaily.getRecords(SkinCareDaily.Period.TITLE_1D).subscribe(new io.reactivex.functions.Consumer<TreeMap<Date, AcneDaily.AcneRecord>>() {
                                @Override
                                public void accept(TreeMap<Date, AcneDaily.AcneRecord> acneRecordTreeMap) throws Exception {
                                    // Matched by the record's Date key; when no stored record
                                    // matches, record.uid keeps its current value.
                                    AcneDaily.AcneRecord tempRecord = acneRecordTreeMap.get(record.date);
                                    if (!acneRecordTreeMap.isEmpty() && tempRecord != null) {
                                        record.uid = tempRecord.uid;
                                    }

                                    // No uid means the record was never synced, so it is deleted
                                    // locally. Otherwise the server route needs a network
                                    // connection.
                                    if (TextUtils.isEmpty(record.uid)) {
                                        // Not synced to the server: delete locally only
                                        deleteRecordFiles(record);
                                        // The paths are cleared after the files are removed. The
                                        // record is then marked deleted, updated, saved and
                                        // removed from AcneDaily in that order before the dialog
                                        // closes.
                                        record.frontFaceOriImg = "";
                                        record.frontFaceThumbnail = "";
                                        record.frontFaceResultImg = "";
                                        record.leftFaceOriImg = "";
                                        record.leftFaceThumbnail = "";
                                        record.leftFaceResultImg = "";
                                        record.rightFaceOriImg = "";
                                        record.rightFaceThumbnail = "";
                                        record.rightFaceResultImg = "";

                                        record.isDeleted = true;
                                        AcneDaily.updateRecord(record);
                                        AcneDaily.saveRecords();
                                        AcneDaily.removeRecord(record);
                                        dataChanged = true;
                                        dismiss();
                                    } else if (!com.pf.common.utility.NetworkUtils.isAvailable(AppContextProvider.getContext())) {
                                        new AlertDialog.Builder(getHostActivity())
                                                .withDefaultStyle()
                                                .setPositiveButton(R.string.dialog_Ok, null)
                                                .setMessage(R.string.network_not_available)
                                                .show();
                                    } else {
                                        // Local files are not removed on this route. dataChanged
                                        // is set as soon as the request is sent, while dismissal
                                        // waits for the request's onDone.
                                        sendDeleteRequest(record.uid);
                                        dataChanged = true;
                                    }
                                }
                            }, ErrorHandler.DEFAULT);
                        }
                    }).setNegativeButton(R.string.common_Cancel, null)
                    .setMessage(R.string.delete_acne_photo).show();
        }
    };

    public final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the sign of the horizontal velocity counts: a leftward fling (negative) moves
            // to the next page and a rightward one to the previous page. Zero velocity changes
            // nothing.
            if (velocityX < 0) {
                showNextImage();
            } else if (velocityX > 0) {
                showPreviousImage();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    };

    /**
     * Sends the uid with the account token and the type "Acne". The dialog closes only on success;
     * on error it stays open.
     */
    public final void sendDeleteRequest(String uid) {
        NetworkUser.deleteRecord(
                AccountManager.accountToken(), "Acne", uid)
                .done(new PromisedTask.Callback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        dismiss();
                    }

                    @Override
                    public void onError(int error) {
                        super.onError(error);
                    }
                });
    }

    /**
     * Files that do not exist are skipped, and the result of delete is ignored, so a failed
     * deletion passes silently.
     */
    public final void deleteFile(@NonNull String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Always returns true, so the image keeps receiving the rest of each gesture, whatever the
     * detector reports.
     */
    private boolean onImageTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void onBackClick(View v) {
        dismiss();
    }

    private void onPreviousClick(View v) {
        showPreviousImage();
    }

    private void onNextClick(View v) {
        showNextImage();
    }

    public AcneDaily.AcneRecord getRecord() {
        return record;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
}

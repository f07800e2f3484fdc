/*
 * Shows one skin record's photo with its score for the chosen ring. The delete button runs
 * SkinCareDaily.deletePhotos off the main thread; when that returns, it sets recordDeleted and
 * dismisses. Callers read isRecordDeleted after dismissal.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.ui.DisposableHost;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;

import errors.ErrorHandler;

/**
 * One skin record's photo, large, with the record's score for the chosen ring and a button that
 * deletes the photo (the record stays); isRecordDeleted then tells the screen to reload.
 */
public class PhotoDetailDialog extends Dialog {
    private boolean recordDeleted;

    public PhotoDetailDialog(Activity activity, SkinCareDaily.SkinRecord record, DisposableHost host,
            SkinCareDaily.Score score) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView photo = new ImageView(activity);
        photo.setAdjustViewBounds(true);
        // Glide loads record.originalUrl into the view asynchronously, so the photo may appear
        // after the dialog shows.
        Glide.with(activity).load(record.originalUrl).into(photo);
        content.addView(photo);
        TextView scoreText = new TextView(activity);
        scoreText.setText(String.valueOf(scoreOf(record, score)));
        content.addView(scoreText);
        Button delete = new Button(activity);
        delete.setText(R.string.skin_care_photo_delete);
        // The subscription goes to the host, which can dispose it. If it is disposed before the
        // delete finishes, neither callback runs, the flag stays false and the dialog stays open.
        delete.setOnClickListener(view -> host.addDisposable(io.reactivex.Single.fromCallable(() -> {
            SkinCareDaily.deletePhotos(record);
            return Boolean.TRUE;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(done -> {
            // Reached only when deletePhotos returns without throwing; a failure goes to
            // ErrorHandler.DEFAULT, leaving the flag false and the dialog showing.
            recordDeleted = true;
            dismiss();
        }, ErrorHandler.DEFAULT)));
        content.addView(delete);
        setContentView(content);
    }

    private static int scoreOf(SkinCareDaily.SkinRecord record, SkinCareDaily.Score score) {
        // A null score counts as ALL, so it takes the default branch and shows totalScore, as ALL
        // does. For example, WRINKLE shows record.wrinkle.
        switch (score == null ? SkinCareDaily.Score.ALL : score) {
            case SPOT:
                return record.spot;
            case WRINKLE:
                return record.wrinkle;
            case TEXTURE:
                return record.texture;
            case DARK_CIRCLE:
                return record.darkCircle;
            default:
                return record.totalScore;
        }
    }

    /** Whether the photo was deleted while the dialog showed. */
    public boolean isRecordDeleted() {
        return recordDeleted;
    }
}

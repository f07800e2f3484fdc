/*
 * Shows the acne camera tutorial with two frame animations, read from the popup/left and
 * popup/right folders under the download root, and a button that closes it.
 */
package app.acne;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ui.BlushPanel;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.AcneCameraCtrl;

public class AcneTutorialDialog extends BlushPanel{
    public View getStartButton;
    public ImageView leftAnimation;
    public ImageView rightAnimation;
    /**
     * Both paths are built once, when the class is loaded, from DownloadFolderHelper's root
     * folder.
     */
    public static final String leftAnimationPath = DownloadFolderHelper.getRootFolder() + "/popup/left";
    public static final String rightAnimationPath = DownloadFolderHelper.getRootFolder() + "/popup/right";

    public AcneTutorialDialog(Activity owner) {
        super(owner, R.layout.dialog_acne_cam_tutorial);
    }

    public final void bindViews() {
        getStartButton = findViewById(R.id.acneGetStartBtn);
        getStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        leftAnimation = findViewById(R.id.leftAnimation);
        rightAnimation = findViewById(R.id.rightAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run first, because the animation loader receives the two image views it
        // finds. Both animations use the same arguments, false and 250.
        this.bindViews();
        AcneCameraCtrl.loadAnimationDrawable(leftAnimation, leftAnimationPath, false, 250);
        AcneCameraCtrl.loadAnimationDrawable(rightAnimation, rightAnimationPath, false, 250);
    }
}

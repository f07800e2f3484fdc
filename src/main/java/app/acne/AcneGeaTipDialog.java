/*
 * Shows a tip bubble for the GEA grade, placed from an anchor point in window coordinates, and
 * closes it when the background around the bubble is tapped.
 */
package app.acne;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import ui.BlushPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import util.DimenUtils;

public class AcneGeaTipDialog extends BlushPanel{
    public final int anchorX;
    public final int anchorY;
    public final int bubbleWidth;
    public final int indicatorOffset;
    public View tipBubble;
    public View tipBubbleIndicator;
    public View tipBubbleBackground;

    public AcneGeaTipDialog(Activity activity,int anchorX, int anchorY) {
        super(activity,R.layout.dialog_acne_gea_tip_bubble);
        this.bubbleWidth = DimenUtils.getPixelSize(R.dimen.t128dp);
        this.indicatorOffset = DimenUtils.getPixelSize(R.dimen.t39dp);
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipBubble = findViewById(R.id.tipBubble);
        // The bubble moves up from anchorY by bubbleWidth, and the indicator moves to anchorX
        // minus indicatorOffset. For example, if R.dimen.t128dp resolves to 256 px and anchorY is
        // 500, translationY is 244.
        tipBubble.setTranslationY((float)(anchorY - bubbleWidth));
        tipBubbleIndicator = findViewById(R.id.tipBubbleIndicator);
        tipBubbleIndicator.setTranslationX((float)(anchorX - indicatorOffset));
        tipBubbleBackground = findViewById(R.id.tipBubbleBackground);
        tipBubbleBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}

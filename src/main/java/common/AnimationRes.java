/*
 * Each constant holds the resource id of the R.anim entry of the same name, and the private
 * constructor stops instances.
 */
package common;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The animations of the cloud-album screens. */
public final class AnimationRes {
    private AnimationRes() {
    }

    public static final int bc_fade_in_short = R.anim.bc_fade_in_short;
    public static final int bc_fade_out_short = R.anim.bc_fade_out_short;
}

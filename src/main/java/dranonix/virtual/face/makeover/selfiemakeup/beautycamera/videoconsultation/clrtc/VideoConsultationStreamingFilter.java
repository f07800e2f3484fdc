/*
 * The camera frames' way into the consultation call's video: each rendered frame is the one that
 * the call's stream sends next. On the video-call stand-in no peer takes the stream, so the frames
 * go no further.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc;

import androidx.annotation.Nullable;

import com.torletro.clgpuimage.FrameRenderer;

public class VideoConsultationStreamingFilter implements FrameRenderer.Listener<FrameRenderer.Frame> {
    @Nullable
    private volatile FrameRenderer.Frame nextFrame;

    @Override
    public void onFrame(FrameRenderer.Frame frame) {
        nextFrame = frame;
    }
}

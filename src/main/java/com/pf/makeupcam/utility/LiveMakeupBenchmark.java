package com.pf.makeupcam.utility;

import android.hardware.Camera;

import androidx.annotation.Nullable;

import com.pf.pfcamera.PfCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the live camera's preview size among the encoding profiles that the camera supports:
 * by a measured frame rate (the rate scales with the pixels per frame, and the largest profile
 * that keeps the target rate wins), or by the screen (the profiles that fit it).
 */
public final class LiveMakeupBenchmark {
    /** The frame rate that a measured benchmark has to reach. */
    public static final float DEFAULT_TARGET_FPS = 24.0f;

    private LiveMakeupBenchmark() {
    }

    /** The preview sizes that the live camera records at, smallest first, with their bit rates. */
    public enum EncodingProfile {
        VGA(640, 480, 2_000_000),
        HD(1280, 720, 5_000_000),
        FULL_HD(1920, 1080, 10_000_000);

        public final int width;
        public final int height;
        public final int bitRate;

        EncodingProfile(int width, int height, int bitRate) {
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
        }

        int pixels() {
            return width * height;
        }
    }

    /** The chosen size, the frame rate expected at it (0 when not estimated) and its bit rate. */
    public static final class Result {
        public final PfCamera.PreviewSize size;
        public final float estimatedFps;
        public final float fps;
        public final int bitRate;

        public Result(PfCamera.PreviewSize size, float estimatedFps, int bitRate) {
            this.size = size;
            this.estimatedFps = estimatedFps;
            this.fps = estimatedFps;
            this.bitRate = bitRate;
        }
    }

    /** By a benchmark that ran at {@code fps} on frames of {@code pixels}, scaled by {@code scale}, for 24 fps. */
    public static Result fromBenchmark(List<Camera.Size> sizes, float fps, int pixels, float scale) {
        float scaledPixels = pixels / (scale > 0 ? scale : 1.0f);
        return selectByBenchmark(sizes, fps, (int) scaledPixels, DEFAULT_TARGET_FPS);
    }

    /** The largest supported profile whose expected rate reaches {@code targetFps}; else the smallest supported. */
    public static Result selectByBenchmark(List<Camera.Size> sizes, float fps, int pixels, float targetFps) {
        List<EncodingProfile> supported = supported(sizes);
        if (supported.isEmpty()) {
            return fallback(sizes);
        }
        EncodingProfile chosen = supported.get(0);
        for (EncodingProfile profile : supported) {
            if (expectedFps(fps, pixels, profile) >= targetFps) {
                chosen = profile;
            }
        }
        return result(chosen, expectedFps(fps, pixels, chosen));
    }

    /** By the screen: among the supported profiles that fit it, the largest or else the smallest. */
    public static Result selectBySize(List<Camera.Size> sizes, int width, int height, boolean preferHighResolution) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        List<EncodingProfile> fitting = new ArrayList<>();
        for (EncodingProfile profile : supported(sizes)) {
            if (profile.width <= longSide && profile.height <= shortSide) {
                fitting.add(profile);
            }
        }
        if (fitting.isEmpty()) {
            List<EncodingProfile> supported = supported(sizes);
            return supported.isEmpty() ? fallback(sizes) : result(supported.get(0), 0);
        }
        return result(fitting.get(preferHighResolution ? fitting.size() - 1 : 0), 0);
    }

    /** Among all profiles, by a measurement of {@code fps} on frames of {@code pixels}, for 24 fps. */
    static Result bestProfile(float fps, float pixels) {
        EncodingProfile chosen = EncodingProfile.values()[0];
        for (EncodingProfile profile : EncodingProfile.values()) {
            if (fps * pixels / profile.pixels() >= DEFAULT_TARGET_FPS) {
                chosen = profile;
            }
        }
        return result(chosen, fps * pixels / chosen.pixels());
    }

    private static float expectedFps(float fps, int pixels, EncodingProfile profile) {
        return fps * pixels / profile.pixels();
    }

    private static List<EncodingProfile> supported(@Nullable List<Camera.Size> sizes) {
        List<EncodingProfile> supported = new ArrayList<>();
        if (sizes == null) {
            return supported;
        }
        for (EncodingProfile profile : EncodingProfile.values()) {
            for (Camera.Size size : sizes) {
                if (size.width == profile.width && size.height == profile.height) {
                    supported.add(profile);
                    break;
                }
            }
        }
        return supported;
    }

    private static Result result(EncodingProfile profile, float fps) {
        return new Result(new PfCamera.PreviewSize(profile.width, profile.height), fps, profile.bitRate);
    }

    /** No profile is supported: the camera's first size, at the smallest profile's bit rate. */
    private static Result fallback(@Nullable List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return result(EncodingProfile.VGA, 0);
        }
        Camera.Size first = sizes.get(0);
        return new Result(new PfCamera.PreviewSize(first.width, first.height), 0, EncodingProfile.VGA.bitRate);
    }
}

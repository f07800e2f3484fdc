package com.pf.ymk.model;

/**
 * The features as the analytics events name them.
 */
public final class YMKFeatures {
    private YMKFeatures() {
    }

    /** A feature that an event reports, with the name that the event logs for it. */
    public enum EventFeature {
        AllWrinkle("all_wrinkle"),
        Animation("animation"),
        Background("background"),
        BlemishRemoval("blemish_removal"),
        Blush("blush"),
        BodyTuner("body_tuner"),
        BrowReshape("brow_reshape"),
        ChinLength("chin_length"),
        ChinReshaper("chin_reshaper"),
        ChinReshaperLeft("chin_reshaper_left"),
        ChinReshaperRight("chin_reshaper_right"),
        Concealer("concealer"),
        DarkCircle("dark_circle"),
        EyeAngle("eye_angle"),
        EyeBagRemoval("eye_bag_removal"),
        EyeColor("eye_color"),
        EyeDistance("eye_distance"),
        EyeEnlarger("eye_enlarger"),
        EyeHeight("eye_height"),
        EyeLeft("eye_left"),
        EyeLiner("eye_liner"),
        EyeRight("eye_right"),
        EyeShadow("eye_shadow"),
        EyeSparkle("eye_sparkle"),
        EyeWidth("eye_width"),
        EyeWrinkles("eye_wrinkles"),
        Eyebrows("eyebrows"),
        Eyelashes("eyelashes"),
        FaceContourPattern("face_contour_pattern"),
        FaceCheekbone("face_cheekbone"),
        FaceForehead("face_forehead"),
        FaceJaw("face_jaw"),
        FaceHighlight("face_highlight"),
        FaceReshaper("face_reshaper"),
        FaceReshaperLeft("face_reshaper_left"),
        FaceReshaperRight("face_reshaper_right"),
        FaceWidth("face_width"),
        FakeEyelashes("fake_eyelashes"),
        ForeheadLines("forehead_lines"),
        Foundation("foundation"),
        HairDye("hair_dye"),
        LipArt("lip_art"),
        LipColor("lip_color"),
        LipHeight("lip_height"),
        LipHeightLower("lip_height_lower"),
        LipHeightUpper("lip_height_upper"),
        LipPeak("lip_peak"),
        LipPlumper("lip_plumper"),
        LipReshape("lip_reshape"),
        LipSize("lip_size"),
        LipWidth("lip_width"),
        Looks("looks"),
        NasolabialFolds("nasolabial_folds"),
        NoseBridge("nose_bridge"),
        NoseEnhance("nose_enhance"),
        NoseLength("nose_length"),
        NoseSize("nose_size"),
        NoseTip("nose_tip"),
        NoseWidth("nose_width"),
        NoseWing("nose_wing"),
        PoreRemoval("pore_removal"),
        RednessRemoval("redness_removal"),
        ShineRemoval("shine_removal"),
        SkinSmoothener("skin_smoothener"),
        Smile("smile"),
        TeethWhitener("teeth_whitener"),
        UnevenSkintone("uneven_skintone"),
        Wig("wig");

        private final String name;

        EventFeature(String name) {
            this.name = name;
        }

        /** The name that the events log for the feature. */
        public String getName() {
            return name;
        }

        /** The feature's name in the live camera's feature-room events: the same name as {@link #getName()}. */
        public String getLiveCamFeatureName() {
            return name;
        }

        /** The feature's name in the feature-click event: the same name as {@link #getName()}. */
        public String getFeatureName() {
            return name;
        }
    }
}

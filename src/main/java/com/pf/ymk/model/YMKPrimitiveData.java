package com.pf.ymk.model;

import androidx.annotation.NonNull;

import java.util.Objects;

/** The makeup data model: patterns (the shapes a feature draws) and lipstick finishes. */
public final class YMKPrimitiveData {

    private YMKPrimitiveData() {
    }

    /** Lipstick finishes. */
    public enum LipstickType {
        NONE,
        GLOSS,
        HOLOGRAPHIC,
        THICK,
        BRIGHT;

        /** The finish's id, as colour data and templates name it: its name in lower case. */
        public String getId() {
            return name().toLowerCase(java.util.Locale.US);
        }

        /** The finish of an id; NONE for any other text. */
        public static LipstickType fromId(String id) {
            for (LipstickType type : values()) {
                if (type.getId().equals(id)) {
                    return type;
                }
            }
            return NONE;
        }

        /** The picture of the finish that a colour swatch is tinted over; none for NONE. */
        public String getImageUrl() {
            return this == NONE ? "" : "file:///android_asset/lipstick/" + getId() + ".png";
        }

        /** The finish's key, as colour data names it: its id. */
        public String getKey() {
            return getId();
        }

        /** The finish of a key (fromId); NONE for any other text. */
        public static LipstickType fromKey(String key) {
            return fromId(key);
        }

        /** Whether the colour picker may change the finish's colours: every finish but NONE has colours. */
        public boolean isColorAdjustable() {
            return this != NONE;
        }

        /** Whether the picker may change the finish's texture (gloss, shimmer): the glossy and holographic finishes. */
        public boolean isTextureAdjustable() {
            return this == GLOSS || this == HOLOGRAPHIC;
        }

        /** Whether the finish is glossy (gloss, bright). */
        public boolean hasGloss() {
            return this == GLOSS || this == BRIGHT;
        }
    }

    /** A pattern's identity: its guid and its shown name. */
    public static final class PatternInfo {
        private final String guid;
        private final String name;
        private final String thumbnail;
        private final boolean hot;

        public PatternInfo(@NonNull String guid, @NonNull String name) {
            this(guid, name, "", false);
        }

        /**
         * thumbnail: the path or address of the pattern's picture, "" when it has none; hot: the
         * pattern is marked as a premium favourite.
         */
        public PatternInfo(@NonNull String guid, @NonNull String name, @NonNull String thumbnail, boolean hot) {
            this.guid = guid;
            this.name = name;
            this.thumbnail = thumbnail;
            this.hot = hot;
        }

        public boolean isHot() {
            return hot;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getGuid() {
            return guid;
        }

        public String getName() {
            return name;
        }
    }

    /** Whether the finish with this id has a mask that a swatch is tinted over (every finish but NONE). */
    public static boolean supportsMask(String typeId) {
        return LipstickType.fromId(typeId) != LipstickType.NONE;
    }

    /**
     * One pattern of a feature (an eyeliner shape, a lip-art stencil, ...); a palette row shows it
     * as its data set: its guid as the id, its picture as the thumbnail.
     */
    public static class Pattern extends EyelashDataSet {
        /** No pattern: the feature draws nothing. */
        public static final Pattern NONE = new Pattern(BeautyMode.UNDEFINED, new PatternInfo("", ""));
        /** The patterns of a lip-art template: lip art drawn alone, or laid over the lipstick worn. */
        public static final Pattern LIP_ART_DEFAULT = new Pattern(BeautyMode.LIP_ART, new PatternInfo("lip_art_default", ""));
        public static final Pattern LIP_ART_OVERLAY = new Pattern(BeautyMode.LIP_ART, new PatternInfo("lip_art_overlay", ""));

        private final BeautyMode beautyMode;
        private final PatternInfo info;
        private final LipstickType lipstickType;

        public Pattern(@NonNull BeautyMode beautyMode, @NonNull PatternInfo info) {
            this(beautyMode, info, LipstickType.NONE);
        }

        /** A lipstick pattern of the given finish. */
        public Pattern(@NonNull BeautyMode beautyMode, @NonNull PatternInfo info, @NonNull LipstickType lipstickType) {
            super(info.getGuid(), info.getThumbnail());
            this.beautyMode = beautyMode;
            this.info = info;
            this.lipstickType = lipstickType;
        }

        /** What the pattern's SKU record says about it: its lipstick finish. */
        public PatternSkuInfo getSkuInfo() {
            return new PatternSkuInfo(new LipstickInfo(lipstickType));
        }

        public BeautyMode getBeautyMode() {
            return beautyMode;
        }

        public PatternInfo getInfo() {
            return info;
        }

        public String getGuid() {
            return info.getGuid();
        }

        /** Whether the pattern is a premium item: its stored record is flagged "premium". */
        public boolean isPremium() {
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.isPremiumGuid(getGuid());
        }

        public boolean isHot() {
            return info.isHot();
        }

        /** How the stored SKUs offer the pattern: with a 2D or a 3D look. */
        public TextureSupportedMode getType() {
            return database.SkuDao.queryTextureMode(app.ui.DatabaseAccess.getReadableDatabase(), getGuid());
        }

        /** The eyebrow design the pattern draws: the designer (Kai) brows are art designs, the others the original brow. */
        public EyebrowMode getEyebrowMode() {
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPanel.KAI_PATTERN_IDS
                    .contains(getGuid()) ? EyebrowMode.ART_DESIGN : EyebrowMode.ORIGINAL;
        }

        /** The pattern's picture: a file path, an asset path or an address; "" when it has none. */
        public String getImage() {
            return info.getThumbnail();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Pattern && ((Pattern) o).beautyMode == beautyMode
                    && ((Pattern) o).info.guid.equals(info.guid);
        }

        @Override
        public int hashCode() {
            return Objects.hash(beautyMode, info.guid);
        }

        @Override
        public String toString() {
            return beautyMode + ":" + info.guid;
        }

        /** Whether the pattern's picture is on the device already (a file or asset path, not an address). */
        public boolean isInPlace() {
            final String thumbnail = info.getThumbnail();
            return !thumbnail.isEmpty() && !thumbnail.startsWith("http://") && !thumbnail.startsWith("https://");
        }
    }

    /**
     * A pattern as the consultation lists show it: its id and its thumbnail, an asset path or a
     * file path.
     */
    public static class PatternData {
        /** No pattern: the feature's "none" entry. */
        public static final PatternData NONE = new PatternData("", "");

        private final String guid;
        private final String thumbnailPath;
        private final Details details;

        public PatternData(@NonNull String guid, @NonNull String thumbnailPath) {
            this(guid, thumbnailPath, Details.AVAILABLE);
        }

        public PatternData(@NonNull String guid, @NonNull String thumbnailPath, @NonNull Details details) {
            this.guid = guid;
            this.thumbnailPath = thumbnailPath;
            this.details = details;
        }

        public Details getDetails() {
            return details;
        }

        /** What the pattern's record says besides its picture: whether it can be used now. */
        public static final class Details {
            public static final Details AVAILABLE = new Details(true);

            private final boolean available;

            public Details(boolean available) {
                this.available = available;
            }

            public boolean isAvailable() {
                return available;
            }
        }

        public String getGuid() {
            return guid;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }
    }

    /** One colour of a makeup palette (an ARGB colour) with the intensity it is applied at. */
    public static class EyebrowDataSet {
        private int color;
        private int intensity;

        public EyebrowDataSet(int color) {
            this.color = color;
        }

        public EyebrowDataSet(@NonNull EyebrowDataSet other) {
            this.color = other.color;
            this.intensity = other.intensity;
            this.imagePath = other.imagePath;
            this.imageFile = other.imageFile;
            this.shimmer = other.shimmer;
            this.shimmerIntensity = other.shimmerIntensity;
            this.value = other.value;
            this.shineIntensity = other.shineIntensity;
            this.hairShineIntensity = other.hairShineIntensity;
        }

        // A hair-dye colour's shine.

        /** A hair-dye colour's own shine, and the shine of the hair it is laid on. */
        private int shineIntensity;
        private int hairShineIntensity;

        public int getShineIntensity() {
            return shineIntensity;
        }

        public void setShineIntensity(int shineIntensity) {
            this.shineIntensity = shineIntensity;
        }

        public int getHairShineIntensity() {
            return hairShineIntensity;
        }

        public void setHairShineIntensity(int hairShineIntensity) {
            this.hairShineIntensity = hairShineIntensity;
        }

        /** A copy in another colour (the eye shadow's slot taking a colour of the colour list). */
        public EyebrowDataSet(@NonNull EyebrowDataSet other, int color) {
            this(other);
            this.color = color;
        }

        /** The colour's texture picture (hair dye): the folder it is stored in and its file name; "" for none. */
        private String imagePath = "";
        private String imageFile = "";

        public void setImage(@NonNull String imagePath, @NonNull String imageFile) {
            this.imagePath = imagePath;
            this.imageFile = imageFile;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getImageFile() {
            return imageFile;
        }

        /** The texture picture's file (folder and name); "" for none. */
        public String getPath() {
            return imageFile.isEmpty() ? "" : new java.io.File(imagePath, imageFile).getPath();
        }

        /** The texture picture's version: when its file last changed; "" for none. */
        public String getVersion() {
            final java.io.File file = new java.io.File(getPath());
            return getPath().isEmpty() || !file.exists() ? "" : String.valueOf(file.lastModified());
        }

        /** The texture's file name, as the texture cache keeps it. */
        public String getFileName() {
            return imageFile;
        }

        /** The colour's number: its ARGB value. */
        public int getColorId() {
            return color;
        }

        /** The colour's id (see toColorId). */
        public String getId() {
            return toColorId(color);
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getRed() {
            return (color >> 16) & 0xFF;
        }

        public int getGreen() {
            return (color >> 8) & 0xFF;
        }

        public int getBlue() {
            return color & 0xFF;
        }

        public int getIntensity() {
            return intensity;
        }

        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        /** Whether the colour has a shimmer texture; the same as n(). */
        public boolean isShimmer() {
            return n();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EyebrowDataSet && ((EyebrowDataSet) o).color == color && ((EyebrowDataSet) o).intensity == intensity;
        }

        @Override
        public int hashCode() {
            return Objects.hash(color, intensity);
        }

        /** Whether the colour is laid with a shimmer texture rather than the plain one. */
        private boolean shimmer;

        /** The colour, as a swatch draws it. */
        public int b() {
            return color;
        }

        /** Whether the colour has a shimmer texture. */
        public boolean n() {
            return shimmer;
        }

        public void setShimmer(boolean shimmer) {
            this.shimmer = shimmer;
        }

        /** How strongly the shimmer texture shows, 0 to 100. */
        /** How strong the shimmer is drawn (0 to 100); 0 without shimmer. */
        private int shimmerIntensity;

        public int getShimmerIntensity() {
            return shimmerIntensity;
        }

        public void setShimmerIntensity(int shimmerIntensity) {
            this.shimmerIntensity = shimmerIntensity;
        }

        /** The colour's place in its pattern: the area of the pattern it paints (0 the first). */
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /** Whether the colour is offered: a colour that shows, not a transparent placeholder. */
        public boolean isEnabled() {
            return android.graphics.Color.alpha(color) != 0;
        }
    }

    /** The picture that a feature draws in one of its colours (an accessory's colour variant, a brow shape). */
    public static final class Mask {
        private final String guid;
        private final String imagePath;
        // The eyebrow shape that the mask draws; -1 (definition) and -1000 (the others) mark a
        // value that the mask does not set, and a mask of a stored pattern (its image) sets none.
        private final int definition = -1;
        private final int curvature = -1000;
        private final int thickness = -1000;
        private final int positionX = -1000;
        private final int positionY = -1000;
        private final int headLocation = -1000;
        private final int tailLocation = -1000;

        public Mask(@NonNull String guid, @NonNull String imagePath) {
            this.guid = guid;
            this.imagePath = imagePath;
        }

        public int getDefinition() {
            return definition;
        }

        public int getCurvature() {
            return curvature;
        }

        public int getThickness() {
            return thickness;
        }

        public int getPositionX() {
            return positionX;
        }

        public int getPositionY() {
            return positionY;
        }

        public int getHeadLocation() {
            return headLocation;
        }

        public int getTailLocation() {
            return tailLocation;
        }

        // The same values under the names the brand (consultation) brow panels give them.

        public int getShapeIntensity() {
            return getDefinition();
        }

        public int getArch() {
            return getCurvature();
        }

        public int getLeftRight() {
            return getPositionX();
        }

        public int getTopBottom() {
            return getPositionY();
        }

        public int getColor() {
            return getHeadLocation();
        }

        public int getShape() {
            return getTailLocation();
        }

        /** How much the eyebrow is drawn beyond its outline; a stored pattern's mask draws it at its own size (0). */
        public int getOversizedRatio() {
            return 0;
        }

        /** Whether the mask is drawn mirrored; a stored pattern's mask is drawn as its image is. */
        public boolean isMirrorX() {
            return false;
        }

        public boolean isMirrorY() {
            return false;
        }

        public String getGuid() {
            return guid;
        }

        public String getImagePath() {
            return imagePath;
        }

        /** Masks are the same when their guids are. */
        @Override
        public boolean equals(Object o) {
            return o instanceof Mask && ((Mask) o).guid.equals(guid);
        }

        @Override
        public int hashCode() {
            return guid.hashCode();
        }
    }

    /** How a wig pattern takes colour: NONE keeps the wig's own colours, COLORED draws it in the chosen colour. */
    public enum WigModelMode {
        NONE,
        COLORED
    }

    /**
     * The look a wig pattern gives: its pattern, how the wig takes colour and whether it is one of the
     * app's own wigs (its shown name comes from the name lookup). NONE: no wig; ORIGINAL: the
     * strip's own option that keeps the photo's hair; CUSTOM: a wig the user made.
     */
    public static final class LookCategory {
        public static final LookCategory NONE = new LookCategory(Pattern.NONE, WigModelMode.NONE, false);
        public static final LookCategory ORIGINAL = new LookCategory(Pattern.NONE, WigModelMode.NONE, false);
        public static final LookCategory CUSTOM = new LookCategory(Pattern.NONE, WigModelMode.NONE, false);

        private final Pattern pattern;
        private final WigModelMode modelMode;
        private final boolean perfect;

        public LookCategory(@NonNull Pattern pattern, @NonNull WigModelMode modelMode, boolean perfect) {
            this.pattern = pattern;
            this.modelMode = modelMode;
            this.perfect = perfect;
        }

        public String getGuid() {
            return pattern.getGuid();
        }

        public PatternInfo getInfo() {
            return pattern.getInfo();
        }

        public String getThumbnailUrl() {
            return pattern.getThumbnailUrl();
        }

        public WigModelMode getModelMode() {
            return modelMode;
        }

        public boolean isPerfect() {
            return perfect;
        }
    }

    /**
     * What a colour item of a SKU gives: NONE, no colour (the none row); ORIGINAL, the item brings no
     * colours of its own (a wig keeps its model's colour); otherwise the colours of its palette.
     */
    public static final class SkuCategory {
        public static final SkuCategory NONE = new SkuCategory("", java.util.Collections.<EyebrowDataSet>emptyList());
        public static final SkuCategory ORIGINAL = new SkuCategory("", java.util.Collections.<EyebrowDataSet>emptyList());

        private final String paletteGuid;
        private final java.util.List<EyebrowDataSet> colors;

        public SkuCategory(@NonNull String paletteGuid, @NonNull java.util.List<? extends EyebrowDataSet> colors) {
            this.paletteGuid = paletteGuid;
            this.colors = java.util.Collections.unmodifiableList(new java.util.ArrayList<EyebrowDataSet>(colors));
        }

        /** The category of a palette: NONE without a guid, ORIGINAL when it has no colours. */
        public static SkuCategory of(@NonNull String paletteGuid, @NonNull java.util.List<? extends EyebrowDataSet> colors) {
            return paletteGuid.isEmpty() ? NONE : colors.isEmpty() ? ORIGINAL : new SkuCategory(paletteGuid, colors);
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public java.util.List<EyebrowDataSet> getColors() {
            return colors;
        }
    }

    /** Where a palette came from. */
    public enum SourceType {
        DEFAULT,
        DOWNLOAD,
        CUSTOM,
        SKU,
        /** a look bought or unlocked as premium content */
        MAKEUP_PREMIUM,
        /** a look that comes with a makeup collection */
        MAKEUP_COLLECTION,
        /** an NFT look of the live camera's NFT page */
        NFT
    }

    /** A named colour of a palette. */
    public static class Color extends EyebrowDataSet {
        private final String name;

        public Color(int color, @NonNull String name) {
            super(color);
            this.name = name;
        }

        /** A copy of the colour; a colour set that has no name gets an empty one. */
        public Color(@NonNull EyebrowDataSet other) {
            super(other);
            this.name = other instanceof Color ? ((Color) other).name : "";
        }

        public String getName() {
            return name;
        }
    }

    /** A palette of a feature: its id, where it came from and whether the user ticked it. */
    public static final class Palette {
        private final String id;
        private final SourceType sourceType;
        private final boolean checked;

        /** The palettes of a lip-art template: lip art drawn alone, or laid over the lipstick worn. */
        public static final Palette LIP_ART_DEFAULT = new Palette("lip_art_default", SourceType.DEFAULT, false);
        public static final Palette LIP_ART_OVERLAY = new Palette("lip_art_overlay", SourceType.DEFAULT, false);

        public Palette(@NonNull String id, @NonNull SourceType sourceType, boolean checked) {
            this.id = id;
            this.sourceType = sourceType;
            this.checked = checked;
        }

        public String getId() {
            return id;
        }

        /** The palette's guid: its id. */
        public String getGuid() {
            return id;
        }

        public SourceType getSourceType() {
            return sourceType;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * The palette's colours that its SKU lays, by index, one a layer; empty when it lays them
         * all in their own order (the palette tables keep no other order).
         */
        public java.util.List<Integer> getColorIndexes() {
            return java.util.Collections.emptyList();
        }
        /** The source's number, in the order of SourceType (2: CUSTOM, a palette sampled from a photo). */
        public int getSource() {
            return sourceType.ordinal();
        }
        /**
         * The colour effect the palette's colours are laid with: the hair-dye pattern it is recorded
         * with; null when it is recorded with none.
         */
        @androidx.annotation.WorkerThread
        @androidx.annotation.Nullable
        public HairDyePattern getColorEffect() {
            final HairDyePattern pattern = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
                    .getPatternOfPalette(id, new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.ColorCache());
            return pattern == HairDyePattern.NONE ? null : pattern;
        }

        /** The colours given to the palette to store; null until some are given. */
        @androidx.annotation.Nullable
        private java.util.List<EyebrowDataSet> colors;
        @androidx.annotation.Nullable
        public java.util.List<EyebrowDataSet> getColors() {
            return colors;
        }
        public void setColors(@androidx.annotation.Nullable java.util.List<EyebrowDataSet> colors) {
            this.colors = colors == null ? null : new java.util.ArrayList<>(colors);
        }
    }

    /** An eyebrow pattern's drawing: the mode (shape) it is drawn in. */
    public static final class EyebrowInfo {
        private final EyebrowMode eyebrowMode;

        public EyebrowInfo(@NonNull EyebrowMode eyebrowMode) {
            this.eyebrowMode = eyebrowMode;
        }

        public EyebrowMode getEyebrowMode() {
            return eyebrowMode;
        }
    }

    /**
     * The palette of a SKU as its row shows it: the SKU's guid and shown name, the product id, where
     * it came from, whether it is selected, the feature, its place in the list and its serial number,
     * with the colours it holds.
     */
    public static class ColorPalette extends ColorDataSet implements dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PaletteItem<ColorPalette>, DataType {
        private final String guid;
        @androidx.annotation.Nullable
        private final com.pf.ymk.template.LocalizedString name;
        private final String productId;
        private final SourceType sourceType;
        private final boolean selected;
        private final BeautyMode beautyMode;
        private final int sortOrder;
        private final String serialNumber;
        private java.util.List<EyebrowDataSet> colors;

        public ColorPalette(@NonNull String guid, @androidx.annotation.Nullable com.pf.ymk.template.LocalizedString name,
                            @NonNull String productId, @NonNull SourceType sourceType, boolean selected,
                            @NonNull BeautyMode beautyMode, int sortOrder, @NonNull String serialNumber,
                            @NonNull java.util.List<EyebrowDataSet> colors) {
            super("", false);
            this.guid = guid;
            this.name = name;
            this.productId = productId;
            this.sourceType = sourceType;
            this.selected = selected;
            this.beautyMode = beautyMode;
            this.sortOrder = sortOrder;
            this.serialNumber = serialNumber;
            this.colors = colors;
        }

        public String getGuid() {
            return guid;
        }

        /** The shown name; null when the SKU has none. */
        @androidx.annotation.Nullable
        public com.pf.ymk.template.LocalizedString getName() {
            return name;
        }

        /** The product id that the row's picture and details are looked up by. */
        public String getThumbnail() {
            return productId;
        }

        /** Where the palette came from, which picks the row's badge. */
        public SourceType getIcon() {
            return sourceType;
        }

        /** Whether the palette is the selected one. */
        public boolean isNew() {
            return selected;
        }

        /** The feature the palette belongs to. */
        public BeautyMode getSource() {
            return beautyMode;
        }

        /** The palette as one of lip art's (a lip-art palette); null for a palette of another feature. */
        @androidx.annotation.Nullable
        public ColorPalette getLipArtInfo() {
            return beautyMode == BeautyMode.LIP_ART ? this : null;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public java.util.List<EyebrowDataSet> getColors() {
            return colors;
        }

        public void setColors(@NonNull java.util.List<EyebrowDataSet> colors) {
            this.colors = colors;
        }

        // The colour picker's edit of the palette: the indexes of the colours it
        // changed and their intensities (empty when it changed none).
        private java.util.List<Integer> colorIndexes = new java.util.ArrayList<>();
        private java.util.List<Integer> intensities = new java.util.ArrayList<>();

        public void setColorIndexes(@NonNull java.util.List<Integer> colorIndexes) {
            this.colorIndexes = colorIndexes;
        }

        public void setIntensities(@NonNull java.util.List<Integer> intensities) {
            this.intensities = intensities;
        }

        public java.util.List<Integer> getColorIndexes() {
            return colorIndexes;
        }

        public java.util.List<Integer> getIntensities() {
            return intensities;
        }

        /** The palette's picture and whether it must be downloaded first; EMPTY until set. */
        private ColorDataSet data = ColorDataSet.EMPTY;

        public ColorDataSet getData() {
            return data;
        }

        public void setData(@NonNull ColorDataSet data) {
            this.data = data;
        }

        // A palette alone carries no product settings: it is not flagged, offers no product
        // buttons and has no texture look (PaletteItem's defaults).
        @Override
        public String getSkuId() {
            return guid;
        }

        /** How many colours the palette holds. */
        public int getColorCount() {
            return colors.size();
        }

        // A palette is its rows' data set: its picture is the one set with setData.

        @Override
        public String getImageUrl() {
            return getData().getImageUrl();
        }

        @Override
        public boolean isDownloadable() {
            return getData().isDownloadable();
        }

        @Override
        public String getPaletteGuid() {
            return guid;
        }

        @Override
        public BeautyMode getBeautyMode() {
            return beautyMode;
        }
    }

    /** How a lipstick's two colours are laid: NONE shows them side by side, the others blend one into the other. */
    public enum GradientMode {
        NONE,
        HORIZONTAL,
        VERTICAL;

        public boolean isNone() {
            return this == NONE;
        }
    }

    /** What a palette's items (its colours) are loaded by: the guid of the palette (a SKU's is its own). */
    public interface DataType {
        String getGuid();
    }

    /** A lipstick's look besides its colours: how its colours blend. */
    public static final class LipstickStyle {
        public static final LipstickStyle DEFAULT = new LipstickStyle(GradientMode.NONE);

        private final GradientMode gradientMode;

        public LipstickStyle(@NonNull GradientMode gradientMode) {
            this.gradientMode = gradientMode;
        }

        public GradientMode getGradientMode() {
            return gradientMode;
        }

        /** How the lipstick lays two colours: apart on the upper and the lower lip, or blended (ombre). */
        public enum Style {
            NONE,
            OMBRE,
            UPPER_LOWER;

            public boolean isUpperLower() {
                return this == UPPER_LOWER;
            }
        }

        /** Colours that do not blend lie apart (upper and lower lip); blended ones make an ombre. */
        public Style getStyle() {
            return gradientMode.isNone() ? Style.UPPER_LOWER : Style.OMBRE;
        }
    }

    /** The looks a pattern's texture offers: 2D only, 3D only, both, or any look. */
    public enum TextureSupportedMode {
        ALL,
        TWO_D,
        THREE_D,
        TWO_D_THREE_D;

        /** Whether a pattern offered so has a 3D look. */
        public boolean isThreeD() {
            return this == THREE_D || this == TWO_D_THREE_D;
        }
    }

    /** What a pattern's SKU record says about the pattern. */
    public static final class PatternSkuInfo {
        private final LipstickInfo lipstickInfo;

        public PatternSkuInfo(@NonNull LipstickInfo lipstickInfo) {
            this.lipstickInfo = lipstickInfo;
        }

        public LipstickInfo getLipstickInfo() {
            return lipstickInfo;
        }
    }

    /** A lipstick pattern's finish. */
    public static final class LipstickInfo {
        private final LipstickType type;

        public LipstickInfo(@NonNull LipstickType type) {
            this.type = type;
        }

        public LipstickType getType() {
            return type;
        }
    }

    /**
     * A look as its list shows it (trimmed: without its effects): guid, name, thumbnail path and
     * where it came from, with the kept and pinned flags of its list entry.
     */
    /**
     * A look as the live camera applies it: its guid and shown name. The constructor also takes its
     * pictures, strength, description, source and whether it is free, which the camera does not keep.
     */
    public static class Look {
        private final String guid;
        private final com.pf.ymk.template.LocalizedString name;

        public Look(String guid, String thumbnailPath, String previewPath, float intensity,
                    com.pf.ymk.template.LocalizedString name, com.pf.ymk.template.LocalizedString description,
                    SourceType sourceType, Boolean free) {
            this.guid = guid;
            this.name = name;
        }

        /** The stored look, as the camera applies it. */
        public static Look of(@NonNull PrimitiveLookData look) {
            return new Look(look.getGuid(), look.getThumbnailPath(), "", 1.0f,
                    com.pf.ymk.template.LocalizedString.of(look.getName()), new com.pf.ymk.template.LocalizedString(),
                    look.getSourceType(), Boolean.TRUE);
        }

        public String getGuid() {
            return guid;
        }

        public com.pf.ymk.template.LocalizedString getName() {
            return name;
        }
    }

    public static class PrimitiveLookData {
        /** No look (the makeup state's look while none is applied). */
        public static final PrimitiveLookData NONE = new PrimitiveLookData("", "", "", SourceType.DEFAULT, false);

        private final String guid;
        private final String name;
        private final String thumbnailPath;
        private final SourceType sourceType;
        private boolean kept;
        private boolean pinned;

        public PrimitiveLookData(String guid, String name, String thumbnailPath, SourceType sourceType, boolean kept) {
            this.guid = guid == null ? "" : guid;
            this.name = name == null ? "" : name;
            this.thumbnailPath = thumbnailPath == null ? "" : thumbnailPath;
            this.sourceType = sourceType;
            this.kept = kept;
        }

        public String getGuid() {
            return guid;
        }

        public String getName() {
            return name;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public SourceType getSourceType() {
            return sourceType;
        }

        public boolean isKept() {
            return kept;
        }

        public void setKept(boolean kept) {
            this.kept = kept;
        }

        public boolean isPinned() {
            return pinned;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        /** A look names a guid; a read that found nothing gives one without. */
        public boolean isValid() {
            return !guid.isEmpty();
        }

        /**
         * Whether the list's edit mode may select the look (to remove it): only the looks the user
         * downloaded or made can go.
         */
        public boolean isSelectable() {
            return sourceType == SourceType.DOWNLOAD || sourceType == SourceType.CUSTOM;
        }

        /** A look that comes from the server (downloaded, premium or of a collection), not one built in or made here. */
        public boolean needsDownload() {
            return sourceType == SourceType.DOWNLOAD || sourceType == SourceType.MAKEUP_PREMIUM
                    || sourceType == SourceType.MAKEUP_COLLECTION;
        }

        /** Whether the look's files are here: a look that needs no download always is, another once its thumbnail file is. */
        public Boolean isDownloaded() {
            return !needsDownload() || (!thumbnailPath.isEmpty() && new java.io.File(thumbnailPath).exists());
        }

        /** A premium look stays locked behind the purchase. */
        public Boolean isLocked() {
            return sourceType == SourceType.MAKEUP_PREMIUM;
        }
    }

    /** The swatch colour of a colour that has no stored colour: mid grey. */
    public static final int DEFAULT_COLOR = 0xFF808080;

    /** A colour's id: its ARGB value as eight hex digits, "AARRGGBB" (usable in file names and URLs). */
    public static String toColorId(int color) {
        return String.format(java.util.Locale.US, "%08X", color);
    }

    /** Whether the id names a colour (see toColorId) rather than a finish or a SKU. */
    public static boolean isColorId(String id) {
        return id != null && id.matches("[0-9A-Fa-f]{8}");
    }

    /** The gloss picture laid behind a tinted lipstick swatch. */
    public static String defaultImageUrl() {
        return "file:///android_asset/lipstick/gloss.png";
    }

    /** What a SKU's row shows of its product: its thumbnail and whether it is a premium product. */
    public static final class SkuInfo {
        private final String thumbnailUrl;
        private final boolean premium;

        public SkuInfo(@NonNull String thumbnailUrl, boolean premium) {
            this.thumbnailUrl = thumbnailUrl;
            this.premium = premium;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        /** A premium product is used only after a purchase. */
        public boolean isPremium() {
            return premium;
        }
    }

    /** What a palette list tells of a SKU's palette: how many colours, where it came from and from whom. */
    public static final class PaletteInfo {
        private final int colorCount;
        private final SourceType sourceType;
        private final String sourceName;
        /** Whether a colour of the palette is stored with a shimmer texture. */
        private final boolean shimmer;

        public PaletteInfo(int colorCount, @NonNull SourceType sourceType, @NonNull String sourceName) {
            this(colorCount, sourceType, sourceName, false);
        }

        /** The palette colours that a row shows (empty for all) and the sub-palette they come from ("" for none). */
        private final java.util.List<Integer> styleIndexes;
        private final String styleType;

        public PaletteInfo(int colorCount, @NonNull SourceType sourceType, @NonNull String sourceName, boolean shimmer) {
            this(colorCount, sourceType, sourceName, shimmer, java.util.Collections.<Integer>emptyList(), "");
        }

        public PaletteInfo(int colorCount, @NonNull SourceType sourceType, @NonNull String sourceName, boolean shimmer,
                           @NonNull java.util.List<Integer> styleIndexes, @NonNull String styleType) {
            this.colorCount = colorCount;
            this.sourceType = sourceType;
            this.sourceName = sourceName;
            this.shimmer = shimmer;
            this.styleIndexes = styleIndexes;
            this.styleType = styleType;
        }

        /** The indexes of the palette colours that the row shows, one per part; empty when it shows the whole palette. */
        public java.util.List<Integer> getStyleIndexes() {
            return styleIndexes;
        }

        /** The sub-palette (its guid) whose colours the style indexes pick; "" for a whole palette. */
        public String getStyleType() {
            return styleType;
        }

        /** Whether the palette's colours can take a shimmer texture: one of them is stored with one. */
        public boolean supportsShimmer() {
            return shimmer;
        }

        public int getColorCount() {
            return colorCount;
        }

        public SourceType getSourceType() {
            return sourceType;
        }

        /** The source that a downloaded palette came from; "" when it names none. */
        public String getSourceName() {
            return sourceName;
        }
    }

    /** An eyelash pattern as its palette row shows it: the pattern's id and its thumbnail. */
    public static class EyelashDataSet extends ColorDataSet {
        /** No stored pattern: no id and no thumbnail. */
        public static final EyelashDataSet DEFAULT = new EyelashDataSet("", "");

        private final String id;
        private final String thumbnailUrl;

        public EyelashDataSet(@NonNull String id, @NonNull String thumbnailUrl) {
            super(thumbnailUrl, false);
            this.id = id;
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getId() {
            return id;
        }

        /** An asset path or a file path; "" for none. */
        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        /** The colour the lashes are drawn in: black, as no stored pattern names another. */
        public int getColor() {
            return android.graphics.Color.BLACK;
        }

        /** The pattern's picture (getThumbnailUrl). */
        public String getThumbnail() {
            return thumbnailUrl;
        }
    }

    /** A palette's own picture (a full-colour hair dye shows it) and whether it is downloaded before use. */
    public static class ColorDataSet {
        public static final ColorDataSet EMPTY = new ColorDataSet("", false);

        private final String imageUrl;
        private final boolean downloadable;

        public ColorDataSet(@NonNull String imageUrl, boolean downloadable) {
            this.imageUrl = imageUrl;
            this.downloadable = downloadable;
        }

        /** A URL, a file path or an "assets://" path; "" for none. */
        public String getImageUrl() {
            return imageUrl;
        }

        public boolean isDownloadable() {
            return downloadable;
        }

        // What a row's data set tells of the palette it belongs to; a bare data set belongs to
        // none. ColorPalette and Pattern (through EyelashDataSet) are data sets that know theirs.

        public String getPaletteGuid() {
            return "";
        }

        /** How many colours the palette holds. */
        public int getColorCount() {
            return 0;
        }

        public BeautyMode getBeautyMode() {
            return BeautyMode.UNDEFINED;
        }
    }

    // Consultation palettes.

    /** As defaultImageUrl. */
    public static String getDefaultImageUrl() {
        return defaultImageUrl();
    }

    /** Whether the id names a lipstick finish (any but NONE). */
    public static boolean isValidLipstickType(String typeId) {
        return LipstickType.fromId(typeId) != LipstickType.NONE;
    }

    /** A SKU as the palette lists know it: its id. */
    public static final class Sku {
        /** The "none" SKU, whose row turns the feature off; its id is empty. */
        public static final Sku defaultSku = new Sku("");

        private final String id;

        public Sku(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** How a hair dye lays its colours on the hair. */
    /** A hair-dye pattern: how it lays its colours (its pattern type) and the kind of mask it draws with. */
    public static class HairDyePattern extends Pattern {
        /** No pattern: the colours are laid full. */
        public static final HairDyePattern NONE = new HairDyePattern(new PatternInfo("", ""), HairDyePatternType.FULL_COLORS, "");

        private final HairDyePatternType patternType;
        private final String maskType;

        public HairDyePattern(@NonNull PatternInfo info, @NonNull HairDyePatternType patternType, @NonNull String maskType) {
            super(BeautyMode.HAIR_DYE, info);
            this.patternType = patternType;
            this.maskType = maskType;
        }

        public HairDyePatternType getPatternType() {
            return patternType;
        }

        public String getMaskType() {
            return maskType;
        }
    }

    public enum HairDyePatternType {
        FULL_COLORS,
        ONE_COLOR_OMBRE,
        TWO_COLOR_PIGMENT,
        UPPER_LOWER
    }

    /** Whether the text names a lipstick finish (any but NONE), as isValidLipstickType. */
    public static boolean isValidType(String typeKey) {
        return isValidLipstickType(typeKey);
    }

    /** The gloss laid over a tinted lipstick mask (defaultImageUrl). */
    public static String getDefaultImage() {
        return defaultImageUrl();
    }

    /** What the features offer when no product is chosen. */
    public static final class Defaults {
        public static final Defaults instance = new Defaults();

        private Defaults() {
        }

        /** The SKU id of the feature's own item (SkuItem.DEFAULT): it has none, so "". */
        public String getDefaultSkuId() {
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem.DEFAULT.getSkuId();
        }
    }

    /** How an eyebrow is drawn: none, over the user's own brow (ORIGINAL), or as a designed brow. */
    public enum EyebrowMode {
        NONE(0, 0),
        ORIGINAL(60, 50),
        ART_DESIGN(60, 50);

        private final int intensity;
        private final int definition;

        EyebrowMode(int intensity, int definition) {
            this.intensity = intensity;
            this.definition = definition;
        }

        /** The colour intensity that an eyebrow of the mode starts at. */
        public int getIntensity() {
            return intensity;
        }

        /** How defined the eyebrow's shape is at first. */
        public int getDefinition() {
            return definition;
        }

        // An eyebrow of any mode starts with the face's own shape: no curvature, thickness,
        // position or head and tail change.

        public int getOversizeRatio() {
            return 0;
        }

        public int getDeformation() {
            return 0;
        }

        public int getCurvature() {
            return 0;
        }

        public int getThickness() {
            return 0;
        }

        public int getPositionX() {
            return 0;
        }

        public int getPositionY() {
            return 0;
        }

        public int getHeadLocation() {
            return 0;
        }

        public int getTailLocation() {
            return 0;
        }

        // The same values under the names the brand (consultation) brow panels give them.

        public int getShapeIntensity() {
            return getDefinition();
        }

        public int getArch() {
            return getCurvature();
        }

        public int getLeftRight() {
            return getPositionX();
        }

        public int getTopBottom() {
            return getPositionY();
        }

        public int getColor() {
            return getHeadLocation();
        }

        public int getShape() {
            return getTailLocation();
        }

        /** The same as getIntensity: the colour intensity. */
        public int getColorIntensity() {
            return getIntensity();
        }
    }

    /** How a foundation's intensity is chosen: by hand (NORMAL) or from the skin analysis. */
    public enum FoundationIntensityMode {
        NORMAL,
        ANALYSIS;

        public boolean isAnalysisMode() {
            return this == ANALYSIS;
        }
    }

    // A makeup item and a look's effects.

    /** A makeup item (a product of the store) as its metadata (JSON) describes it: guid, source, flag. */
    public static final class MakeupItem {
        private final org.json.JSONObject metadata;

        public MakeupItem(org.json.JSONObject metadata) {
            this.metadata = metadata;
        }

        public String getGuid() {
            return metadata.optString("guid");
        }

        /** Where the item comes from (SourceType's name under "sourceType"); DEFAULT when unnamed or unknown. */
        public SourceType getSourceType() {
            try {
                return SourceType.valueOf(metadata.optString("sourceType", SourceType.DEFAULT.name()));
            } catch (IllegalArgumentException e) {
                return SourceType.DEFAULT;
            }
        }

        /** A premium item (flagged "premium") is used only after a purchase. */
        public boolean isPremium() {
            return "premium".equalsIgnoreCase(metadata.optString("flag"));
        }

        public org.json.JSONObject getMetadata() {
            return metadata;
        }
    }

    /** An effect that a look lays over the photo, by its type. */
    public static final class Effect {
        private final String effectType;

        public Effect(String effectType) {
            this.effectType = effectType;
        }

        public String getEffectType() {
            return effectType;
        }
    }
}

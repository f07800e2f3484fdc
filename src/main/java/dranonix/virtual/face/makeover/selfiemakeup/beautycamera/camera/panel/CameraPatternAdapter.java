/*
 * Builds the item lists for the camera's pattern pickers. Each nested adapter turns a list of
 * SkuUnit.PatternSku into PatternItems.PatternItem objects inside a lambda passed to Single.fromCallable, and
 * the s callback of that chain hands the finished list to setItems. Each subclass pairs a ViewType
 * enum of ItemFactory values with getItemViewType and getDefaultViewType. Those methods return
 * ordinals that line up with the factory list given to the base constructor, because that list is
 * built from values() in declaration order. Every adapter shares the static videoMode flag: the
 * constructor recomputes it, and several factories and the lipstick binder read it to pick video
 * layouts or hide the hot icon.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

import app.ui.DatabaseAccess;
import app.editing.BaseLiveAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;

import flags.FeatureFlags;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses choose the row layouts through their ViewType enums and view-type methods; this class
 * adds the loading path and the video-mode switch.
 */
public abstract class CameraPatternAdapter extends FragmentColorAdapter<PatternItems.PatternItem, CameraPatternAdapter.PatternViewHolder> {
    /**
     * Static, so one value is shared by every adapter instance and by the enum factories, which
     * have no adapter reference. Whichever adapter was constructed last decides it, and it stays
     * set until another constructor runs.
     */
    public static boolean videoMode = false;

    public static boolean isVideoMode() {
        return videoMode;
    }

    /**
     * When isPreload is true, video mode is on whatever the activity intent says.
     */
    public CameraPatternAdapter(@NonNull Fragment fragment,
                                @NonNull RecyclerView recyclerView,
                                @NonNull List<? extends BaseLiveAdapter.ItemFactory<CameraPatternAdapter.PatternViewHolder>> itemFactories,
                                boolean isPreload) {
        super(fragment,
                recyclerView,
                itemFactories);
        // A fragment with no activity skips the intent check, which then counts as false instead
        // of failing.
        boolean videoIntent = fragment.getActivity() != null
                && CameraCtrl.isVideoIntent(fragment.getActivity().getIntent());
        // Any one of the three sources is enough. For example, isPreload false and a normal camera
        // intent still give true while a video consultation is active.
        videoMode = isPreload
                || videoIntent
                || VideoConsultationUtility.isInVideoConsultation();
    }

    @Override
    public void onBindViewHolder(@NonNull CameraPatternAdapter.PatternViewHolder holder, int position) {
        // The base binding runs first, then the holder receives the item's data; subclasses that
        // override this keep both steps by calling super.
        super.onBindViewHolder(holder, position);
        holder.bind(getItem(position).getData());
    }

    /**
     * Produces one item per sku with no filtering. It is marked for worker-thread use because the
     * loaders call it inside the lambda given to Single.fromCallable.
     */
    @Override
    @WorkerThread
    @NonNull
    public PatternItems.PatternItem createPatternItem(@NonNull SkuUnit.PatternSku sku) {
        return new PatternItems.PatternItem(sku);
    }

    /**
     * Fills the items inside the lambda passed to Single.fromCallable and submits the same list from the s
     * callback. Unlike the eyebrow and eye-color adapters, no default item is put first, so
     * position 0 is the first sku.
     */
    @MainThread
    @NonNull
    public Single<List<PatternItems.PatternItem>> loadItems(@NonNull final List<SkuUnit.PatternSku> skus) {
        // Created outside the lambda so the s callback can reach the filled list; the lambda
        // returns this same reference.
        final List<PatternItems.PatternItem> items = new ArrayList<>();
        return Single.fromCallable(() -> {
            for (SkuUnit.PatternSku patternSku : skus) {
                items.add(createPatternItem(patternSku));
            }
            return items;
        }).subscribeOn(DatabaseAccess.queryScheduler
        ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
        ).doAfterTerminate(() -> {
            submitItems(items);
        });
    }

    /**
     * A main-thread step between loading and setItems; the nested adapters that override loading
     * use their own private copies.
     */
    @MainThread
    private void submitItems(@NonNull List<PatternItems.PatternItem> items) {
        setItems(items);
    }

    /**
     * Eyebrow picker whose first row is the default item and whose original eyebrows use their own
     * layout.
     */
    public static class LiveEyebrowPatternAdapter extends CameraPatternAdapter {
        public LiveEyebrowPatternAdapter(Fragment fragment,
                                         RecyclerView recyclerView,
                                         boolean isPreload) {
            super(fragment, recyclerView, Arrays.asList(LiveEyebrowPatternAdapter.ViewType.values()), isPreload);
        }

        /**
         * Fills list, the empty output from loadItems, from list1, the skus, and returns it.
         * Position 0 is always defaultItem, which getItemViewType relies on to show the NONE row.
         */
        private List convertSkus(List list, List list1) throws Exception {
            list.add(defaultItem);
            // Example: skus [A, 3D, B] give [default, 3D, A, B]. If no sku has the 3D id, the
            // first loop adds nothing and the result is [default, A, B].
            // The flag is the first sku's product flag (its SkuItem), not the pattern sku itself.
            if (EditingSessionAdapter.isFirstItemFlagged(com.google.common.collect.Lists.transform((List<SkuUnit.PatternSku>) list1, SkuUnit.PatternSku::getSkuItem))) {
                // The original 3D eyebrow comes right after the default item
                for (SkuUnit.PatternSku patternSku : (List<SkuUnit.PatternSku>) list1) {
                    if (TextUtils.equals(patternSku.getPatternId(), "pattern_eyebrow_210722_original_eyebrow_3D")) {
                        list.add(createPatternItem(patternSku));
                        break;
                    }
                }
                // Skips every sku with the 3D id, so even a repeated 3D entry appears exactly
                // once, and only when the first loop found it.
                for (SkuUnit.PatternSku patternSku : (List<SkuUnit.PatternSku>) list1) {
                    if (!TextUtils.equals(patternSku.getPatternId(), "pattern_eyebrow_210722_original_eyebrow_3D")) {
                        list.add(createPatternItem(patternSku));
                    }
                }
                return list;
            }
            // Not flagged: the skus keep their given order after the default item.
            for (SkuUnit.PatternSku patternSku : (List<SkuUnit.PatternSku>) list1) {
                list.add(createPatternItem(patternSku));
            }
            return list;
        }

        private void submitItems(List list) throws Exception {
            setItems(list);
        }

        @Override
        public final Single<List<PatternItems.PatternItem>> loadItems(final List<SkuUnit.PatternSku> skus) {
            // The same list object is filled by convertSkus and then passed to submitItems from
            // the s callback.
            final List result = new ArrayList();
            return Single.<List<PatternItems.PatternItem>>fromCallable(() -> convertSkus(result, skus)).subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(() -> submitItems(result));
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        /**
         * Position 0 is always NONE. The generic eyebrow and the 3D original, both compared
         * ignoring case, use ORIGINAL; every other item uses PATTERN.
         */
        @Override
        public int getItemViewType(int i) {
            try {
                if (i == 0) {
                    return ViewType.NONE.ordinal();
                }
                if ("Eyebrow_general".equalsIgnoreCase(getItem(i).getPatternId())) {
                    return ViewType.ORIGINAL.ordinal();
                }
                if ("pattern_eyebrow_210722_original_eyebrow_3D".equalsIgnoreCase(getItem(i).getPatternId())) {
                    return ViewType.ORIGINAL.ordinal();
                }
                return ViewType.PATTERN.ordinal();
            } catch (Exception e) {
                return ViewType.PATTERN.ordinal();
            }
        }

        /**
         * Declaration order matters, because the returned ordinals index the values() list passed
         * to the base: NONE=0, ORIGINAL=1, PATTERN=2.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {
            NONE() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    // The flag is read when the row is inflated, so the row follows the flag at
                    // that moment, not when this adapter was made.
                    return new PatternViewHolder.InflatedViewHolder(
                            layoutInflater.inflate(isVideoMode() ? R.layout.item_color_none_video : R.layout.item_pattern_none, viewGroup, false));
                }
            },
            ORIGINAL() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder.InflatedViewHolder(
                            layoutInflater.inflate(R.layout.item_pattern_original_camera, viewGroup, false));
                }
            },
            PATTERN() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder.InflatedViewHolder(
                            layoutInflater.inflate(R.layout.item_pattern_camera, viewGroup, false));
                }
            }
        }
    }

    /**
     * Single-layout adapter: every row, position 0 included, uses PATTERN.
     */
    public static class LivePatternAdapter extends CameraPatternAdapter {
        public LivePatternAdapter(Fragment fragment,
                                  RecyclerView recyclerView,
                                  boolean isPreload) {
            super(fragment, recyclerView, Arrays.asList(LivePatternAdapter.ViewType.values()), isPreload);
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(int i) {
            return ViewType.PATTERN.ordinal();
        }

        /**
         * With one constant, ordinal 0 is the only view type.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {
            PATTERN() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder.InflatedViewHolder(
                            layoutInflater.inflate(R.layout.item_pattern_camera, viewGroup, false));
                }
            }
        }
    }

    /**
     * Same behaviour as LivePatternAdapter, but with the ex camera layout.
     */
    public static class LivePatternExAdapter extends CameraPatternAdapter {
        public LivePatternExAdapter(Fragment fragment,
                                    RecyclerView recyclerView,
                                    boolean isPreload) {
            super(fragment, recyclerView, Arrays.asList(LivePatternExAdapter.ViewType.values()), isPreload);
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(int i) {
            return ViewType.PATTERN.ordinal();
        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {
            PATTERN() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder.InflatedViewHolder(
                            layoutInflater.inflate(R.layout.item_pattern_ex_camera, viewGroup, false));
                }
            }
        }
    }

    /**
     * Lipstick picker that labels each row with its lipstick type name and can mark some types
     * with a hot icon.
     */
    public static class LipstickPatternAdapter extends CameraPatternAdapter {
        public LipstickPatternAdapter(Fragment fragment,
                                      RecyclerView recyclerView,
                                      boolean isPreload) {
            super(fragment,
                    recyclerView,
                    Arrays.asList(LipstickPatternAdapter.ViewType.values()),
                    isPreload);
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(int i) {
            return ViewType.PATTERN.ordinal();
        }

        /**
         * After the base binding, lipstick items get their type name and icon state. Rows of any
         * other beauty mode leave the text and icon as the layout or an earlier binding left them.
         */
        @Override
        public void onBindViewHolder(@NonNull PatternViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            PatternItems.PatternItem patternItem = getItem(position);
            TextView textView = holder.itemView.findViewById(R.id.camera_lipstick_pattern_text);
            // The lipstick type is read twice: once for the name resource and once for the icon
            // switch.
            if (patternItem.getBeautyMode() == BeautyMode.LIP_STICK) {
                textView.setText(
                        Globals.getContext().getString(PanelDataCenter.getLipstickTypeNameRes(patternItem.getPattern().getSkuInfo().getLipstickInfo().getType()))
                );

                ImageView imageView = holder.itemView.findViewById(R.id.hotIcon);
                switch (patternItem.getPattern().getSkuInfo().getLipstickInfo().getType()) {
                    case BRIGHT:
                    case THICK:
                        // Example: a THICK lipstick with the flag on shows the icon in camera mode
                        // but hides it when videoMode is true.
                        if (FeatureFlags.isHotIconEnabled() && !isVideoMode()) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        break;
                    // Every other type hides the icon, so a recycled row that showed it for a
                    // BRIGHT item is reset.
                    default:
                        imageView.setVisibility(View.GONE);
                        break;
                }

            }
        }

        /**
         * The video layout is chosen at inflation time from the shared flag.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {
            PATTERN() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder.InflatedViewHolder(
                            layoutInflater.inflate(isVideoMode() ?
                                    R.layout.item_pattern_lipstick_video :
                                    R.layout.item_pattern_lipstick, viewGroup, false));
                }
            }
        }
    }

    /**
     * Eye-color picker with two sets of layouts, chosen by whether the loaded skus are built in.
     */
    public static class CameraEyeColorPatternAdapter extends CameraPatternAdapter {
        /**
         * Set by loadItems from the first sku only. For example, [built-in, other] gives true for
         * every row, and an empty list gives false. Both view-type methods read it.
         */
        public boolean builtIn;

        public CameraEyeColorPatternAdapter(Fragment fragment,
                                            RecyclerView recyclerView,
                                            boolean isPreload) {
            super(fragment, recyclerView, Arrays.asList(ViewType.values()), isPreload);
        }

        /**
         * Note the argument order: list holds the skus and list1 is the output, which already has
         * defaultItem at index 0, so items are appended after it.
         */
        public static List convertSkus(List list, List list1) throws Exception {
            for (SkuUnit.PatternSku patternSku : (List<SkuUnit.PatternSku>) list) {
                list1.add(new PatternItems.PatternItem(patternSku));
            }
            return list1;
        }

        private void submitItems(List list) throws Exception {
            setItems(list);
        }

        @Override
        public int getDefaultViewType() {
            return (builtIn ? ViewType.PATTERN_BUILT_IN : ViewType.PATTERN_MAIN_SKU).ordinal();
        }

        /**
         * Picks the none layout that matches the same builtIn setting as getDefaultViewType.
         */
        public final int getNoneViewType() {
            return (builtIn ? ViewType.NONE_BUILT_IN : ViewType.NONE_SKU).ordinal();
        }

        /**
         * Rows for which isDefaultAt is true get the none type. Because loadItems puts defaultItem
         * first, that is normally position 0.
         */
        @Override
        public int getItemViewType(int i) {
            return isDefaultAt(i) ? getNoneViewType() : getDefaultViewType();
        }

        @Override
        public final Single<List<PatternItems.PatternItem>> loadItems(List<SkuUnit.PatternSku> skus) {
            // Set when loadItems is called, before the conversion runs or the items are submitted.
            builtIn = !skus.isEmpty() && skus.get(0).isBuiltIn();
            List convertSkus = new ArrayList();
            // Added before the chain so it stays the first entry; for example, two skus yield
            // three items.
            convertSkus.add(defaultItem);
            return Single.<List<PatternItems.PatternItem>>fromCallable(() -> convertSkus(skus, convertSkus)).subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(() -> submitItems(convertSkus));
        }

        /**
         * Ordinals follow declaration order: NONE_BUILT_IN=0, PATTERN_BUILT_IN=1, NONE_SKU=2,
         * PATTERN_MAIN_SKU=3. These factories create PatternViewHolder directly rather than
         * InflatedViewHolder.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {
            NONE_BUILT_IN() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    // Only the two none layouts depend on videoMode; the pattern layouts are the
                    // same in both modes.
                    return new PatternViewHolder(layoutInflater.inflate(isVideoMode() ?
                            R.layout.item_color_none_eye_color_video : R.layout.item_color_none_eye_color, viewGroup, false));
                }
            },
            PATTERN_BUILT_IN() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder(layoutInflater.inflate(R.layout.item_camera_pattern_eye_color_pattern, viewGroup, false));
                }
            },
            NONE_SKU() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder(layoutInflater.inflate(
                            isVideoMode() ? R.layout.item_color_none_video : R.layout.item_color_none_camera, viewGroup, false));
                }
            },
            PATTERN_MAIN_SKU() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder(layoutInflater.inflate(R.layout.item_pattern_eye_color_pattern_camera, viewGroup, false));
                }
            };
        }
    }

    /**
     * Face-contour picker in which every row uses the thumbnail layout.
     */
    public static class LiveContourPatternAdapter extends CameraPatternAdapter {
        public LiveContourPatternAdapter(Fragment fragment,
                                         RecyclerView recyclerView,
                                         boolean isPreload) {
            super(fragment, recyclerView, Arrays.asList(LiveContourPatternAdapter.ViewType.values()), isPreload);
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(int i) {
            return ViewType.PATTERN.ordinal();
        }

        /**
         * As in the other single-layout adapters, PATTERN is ordinal 0 and the only type.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {
            PATTERN() {
                @Override
                public PatternViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new PatternViewHolder.InflatedViewHolder(
                            layoutInflater.inflate(R.layout.item_thumbnail_face_contour, viewGroup, false));
                }
            },
        }
    }

    /**
     * The holder type shared by every nested adapter; onBindViewHolder passes it the item's data
     * through bind.
     */
    public static class PatternViewHolder extends PatternItems.PatternViewHolderBase {
        public PatternViewHolder(View view) {
            super(view);
        }

        /**
         * Adds nothing to PatternViewHolder. Most factories create this type, while the eye-color
         * factories create the base holder.
         */
        public static class InflatedViewHolder extends CameraPatternAdapter.PatternViewHolder {
            public InflatedViewHolder(View view) {
                super(view);
            }
        }
    }

}

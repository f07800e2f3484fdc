/*
 * Inflates a horizontal row and fills it with the categories that cameraDelegate's getCategories
 * stream emits, switching to the main thread first. A tap maps the tapped row back to its category
 * and hands it to cameraDelegate.onCategoryChanged. The subscription is registered through
 * addDisposable. With no delegate, the row stays empty.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;

import app.live.LiveBaseFragment;
import rxutil.ErrorHandler;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The live panel while no makeup category is picked (LiveCategory.NONE, the makeup tab): the
 * camera's makeup categories (its CategoryProvider's, once they load) in a row, and a tap on one
 * hands the category back to the camera, which opens that category's panel. It knows whether the
 * camera records video, which its screen name tells.
 */
public class CameraSettingPanel extends LiveBaseFragment {
    /**
     * Defaults to false, so until setVideoMode(true) is called the screen name is "livecam_photo".
     */
    private boolean videoMode;

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    @Override
    public String getScreenName() {
        return videoMode ? "livecam_video" : "livecam_photo";
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_live_makeup_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView list = view.findViewById(R.id.livePanelMainMenuRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        // The layout manager is set before this check, so the RecyclerView is still set up when
        // there is no delegate and nothing fills it.
        if (cameraDelegate == null) {
            return;
        }
        // The adapter must be created and attached on the UI thread, hence observeOn(mainThread);
        // a stream error is only logged, so the row keeps whatever adapter it had.
        addDisposable(cameraDelegate.getCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    // Each emission builds a new adapter that replaces the previous one, so a
                    // later category list fully redraws the row.
                    final LiveCategoryCtrl.CategoryAdapter adapter = LiveCategoryCtrl.CategoryAdapterFactory.create(
                            requireActivity(), categories, ConsultationModeUnit.isAccessibilityMode());
                    adapter.setOnItemClickListener(holder -> {
                        cameraDelegate.onCategoryChanged(LiveCategoryCtrl.BaseCategoryViewHolder.CategoryItem.categoryOf(
                                adapter.getItem(holder.getAdapterPosition())));
                        return true;
                    });
                    list.setAdapter(adapter);
                }, ErrorHandler.LOG::accept));
    }

    @Nullable
    @Override
    public View getLayoutContainer() {
        // The panel's root view; it is null before onCreateView and after the view is destroyed.
        return getView();
    }
}

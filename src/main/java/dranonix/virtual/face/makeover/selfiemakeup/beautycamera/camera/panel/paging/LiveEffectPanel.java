package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;

import camerafx.EffectSetting;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.live.LiveBaseFragment;
import widget.paging.PagingUtils;

/**
 * A live camera panel that lists the effect packs (EffectAdapter in live mode): the packs load when
 * the panel is made, a page of them (getPageSize packs) at a time as the list shows them.
 */
public abstract class LiveEffectPanel extends LiveBaseFragment
        implements PagingUtils.PageLoader<String, EffectItem.BaseItem>, PagingUtils.PageListener<String, EffectItem.BaseItem> {
    /** The packs on one page of the list. */
    private static final int PAGE_SIZE = 8;

    public EffectAdapter<EffectItem.BaseItem> effectAdapter;
    @Nullable
    private RecyclerView effectList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        effectAdapter = new EffectAdapter<>(this, this::onEffectsShown, getCameraCtrl());
        effectAdapter.setTouchHandler(this::onEffectTouched);
        addDisposable(effectAdapter.subscribePacks().N());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        effectList = new RecyclerView(inflater.getContext());
        effectList.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        effectList.setAdapter(effectAdapter);
        return effectList;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    @NonNull
    @Override
    public Map<String, EffectItem.BaseItem> loadPage(List<String> keys) {
        return EffectItem.loadPage(effectAdapter, keys);
    }

    @Override
    public void onPageLoaded(Map<String, EffectItem.BaseItem> page) {
        Log.d("LiveEffectPanel", "packs loaded: " + page.keySet());
    }

    @Override
    public void onPageFailed(@NonNull PagingUtils.PageFailedException t) {
        Log.e("LiveEffectPanel", "the packs of page " + t.page + " failed", t);
    }

    /** A touch that ends on a row picks it (a tap); the row takes the touch, so that its end reaches it. */
    private boolean onEffectTouched(View row, MotionEvent event, int position) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            applyEffect(position);
        }
        return true;
    }

    /**
     * The picked row goes on the camera: an effect at its strength as the colour effect, the
     * original row (pack 0) takes the colour effect off; a pack's own row picks nothing.
     */
    private void applyEffect(int position) {
        final EffectItem.BaseItem item = effectAdapter.getItem(position);
        final LiveCamera camera = getCameraCtrl();
        final ApplyEffectCtrl.ApplyTask task;
        if (item instanceof EffectItem.EffectEntry) {
            task = camera.buildEffectTask(BeautyMode.COLOR_EFFECT, new EffectSetting(((EffectItem.EffectEntry) item).getIntensity()));
        } else if (position == 0) {
            task = camera.getEffectContext().newRequest().setBeautyMode(BeautyMode.COLOR_EFFECT).buildRemoval();
        } else {
            return;
        }
        effectAdapter.selectPosition(position);
        camera.applyEffects(Collections.singletonList(task));
    }

    /** The loaded rows changed: the chosen one stays in sight. */
    private void onEffectsShown(List<EffectItem.BaseItem> items) {
        final int selected = effectAdapter.getSelectedPosition();
        if (effectList != null && selected >= 0) {
            effectList.scrollToPosition(selected);
        }
    }
}

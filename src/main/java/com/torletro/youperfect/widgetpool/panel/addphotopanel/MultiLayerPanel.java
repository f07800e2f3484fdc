/*
 * Hosts the bottom toolbars and colour picker of a multi-layer editing screen, and turns their
 * button taps into calls on an ActionListener that the owning page supplies. The fragment
 * arguments (sticker, insta-fit, background, template, animation, top undo/redo) set the title,
 * the panel height and which bars show. switchBar stacks the edit, text, insta-fit and animation
 * bars by translating them, and slides the add bar in or out. The colour picker is a small state
 * machine over isColorPickerOpen and isBottomPanelHidden, driven by the apply, close, dropper,
 * add-colour and tab buttons. Sub-menu fragments are swapped into the text sub-option container as
 * child fragments, and currentFragment tracks the one on show.
 */
package com.torletro.youperfect.widgetpool.panel.addphotopanel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import anim.SimpleAnimatorListener;

import appcontext.AppContextProvider;

import backpress.BackPressCallback;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youperfect.widgetpool.ColorPickerView;
import com.torletro.youperfect.widgetpool.panel.BaseEffectFragment;
import com.torletro.youperfect.widgetpool.textbubble.submenu.EffectSubMenuFragment;
import com.torletro.youperfect.widgetpool.textbubble.submenu.StickerSubMenuFragment;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.MultiLayerPage;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import pending.PendingTask;

import resutil.DimenUtils;

import tasks.DisposableTask;

import toast.ToastHelper;

public class MultiLayerPanel extends BaseAddPhotoPanel {
    public View addBarContainer;
    public View editBottomBar;
    public View textOptionBar;
    public View instaFitBar;
    public View animationOptionBar;
    public View optionsBottomBar;
    public View textSubOptionBar;
    public View disableMaskStoreView;
    public View colorPickerContainer;
    public View colorPreviewView;
    public com.torletro.youperfect.widgetpool.textbubble.submenu.SubMenuController textSubMenu;
    public com.torletro.youperfect.widgetpool.ColorPickerView colorPicker;

    public View statusEditBar;
    public View extendFunctionPanel;
    public View blenderNewIcon;
    public ImageView undoButton;
    public PendingTask pendingTask;

    /**
     * The child fragment that showSubFragment last put on screen. It is cleared when that fragment
     * is removed or the panel is cleaned up, and the next showSubFragment hides it before showing
     * a different one.
     */
    public Fragment currentFragment;
    /**
     * Must be assigned before the template button or the template hide-button path is used,
     * because both pass it straight to showSubFragment, which dereferences it.
     */
    public Fragment templateFragment;
    public View adjustPanelContainer;
    /**
     * True while the colour picker has been slid away but the panel is still in colour mode
     * (dropper or colour tab). Back or a tap on the extend-function panel then reopens it through
     * restoreBottomPanel.
     */
    public boolean isBottomPanelHidden;
    /**
     * Mirrors whether the colour picker is showing. setColorPickerState writes it last, and it
     * changes how apply, close and back behave.
     */
    public boolean isColorPickerOpen;
    /**
     * Read only in initListeners, so it must be set before onActivityCreated runs for the template
     * button to appear and respond.
     */
    public boolean templateEnabled;
    public boolean topUndoRedoEnabled;
    /**
     * When false, onButtonClick drops every tap, which blocks all listener calls that arrive
     * through buttons.
     */
    public boolean inputEnabled = true;
    /**
     * The bar switchBar last settled on. Its value picks the add-bar animation and whether the
     * slide runs on the next switch.
     */
    public PanelIndex currentBar = PanelIndex.EMPTY_BAR;

    public HostListener hostListener;
    public ActionListener actionListener;
    public DisposableTask loadDisposable;
    public MultiLayerPage page;

    public enum Function {ERASER, EFFECT, CROP, CUTOUT, ADJUST, STICKER, BOTTOM_ERASER, BORDER, OPACITY, BLENDER, REPLACEPHOTO}
    public enum PanelIndex {EMPTY_BAR, ADD_BAR, EDIT_BAR, TEXT_BAR, INSTA_BAR, ANIMATION_BAR}
    /**
     * Static, so the flag is shared by every instance. Nothing in this class writes it after the
     * initial true.
     */
    public static boolean sEnabled = true;
    /**
     * Stays false until the first switchBar completes, so the first placement of the bars is
     * always instant and never animated.
     */
    public boolean barsInitialized = false;

    public enum EntryRoom {ADD_PHOTO, STICKER, TEXT, INSTA_FIT, ANIMATION, MIRROR, TEMPLATE, ADJUST}

    public static boolean isEnabled() {
        return sEnabled;
    }

    public interface HostListener {

    }

    /**
     * Callbacks into the owning page for every user action. Every method except the colour
     * callbacks is reached only after onButtonClick or hideToolbar/showToolbar has checked for
     * null. onColorChanged, showDropperToast and onAddColorClicked call it without that check, so
     * a listener must be set before the colour picker is used.
     */
    public interface ActionListener {
        void onAddPhoto();
        void onAddText(boolean isMoveToTextPanel);
        void onAddSticker();
        void onClear();
        void onMainAction();
        void onApply();
        void onClose();
        void onUndo();
        void onRedo();
        void onInvertMask();
        void onFaceDetect();
        void onTrash();
        void onFunctionSelected(@NonNull Function function);
        void setToolbarVisible(boolean toolbarVisible);
        boolean hasPendingChanges();
        boolean isBusy();
        void onBackToBar();
        void onApplyColor(boolean fromAdd);
        void onColorPreview(int colorInt);
        void onCancelEdit();
        void onViewCreated();
        void onLayerPlus();
        void onLayerUp();
        void onLayerDown();
        void onLayerDuplicate();
        void runAfterLayout(Runnable runnable);
    }

    private void setAddBarVisibility(boolean visible) {
        addBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each of these flag readers returns false when the fragment has no arguments bundle or the
     * key is absent. Bundle.getBoolean defaults to false, so callers can treat a missing key the
     * same as false.
     */
    public final boolean hasEnterStickerArg() {
        final Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean("KEY_ENTER_STICKER");
    }

    public final boolean hasEnterAnimationArg() {
        final Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean("KEY_ENTER_ANIMATION");
    }

    public final boolean hasEnterInstaFitArg() {
        final Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean("KEY_ENTER_INSTA_FIT");
    }

    public final boolean hasEnterBackgroundArg() {
        final Bundle args = getArguments();
        return args != null && args.getBoolean("KEY_ENTER_BACKGROUND");
    }

    public final boolean hasEnableTopUndoRedoArg() {
        final Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean("KEY_ENABLE_TOP_UNDO_REDO");
    }

    public final boolean hasEnterTemplateArg() {
        final Bundle args = getArguments();
        return args != null && args.getBoolean("KEY_ENTER_TEMPLATE");
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Does nothing before the view exists. Clearing the animation stops a running hint animation
     * so that it cannot bring the hint back after it has been hidden.
     */
    public final void hideAutoDetectHint() {
        if (contentView != null) {
            final View autoDetectHintView = contentView.findViewById(R.id.autoDetectFaceHint);
            autoDetectHintView.setVisibility(View.GONE);
            autoDetectHintView.clearAnimation();
        }
    }

    /**
     * Places the hint arrow under the given button and plays the hint animation once. The hint
     * hides itself when the animation ends, or at once if the preference says the hint has already
     * been seen.
     */
    public void showAutoDetectHint(View autoDetectFaceBtn) {
        if (contentView == null || contentView.findViewById(R.id.autoDetectFaceHint) == null) {
            return;
        }
        final View autoDetectFaceHintView = contentView.findViewById(R.id.autoDetectFaceHint);
        final View hintArrowView = contentView.findViewById(R.id.hintArrow);

        final int[] button_pos = new int[2];
        autoDetectFaceBtn.getLocationInWindow(button_pos);
        // Window x of the button plus a small fixed offset. For example, a button at x=300 with
        // the dimension resolving to 12px puts the arrow at 312.
        hintArrowView.setX(button_pos[0] + DimenUtils.getDimensionPixelSize(R.dimen.f4dp));
        if (shouldShowAnimationHint()) {
            final Animation anim = AnimationUtils.loadAnimation(Globals.getAppContext(), R.anim.btn_radio_to_on_mtrl_dot_group_animation);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideAutoDetectHint();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            autoDetectFaceHintView.startAnimation(anim);
            autoDetectFaceHintView.setVisibility(View.VISIBLE);
        } else {
            hideAutoDetectHint();
        }
    }

    /**
     * True until the preference key is set to true. Nothing in this class sets that key.
     */
    public static boolean shouldShowAnimationHint() {
        return !PreferenceHelper.getBoolean("IS_ANIMATION_FACE_ICON_CLICK", false);
    }

    @Override
    public boolean onBackPressed(BackPressCallback backPressCallBack) {
        return true;
    }

    /**
     * Resets the shared StatusManager before closing, so no edit status is left behind for
     * whatever screen comes next.
     */
    @Override
    public boolean exitPanel() {
        StatusManager.getInstance().resetStatus();
        closePanel();
        return true;
    }

    @Override
    public void initViews() {
        setPanelModes(BaseEffectFragment.SliderMode.SLIDER_IN_MULTILAYER_WITHOUT_SHOW, BaseEffectFragment.ButtonMode.BTN_HIDE, BaseEffectFragment.ButtonMode.BTN_HIDE);
        registerPanel(this, 0);
        // The tutorial flag is true only outside insta-fit and animation modes, and in sticker
        // mode only when top undo/redo is enabled. For example, sticker=true with
        // topUndoRedo=false gives false.
        setMainTutorialBtnVisibility(View.VISIBLE, false, !hasEnterInstaFitArg() && (!hasEnterStickerArg() || hasEnableTopUndoRedoArg()) && !hasEnterAnimationArg());
        this.addBarContainer = rootView.findViewById(R.id.addLayerBarContainer);
        this.editBottomBar = rootView.findViewById(R.id.editBottomToolBar);
        this.textOptionBar = rootView.findViewById(R.id.TextOptionBottomBar);
        this.instaFitBar = rootView.findViewById(R.id.InstaFitBottomBar);
        this.textSubOptionBar = rootView.findViewById(R.id.TextSubOptionBar);
        this.colorPickerContainer = rootView.findViewById(R.id.colorPickerLayout);
        this.colorPicker = rootView.findViewById(R.id.colorPickerView);
        this.colorPreviewView = rootView.findViewById(R.id.colorPickerShowingView);
        this.extendFunctionPanel = rootView.findViewById(R.id.ExtendFunctionPanel);
        // The extend-function panel starts visible. updateColorPickerVisibility later toggles it
        // and gives it its click handler.
        this.extendFunctionPanel.setVisibility(View.VISIBLE);
        this.disableMaskStoreView = rootView.findViewById(R.id.disable_function_mask_store);
        this.statusEditBar = rootView.findViewById(R.id.statusEditControlBar);
        this.animationOptionBar = rootView.findViewById(R.id.animationOptionTabBar);
        this.optionsBottomBar = rootView.findViewById(R.id.OptionsBottomBar);
        this.adjustPanelContainer = rootView.findViewById(R.id.adjustPanelContainer);
        undoButton = rootView.findViewById(R.id.UndoBtn);
    }

    @Override
    public void initListeners() {
        // Most buttons are wrapped in ClickThrottle. Undo, redo, layer up, layer down and
        // duplicate are bound directly, so every tap on those reaches onButtonClick.
        rootView.findViewById(R.id.toolBarApplyBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        rootView.findViewById(R.id.toolBarCloseBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        rootView.findViewById(R.id.UndoBtn).setOnClickListener(this::onButtonClick);
        rootView.findViewById(R.id.RedoBtn).setOnClickListener(this::onButtonClick);
        rootView.findViewById(R.id.ClearBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        rootView.findViewById(R.id.EraserBtnBottom).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        rootView.findViewById(R.id.InvertMaskBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        rootView.findViewById(R.id.FaceDetectBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        rootView.findViewById(R.id.layerUpBtn).setOnClickListener(this::onButtonClick);
        rootView.findViewById(R.id.layerDownBtn).setOnClickListener(this::onButtonClick);
        rootView.findViewById(R.id.layerDuplicateBtn).setOnClickListener(this::onButtonClick);
        rootView.findViewById(R.id.layerPlusBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        rootView.findViewById(R.id.mainBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        rootView.findViewById(R.id.trashBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        addBarContainer.findViewById(R.id.AddPhotoBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        addBarContainer.findViewById(R.id.AddTextBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        addBarContainer.findViewById(R.id.AddStickerBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        addBarContainer.findViewById(R.id.addLayerBarHideBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        // The template button is shown and wired only when templateEnabled was set before this
        // runs. Otherwise it keeps its layout visibility and has no listener.
        if (templateEnabled) {
            addBarContainer.findViewById(R.id.TemplateBtn).setVisibility(View.VISIBLE);
            addBarContainer.findViewById(R.id.TemplateBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        }
        editBottomBar.findViewById(R.id.EraserBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        editBottomBar.findViewById(R.id.EffectsBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        editBottomBar.findViewById(R.id.CropBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        editBottomBar.findViewById(R.id.CutoutBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        editBottomBar.findViewById(R.id.AdjustBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        editBottomBar.findViewById(R.id.StickersBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));

        editBottomBar.findViewById(R.id.BorderBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        editBottomBar.findViewById(R.id.OpacityBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        editBottomBar.findViewById(R.id.BlenderBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));
        editBottomBar.findViewById(R.id.ReplacePhotoBtn).setOnClickListener(ClickThrottle.wrap(this::onButtonClick));

        // The badge shows only while the preference still allows it. Tapping the blender button
        // later records it as seen and hides it.
        blenderNewIcon = editBottomBar.findViewById(R.id.blenderNewICon);
        blenderNewIcon.setVisibility(PreferenceHelper.isBlenderNewIconEnabled() ? View.VISIBLE : View.GONE);
        showNewBadge(blenderNewIcon);

        // Picker colour changes preview on the panel swatch and are forwarded to the listener.
        // Only the colour value is used; the other two flags are ignored.
        colorPicker.setOnColorChangedListener((colorInt, fromUser, currentColorIsSelected) -> {
            onColorChanged(colorInt, fromUser, currentColorIsSelected);
        });
        rootView.findViewById(R.id.colorPickerDropper).setOnClickListener(ClickThrottle.wrap(v -> {
            showDropperToast(v);
        }));
        rootView.findViewById(R.id.colorPickerAddColor).setOnClickListener(ClickThrottle.wrap(v -> {
            onAddColorClicked(v);
        }));
        rootView.findViewById(R.id.colorPickerTab).setOnClickListener(ClickThrottle.wrap(v -> {
            onColorTabClicked(v);
        }));
        // Top undo/redo is turned on only by the argument, and topUndoRedoEnabled records that it
        // was.
        if (hasEnableTopUndoRedoArg()) {
            topUndoRedoEnabled = true;
            setTopUndoRedoPanelVisibility(View.VISIBLE);
            setTopUndoBtnVisibility(View.VISIBLE);
            setTopRedoBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the badge drawable only if the icon is already visible, so call it after its visibility
     * has been decided.
     */
    public final void showNewBadge(View iconView) {
        if (iconView.getVisibility() == View.VISIBLE) {
            iconView.setBackgroundResource(R.drawable.ico_new);
        }
    }

    public View getDisableMaskStoreView() {
        return disableMaskStoreView;
    }

    @Override
    public void onButtonClick(@NonNull final View v) {
        if (!inputEnabled) {
            return;
        }
        if (actionListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.UndoBtn:
                actionListener.onUndo();
                break;
            case R.id.RedoBtn:
                actionListener.onRedo();
                break;
            case R.id.ClearBtn:
                actionListener.onClear();
                break;
            case R.id.mainBtn:
                actionListener.onMainAction();
                break;
            case R.id.toolBarApplyBtn:
                // With the picker open, apply commits the picked colour with fromAdd=false, marks
                // the picker closed, hides it without animation and dismisses any dropper toast.
                if (isColorPickerOpen) {
                    actionListener.onApplyColor(false);
                    isColorPickerOpen = false;
                    setColorPickerState(false, false);
                    ToastHelper.dismiss();
                } else if (!actionListener.hasPendingChanges()) {
                    actionListener.onApply();
                }
                break;
            case R.id.toolBarCloseBtn:
                // Close mirrors apply. In colour mode it cancels the colour edit and brings back
                // the layer-plus button that opening the picker had hidden; otherwise it closes
                // the panel, clears the bar background and hides the face hint.
                if (isColorPickerOpen) {
                    actionListener.onCancelEdit();
                    isColorPickerOpen = false;
                    setColorPickerState(false, false);
                    ToastHelper.dismiss();
                    setViewsVisibility(true, R.id.layerPlusBtn);
                } else {
                    actionListener.onClose();
                    setBarBackground(DimenUtils.getColor(R.color.transparent));
                    hideAutoDetectHint();
                }
                break;
            case R.id.FaceDetectBtn:
                actionListener.onFaceDetect();
                break;
            case R.id.InvertMaskBtn:
                actionListener.onInvertMask();
                break;
            case R.id.trashBtn:
                actionListener.onTrash();
                break;
            // Reached through onDialogClicked when the extend-function panel is tapped after the
            // picker was tucked away. It reopens the picker before telling the listener.
            case R.id.ExtendFunctionPanel:
                restoreBottomPanel();
                actionListener.onBackToBar();
                break;
            case R.id.addLayerBarHideBtn:
                // In template mode, hiding the add bar goes back to the template sub-menu on the
                // insta-fit bar instead of to the empty bar.
                if (hasEnterTemplateArg()) {
                    setBottomBarsVisible(true);
                    showCurrentFragment(true);
                    showSubFragment(templateFragment);
                    switchBar(PanelIndex.INSTA_BAR, true);
                } else {
                    switchBar(PanelIndex.EMPTY_BAR, true);
                }
                break;
            case R.id.AddPhotoBtn:
                actionListener.onAddPhoto();
                break;
            case R.id.AddTextBtn:
                actionListener.onAddText(true);
                break;
            case R.id.AddStickerBtn:
                actionListener.onAddSticker();
                break;
            case R.id.EffectsBtn:
                actionListener.onFunctionSelected(Function.EFFECT);
                break;
            case R.id.CropBtn:
                actionListener.onFunctionSelected(Function.CROP);
                break;
            case R.id.CutoutBtn:
                actionListener.onFunctionSelected(Function.CUTOUT);
                break;
            case R.id.AdjustBtn:
                actionListener.onFunctionSelected(Function.ADJUST);
                break;
            case R.id.StickersBtn:
                actionListener.onFunctionSelected(Function.STICKER);
                break;
            case R.id.EraserBtn:
                actionListener.onFunctionSelected(Function.ERASER);
                break;
            // Shows the template sub-menu and switches to the insta-fit bar. The extra
            // showCurrentFragment covers the case where the fragment is still hidden after
            // showSubFragment, as happens when it was already current and so was not re-shown.
            case R.id.TemplateBtn:
                showSubFragment(templateFragment);
                if (templateFragment.isHidden()) {
                    showCurrentFragment(true);
                }
                switchBar(PanelIndex.INSTA_BAR, true);
                break;
            case R.id.BorderBtn:
                actionListener.onFunctionSelected(Function.BORDER);
                break;
            case R.id.OpacityBtn:
                actionListener.onFunctionSelected(Function.OPACITY);
                break;
            case R.id.BlenderBtn:
                // The blender badge is dismissed for good on first use, before the function is
                // selected.
                PreferenceHelper.markBlenderNewIconShown();
                blenderNewIcon.setVisibility(View.GONE);
                actionListener.onFunctionSelected(Function.BLENDER);
                break;
            case R.id.ReplacePhotoBtn:
                actionListener.onFunctionSelected(Function.REPLACEPHOTO);
                break;
            case R.id.layerDuplicateBtn:
                actionListener.onLayerDuplicate();
                break;
            case R.id.layerDownBtn:
                actionListener.onLayerDown();
                break;
            case R.id.layerUpBtn:
                actionListener.onLayerUp();
                break;
            case R.id.layerPlusBtn:
                actionListener.onLayerPlus();
                break;
            case R.id.EraserBtnBottom:
                actionListener.onFunctionSelected(Function.BOTTOM_ERASER);
                break;
        }
    }

    /**
     * Back handling in priority order. An open picker is cancelled first; failing that, a
     * tucked-away picker is restored; otherwise it returns false so the caller handles back
     * itself.
     */
    public boolean handleColorPickerBack() {
        if (actionListener != null && isColorPickerOpen) {
            actionListener.onCancelEdit();
            isColorPickerOpen = false;
            setColorPickerState(false, false);
            return true;
        }
        if (actionListener != null && isBottomPanelHidden) {
            restoreBottomPanel();
            actionListener.onBackToBar();
            return true;
        }
        return false;
    }

    public void setApplyEnabled(boolean enabled) {
        rootView.findViewById(R.id.toolBarApplyBtn).setEnabled(enabled);
    }

    public void setStickersVisible(boolean visible) {
        editBottomBar.findViewById(R.id.StickersBtn).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomEraserEnabled(boolean enabled) {
        rootView.findViewById(R.id.EraserBtnBottom).setEnabled(enabled);
    }

    public void setUndoEnabled(boolean enabled) {
        rootView.findViewById(R.id.UndoBtn).setEnabled(enabled);
    }

    public void setRedoEnabled(boolean enabled) {
        rootView.findViewById(R.id.RedoBtn).setEnabled(enabled);
    }

    public void setClearEnabled(boolean enabled) {
        rootView.findViewById(R.id.ClearBtn).setEnabled(enabled);
    }

    public void setHostListener(HostListener hostListener) {
        this.hostListener = hostListener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Only opacity, border and blender take part in selection here; clearToolSelection covers the
     * other edit tools.
     */
    public void updateToolSelection(Function function) {
        final View opacityTabBtn = editBottomBar.findViewById(R.id.OpacityBtn);
        final View borderTabBtn = editBottomBar.findViewById(R.id.BorderBtn);
        final View blenderTabBtn = editBottomBar.findViewById(R.id.BlenderBtn);

        opacityTabBtn.setSelected(Function.OPACITY == function);
        borderTabBtn.setSelected(Function.BORDER == function);
        blenderTabBtn.setSelected(Function.BLENDER == function);
    }

    public void clearToolSelection() {
        editBottomBar.findViewById(R.id.EraserBtn).setSelected(false);
        editBottomBar.findViewById(R.id.EffectsBtn).setSelected(false);
        editBottomBar.findViewById(R.id.CropBtn).setSelected(false);
        editBottomBar.findViewById(R.id.CutoutBtn).setSelected(false);
        editBottomBar.findViewById(R.id.AdjustBtn).setSelected(false);
    }

    public void updateInvertMaskIcon(boolean invert) {
        final ImageView imgView = rootView.findViewById(R.id.InvertMaskBtn);
        if (invert) {
            imgView.setImageResource(R.drawable.image_selector_mosaic_invert_out_btn);
        } else {
            imgView.setImageResource(R.drawable.image_selector_mosaic_invert_in_btn);
        }
    }

    /**
     * Replace mode swaps the replace-photo button in for border, crop and eraser. Each call sets
     * all four, so the two states are exclusive.
     */
    public void updateReplaceButtons(boolean replaceLayer) {
        editBottomBar.findViewById(R.id.ReplacePhotoBtn).setVisibility(replaceLayer ? View.VISIBLE : View.GONE);
        editBottomBar.findViewById(R.id.BorderBtn).setVisibility(replaceLayer ? View.GONE : View.VISIBLE);
        editBottomBar.findViewById(R.id.CropBtn).setVisibility(replaceLayer ? View.GONE : View.VISIBLE);
        editBottomBar.findViewById(R.id.EraserBtn).setVisibility(replaceLayer ? View.GONE : View.VISIBLE);
    }

    /**
     * Guarded so that it can be called before the view is created or after it is gone without
     * touching a null root.
     */
    public void setLayerButtonsEnabled(boolean upEnabled, boolean downEnabled) {
        if (rootView != null) {
            rootView.findViewById(R.id.layerUpBtn).setEnabled(upEnabled);
            rootView.findViewById(R.id.layerDownBtn).setEnabled(downEnabled);
        }
    }

    /**
     * No-op when the content view or the title view is missing.
     */
    public void setTopTitle(String title) {
        if (contentView != null) {
            final TextView topbarTextView = contentView.findViewById(R.id.topbarTextView);
            if (topbarTextView != null) {
                topbarTextView.setText(title);
            }
        }
    }

    public void setPanelBackground(int color) {
        rootView.setBackgroundColor(color);
    }

    public final void setBarBackground(int color) {
        statusEditBar.setBackgroundColor(color);
    }

    /**
     * Shows the requested bar and moves every other bar up by its own height. For example,
     * TEXT_BAR with an edit bar of 150px sets the edit bar to -150 and the text bar to 0.
     * currentBar is updated only once the switch has been applied.
     */
    public void switchBar(final PanelIndex index, final boolean animate) {
        // Bars have not been laid out yet; retry once the edit bar has a size.
        if (editBottomBar.getHeight() == 0
                && (textOptionBar.getHeight() == 0 || instaFitBar.getHeight() == 0 || animationOptionBar.getHeight() == 0)) {
            // The listener removes itself before retrying, so each deferred switch runs once per
            // layout pass rather than on every later layout change.
            editBottomBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    switchBar(index, animate);
                }
            });
            return;
        }

        final int editBarTranslationY;
        final int textBarTranslationY;
        final int instaBarTranslationY;
        final int animationBarTranslationY;

        final boolean needAnimation;
        final int animationBarVisibility;

        // Each case gives 0 to the chosen bar and minus its height to every other bar. EMPTY_BAR
        // falls into default, which moves all four bars off.
        switch (index) {
            case ADD_BAR:
                // The add bar slides in only when coming from the empty or insta-fit bar. From any
                // other bar it appears without a slide.
                setAddBarVisible(true, currentBar == PanelIndex.EMPTY_BAR || currentBar == PanelIndex.INSTA_BAR);
                editBarTranslationY = -editBottomBar.getHeight();
                textBarTranslationY = -textOptionBar.getHeight();
                instaBarTranslationY = -instaFitBar.getHeight();
                animationBarTranslationY = -animationOptionBar.getHeight();
                needAnimation = animate;
                break;
            case EDIT_BAR:
                // Switching from the add bar to an option bar places the bars at once instead of
                // animating them.
                needAnimation = animate && currentBar != PanelIndex.ADD_BAR;
                textBarTranslationY = -textOptionBar.getHeight();
                instaBarTranslationY = -instaFitBar.getHeight();
                animationBarTranslationY = -animationOptionBar.getHeight();
                setAddBarVisible(false, false);
                editBarTranslationY = 0;
                break;
            case TEXT_BAR:
                needAnimation = animate && currentBar != PanelIndex.ADD_BAR;
                editBarTranslationY = -editBottomBar.getHeight();
                instaBarTranslationY = -instaFitBar.getHeight();
                animationBarTranslationY = -animationOptionBar.getHeight();
                setAddBarVisible(false, false);
                textBarTranslationY = 0;
                break;
            case INSTA_BAR:
                needAnimation = animate && currentBar != PanelIndex.ADD_BAR;
                editBarTranslationY = -editBottomBar.getHeight();
                textBarTranslationY = -textOptionBar.getHeight();
                animationBarTranslationY = -animationOptionBar.getHeight();
                // Hiding the add bar animates only when the current bar is already INSTA_BAR.
                setAddBarVisible(false, currentBar == PanelIndex.INSTA_BAR);
                instaBarTranslationY = 0;
                break;
            case ANIMATION_BAR:
                needAnimation = animate && currentBar != PanelIndex.ADD_BAR;
                editBarTranslationY = -editBottomBar.getHeight();
                textBarTranslationY = -textOptionBar.getHeight();
                instaBarTranslationY = -instaFitBar.getHeight();
                setAddBarVisible(false, false);
                animationBarTranslationY = 0;
                break;
            default:
                editBarTranslationY = -editBottomBar.getHeight();
                textBarTranslationY = -textOptionBar.getHeight();
                instaBarTranslationY = -instaFitBar.getHeight();
                animationBarTranslationY = -animationOptionBar.getHeight();
                needAnimation = animate;
                // Returning from the add bar to the empty bar slides the add bar out. Any other
                // move to the empty bar hides it at once.
                setAddBarVisible(false, currentBar == PanelIndex.ADD_BAR && index == PanelIndex.EMPTY_BAR);
                break;
        }

        // The translation animations are skipped on the very first switch and for the animation
        // bar; in those cases the positions are set at once.
        if (needAnimation && barsInitialized && index != PanelIndex.ANIMATION_BAR) {
            editBottomBar.animate().translationY(editBarTranslationY).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
            textOptionBar.animate().translationY(textBarTranslationY).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
            instaFitBar.animate().translationY(instaBarTranslationY).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
            animationOptionBar.animate().translationY(animationBarTranslationY).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        } else {
            editBottomBar.setTranslationY(editBarTranslationY);
            textOptionBar.setTranslationY(textBarTranslationY);
            instaFitBar.setTranslationY(instaBarTranslationY);
            animationOptionBar.setTranslationY(animationBarTranslationY);
        }
        // Only the text, insta-fit and animation bars take the chosen visibility. The edit bar is
        // always left visible and is moved off screen only by translation.
        if (index == PanelIndex.TEXT_BAR) {
            textOptionBar.setVisibility(View.VISIBLE);
        } else {
            textOptionBar.setVisibility(View.GONE);
        }
        editBottomBar.setVisibility(View.VISIBLE);

        if (index == PanelIndex.INSTA_BAR) {
            instaFitBar.setVisibility(View.VISIBLE);
        } else {
            instaFitBar.setVisibility(View.GONE);
        }
        animationBarVisibility = index == PanelIndex.ANIMATION_BAR ? View.VISIBLE : View.GONE;
        animationOptionBar.setVisibility(animationBarVisibility);

        barsInitialized = true;
        currentBar = index;
    }


    /**
     * Ignored while the picker is open, so the picker's own layout is not undone. The text red dot
     * follows the same visibility as the bars.
     */
    public void setBottomBarsVisible(boolean visible) {
        if (isColorPickerOpen) {
            return;
        }
        final int visibility = visible ? View.VISIBLE : View.GONE;

        if (textSubOptionBar != null) {
            textSubOptionBar.setVisibility(visibility);
        }
        if (optionsBottomBar != null) {
            optionsBottomBar.setVisibility(visibility);
        }
        // update the text red dot status
        rootView.findViewById(R.id.textRedDot).setVisibility(visibility);
    }

    /**
     * Shows or hides the colour picker and resizes the panel to match: a fixed small height while
     * the picker is open, otherwise the large or normal height depending on the insta-fit and
     * background arguments. The animation argument is not considered in that choice.
     */
    public void setColorPickerState(final boolean visible, boolean animate) {
        if (animate) {
            slideView(visible, colorPickerContainer, () -> {
                updateColorPickerVisibility(visible);
            });
            // The apply and close buttons are shown or hidden only on the animated path. The
            // non-animated path leaves them as they are.
            rootView.findViewById(R.id.toolBarApplyBtn).setVisibility(visible ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.toolBarCloseBtn).setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            colorPickerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // The insta-fit bar is the inverse of the picker, so opening the picker hides it and
        // closing the picker brings it back.
        instaFitBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        setBottomBarsVisible(!visible);
        final boolean isLargePanel = hasEnterInstaFitArg() || hasEnterBackgroundArg();
        final int defaultPanelHeight;
        if (isLargePanel) {
            defaultPanelHeight = DimenUtils.getDimensionPixelSize(R.dimen.multi_layer_panel_height_large);
        } else {
            defaultPanelHeight = DimenUtils.getDimensionPixelSize(R.dimen.multi_layer_panel_height);
        }
        setPanelHeight(visible ? DimenUtils.getDimensionPixelSize(R.dimen.t206dp) : defaultPanelHeight);
        isColorPickerOpen = visible;
        // Closing restores the mode title only when the picker is not tucked away. Opening, and
        // closing with isBottomPanelHidden set, both run the colour-mode branch, which sets the
        // colour title and hides layer-plus.
        if (!visible && !isBottomPanelHidden) {
            updateTitleForMode();
        } else {
            onColorPickerOpened();
            setTopTitle(DimenUtils.getString(R.string.insta_fit_color));
            setViewsVisibility(false, R.id.layerPlusBtn);
        }
    }

    public void onColorPickerOpened() {
    }

    /**
     * Runs around the slide. The container stays VISIBLE even when hiding because the slide has
     * already moved it off by its height. The extend-function panel becomes the tap target that
     * reopens the picker.
     */
    private void updateColorPickerVisibility(final boolean visible) {
        colorPickerContainer.setVisibility(View.VISIBLE);
        if (!visible) {
            setViewsVisibility(true, R.id.ExtendFunctionPanel);
            extendFunctionPanel.setOnClickListener(v -> onDialogClicked(v));
        } else {
            setViewsVisibility(false, R.id.ExtendFunctionPanel);
            extendFunctionPanel.setOnClickListener(null);
        }
    }

    /**
     * Checked in fixed precedence: sticker, then insta-fit with its background or template
     * variant, then animation. Returns false and leaves the title unchanged when none apply.
     */
    public final boolean updateTitleForMode() {
        if (hasEnterStickerArg()) {
            setTopTitle(DimenUtils.getString(R.string.common_Sticker));
            return true;
        } else if (hasEnterInstaFitArg()) {
            if (hasEnterBackgroundArg()) {
                setTopTitle(DimenUtils.getString(R.string.insta_fit_background));
            } else if (hasEnterTemplateArg()) {
                setTopTitle(DimenUtils.getString(R.string.insta_fit_template));
            } else {
                setTopTitle(DimenUtils.getString(R.string.common_instafit));
            }
            return true;
        } else if (hasEnterAnimationArg()) {
            setTopTitle(DimenUtils.getString(R.string.common_animation));
            return true;
        }
        return false;
    }

    /**
     * The animated path delegates to slideView, which sets visibility before sliding in and after
     * sliding out.
     */
    public final void setAddBarVisible(final boolean visible, boolean animate) {
        if (animate) {
            slideView(visible, addBarContainer, () -> {
                setAddBarVisibility(visible);
            });
        } else {
            addBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Slides the view between its own height (below) and 0 over 300ms. The runnable runs at the
     * start when showing, so the view is visible as it enters, and at the end when hiding, so it
     * stays visible until it has left. For a 200px view, showing goes 200→0 and hiding goes 0→200.
     */
    public final void slideView(final boolean visible, final View view, final Runnable toExecute) {
        final float translationStart = visible ? view.getHeight() : 0;
        final float translationEnd = visible ? 0 : view.getHeight();
        final ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationStart, translationEnd);
        slide.setDuration(300);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible) {
                    toExecute.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible) {
                    toExecute.run();
                }
            }
        });
        slide.start();
    }

    /**
     * Marks the panel as tucked away before sliding the picker out, so setColorPickerState keeps
     * the colour title and the extend-function panel can bring the picker back.
     */
    public final void closeColorPicker() {
        isBottomPanelHidden = true;
        setColorPickerState(false, true);
    }

    /**
     * The reverse of closeColorPicker: clears the tucked-away flag and slides the picker back in.
     */
    public final void restoreBottomPanel() {
        isBottomPanelHidden = false;
        setColorPickerState(true, true);
    }

    private void onColorChanged(int colorInt, boolean fromUser, boolean currentColorIsSelected) {
        colorPreviewView.setBackgroundColor(colorInt);
        actionListener.onColorPreview(colorInt);
    }

    /**
     * The dropper closes the picker at once and queues its reopening on the listener's
     * after-layout hook, so the user can pick from the canvas. The toast explains what to do, and
     * the insta-fit and bottom bars are hidden while the dropper is active.
     */
    private void showDropperToast(View view) {
        actionListener.runAfterLayout(() -> restoreBottomPanel());
        int img = R.drawable.image_selector_toast_lite;
        // Two specific device models get a padded toast background.
        if (TextUtils.equals(Build.MODEL, "Redmi Note 7") || TextUtils.equals(Build.MODEL, "Redmi Note 8 Pro")) {
            img = R.drawable.image_selector_toast_lite_with_padding;
        }
        new ToastHelper.ToastBuilder()
                .setText(AppContextProvider.get().getResources().getText(R.string.insta_fit_color_picker_toast))
                .setBackground(img)
                .setTextColor(Color.WHITE)
                .applyStyle()
                .setGravity(17)
                .show();
        closeColorPicker();
        instaFitBar.setVisibility(View.GONE);
        setBottomBarsVisible(false);
    }

    /**
     * Does nothing for restricted purchase states. Otherwise it commits the colour with
     * fromAdd=true and resets both picker flags before hiding the picker without animation.
     */
    private void onAddColorClicked(View view) {
        if (IAPInfo.getInstance().isRestricted()) {
            return;
        }
        actionListener.onApplyColor(true);
        isColorPickerOpen = false;
        isBottomPanelHidden = false;
        setColorPickerState(false, false);
    }

    /**
     * Tucks the picker away like closeColorPicker and also hides the insta-fit and bottom bars.
     */
    private void onColorTabClicked(View view) {
        isBottomPanelHidden = true;
        setColorPickerState(false, true);
        instaFitBar.setVisibility(View.GONE);
        setBottomBarsVisible(false);
    }

    /**
     * Routes the extend-function panel tap through the shared switch so that its handling stays in
     * one place.
     */
    private void onDialogClicked(View v) {
        onButtonClick(rootView.findViewById(R.id.ExtendFunctionPanel));
    }

    /**
     * Hides the current sub-menu and shows the given one in the text sub-option container, adding
     * it there the first time. A fragment that is already current triggers no transaction. The
     * method always returns true.
     */
    public boolean showSubFragment(@NonNull final Fragment fragment) {
        if (fragment != currentFragment) {
            final FragmentManager fm = getChildFragmentManager();
            final FragmentTransaction beginTransaction = fm.beginTransaction();
            if (currentFragment != null) {
                beginTransaction.hide(currentFragment);
            }
            if (!fragment.isAdded()) {
                beginTransaction.add(R.id.TextSubOptionBar, fragment);
            } else {
                beginTransaction.show(fragment);
            }
            currentFragment = fragment;
            beginTransaction.commitNow();
        }

        // isAssignableFrom is true when the fragment's class is EffectSubMenuFragment or
        // StickerSubMenuFragment or one of their supertypes; a subclass of either does not match.
        // The height is raised even when the fragment was already current.
        if (fragment.getClass().isAssignableFrom(EffectSubMenuFragment.class)
                || fragment.getClass().isAssignableFrom(StickerSubMenuFragment.class)) {
            // Increase the panel container size for the effect and sticker sub menus.
            final int panelHeight = DimenUtils.getDimensionPixelSize(R.dimen.multi_layer_panel_height_expand);
            setPanelHeight(panelHeight);
        }

        return true;
    }

    public void showPlusBubbleHint(boolean show) {
        Log.log("XOXO", "showPlusBubbleHint: ");
    }

    public void hidePlusBubbleHint() {
        Log.log("XOXO", "hidePlusBubbleHint: ");
    }

    /**
     * Panel height by mode with fixed precedence: animation takes the expanded height, then
     * background or insta-fit take the large height, and any other mode gets the normal height.
     */
    public int getPanelHeight() {
        if (hasEnterAnimationArg()) {
            return DimenUtils.getDimensionPixelSize(R.dimen.multi_layer_panel_height_expand);
        }
        if (hasEnterBackgroundArg() || hasEnterInstaFitArg()) {
            return DimenUtils.getDimensionPixelSize(R.dimen.multi_layer_panel_height_large);
        }
        return DimenUtils.getDimensionPixelSize(R.dimen.multi_layer_panel_height);
    }

    /**
     * The pending load is disposed after the superclass call, so no load result arrives after the
     * view is gone. Hints and fragment references are then dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        dismissHints();
        cleanUp();
    }

    /**
     * Each id must exist under rootView; a missing id makes findViewById return null and
     * setVisibility throw.
     */
    public void setViewsVisibility(boolean visible, int... ids) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (int id : ids) {
            rootView.findViewById(id).setVisibility(visibility);
        }
    }

    /**
     * Hides the whole edit control set, including the extend-function panel and the main and trash
     * buttons.
     */
    public void hideEditButtons() {
        setViewsVisibility(false, R.id.UndoBtn,
                R.id.RedoBtn,
                R.id.ClearBtn,
                R.id.InvertMaskBtn,
                R.id.FaceDetectBtn,
                R.id.layerUpBtn,
                R.id.layerDownBtn,
                R.id.layerPlusBtn,
                R.id.ExtendFunctionPanel,
                R.id.mainBtn,
                R.id.trashBtn,
                R.id.layerDuplicateBtn);
    }

    /** Enables or disables the buttons with the ids (those the panel has). */
    public void setButtonEnabled(boolean enabled, int... ids) {
        for (int id : ids) {
            final View view = findViewOrNull(id);
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Shows or hides the eraser's controls (bottom eraser, invert mask, face detection, back to
     * original); face detection is usable only when a face was found, the animation tabs only when
     * animationEnabled.
     */
    public void setEraserControls(int visibility, boolean faceDetectEnabled, boolean animationEnabled) {
        for (int id : new int[]{R.id.EraserBtnBottom, R.id.InvertMaskBtn, R.id.FaceDetectBtn, R.id.BackToOriginalBtn}) {
            final View view = findViewOrNull(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        setButtonEnabled(faceDetectEnabled, R.id.FaceDetectBtn);
        setAnimationTabEnabled(animationEnabled);
    }

    /** Shows or hides the adjust slider's container. */
    public void setSliderVisibility(int visibility) {
        if (adjustPanelContainer != null) {
            adjustPanelContainer.setVisibility(visibility);
        }
    }

    /** Makes the animation tabs usable or not. */
    public void setAnimationTabEnabled(boolean enabled) {
        if (animationOptionBar == null) {
            return;
        }
        animationOptionBar.setEnabled(enabled);
        if (animationOptionBar instanceof ViewGroup) {
            final ViewGroup tabs = (ViewGroup) animationOptionBar;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    /** Marks the smart brush (face detection) as chosen or not. */
    public void setSmartBrushSelected(boolean selected) {
        final View smartBrush = findViewOrNull(R.id.FaceDetectBtn);
        if (smartBrush != null) {
            smartBrush.setSelected(selected);
        }
    }

    /** Shows or hides the layer buttons (up, down, duplicate, add). */
    public void setLayerPanelVisible(boolean visible) {
        setViewsVisibility(visible, R.id.layerUpBtn, R.id.layerDownBtn, R.id.layerDuplicateBtn, R.id.layerPlusBtn);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Assumes rootView already has layout params, which is true once it has been inflated with a
     * parent container and attached.
     */
    public void setPanelHeight(int height) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = height;
        rootView.setLayoutParams(params);
    }

    /**
     * Forgets the fragment as current when it matches, even if it was never added. The removal
     * transaction is issued only for an added fragment while this panel is itself added. Any
     * exception is logged rather than rethrown.
     */
    public void removeChildFragment(@Nullable final Fragment panel) {
        try {
            if (!isAdded()) {
                return;
            }
            if (currentFragment == panel) {
                currentFragment = null;
            }
            final FragmentManager fragmentManager = getChildFragmentManager();
            if (panel != null && panel.isAdded()) {
                final FragmentTransaction tac = fragmentManager.beginTransaction();
                tac.remove(panel);
                tac.commit();
            }

        } catch (final Throwable e) {
            Log.log("AddPhotoPanel", e.toString());
        }
    }

    /**
     * Issues an operation only when the fragment's hidden state actually needs to change. A null
     * or not-added fragment, or a detached panel, is ignored. Exceptions are logged.
     */
    public void setFragmentVisible(@Nullable final Fragment panel, final boolean visible) {
        try {
            if (!isAdded()) {
                return;
            }
            final FragmentManager fragmentManager = getChildFragmentManager();
            if (panel == null || !panel.isAdded()) {
                return;
            }
            final FragmentTransaction tac = fragmentManager.beginTransaction();
            if (visible) {
                if (panel.isHidden()) {
                    tac.show(panel);
                }
            } else {
                if (!panel.isHidden()) {
                    tac.hide(panel);
                }
            }
            tac.commit();
        } catch (final Throwable e) {
            Log.log("AddPhotoPanel", e.toString());
        }
    }

    public void showCurrentFragment(boolean visible) {
        setFragmentVisible(currentFragment, visible);
    }

    public void setMainTutorialBtnVisibility(int visibility, boolean needCountdown, boolean mainTutorialEnable) {
        Log.log("XOXO", "setMainTutorialBtnVisibility: ");
    }

    /**
     * Runs the close button's listener directly, so it passes through the same input and
     * colour-picker checks as a real tap.
     */
    public void clickCloseButton() {
        rootView.findViewById(R.id.toolBarCloseBtn).callOnClick();
    }

    @Override
    public void hideToolbar() {
        if (actionListener != null) {
            actionListener.setToolbarVisible(false);
        }
    }

    @Override
    public void showToolbar() {
        if (actionListener != null) {
            actionListener.setToolbarVisible(true);
        }
    }

    @Override
    public void refreshState() {
        isActionPending();
    }

    /**
     * False when no listener is attached; otherwise it reflects the listener's busy state.
     */
    public boolean isActionPending() {
        return actionListener != null && actionListener.isBusy();
    }

    /**
     * Typed lookup that returns null when the id is not under rootView.
     */
    @Nullable
    public <T extends View> T findViewOrNull(int vid) {
        return rootView.findViewById(vid);
    }

    @Override
    public void dismissHints() {
        hidePlusBubbleHint();
    }

    /**
     * Clears both fragment references, so any later template action needs templateFragment to be
     * assigned again.
     */
    @Override
    public void cleanUp() {
        super.cleanUp();
        setMainTutorialBtnVisibility(View.GONE, false, !hasEnterInstaFitArg() && (!hasEnterStickerArg() || hasEnableTopUndoRedoArg()) && !hasEnterAnimationArg());
        currentFragment = null;
        templateFragment = null;
    }

    /**
     * The context is taken from the application rather than the activity. The layout is inflated
     * without attaching it, and the container attaches it.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        context = Globals.getAppContext();
        rootView = inflater.inflate(R.layout.panel_multi_layer, container, false);
        return rootView;
    }

    /**
     * Order matters: views are cached before listeners read them, both before the superclass
     * setup, then setupPanel runs. Only after that is the listener told that the view exists, so
     * it can safely call back into the panel.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        initViews();
        initListeners();
        super.onActivityCreated(savedInstanceState);
        setupPanel();
        if (actionListener != null) {
            actionListener.onViewCreated();
        }
    }

    public void setPage(MultiLayerPage page) {
        this.page = page;
    }

    public MultiLayerPage getPage() {
        return page;
    }

    public void setTopUndoBtnEnable(boolean enable) {
        Log.log("XOXO", "setTopUndoBtnEnable: ");
    }

    public void setTopRedoBtnEnable(boolean enable) {
        Log.log("XOXO", "setTopRedoBtnEnable: ");
    }

    public void setTopUndoBtnVisibility(int visibility) {
        Log.log("XOXO", "setTopUndoBtnVisibility: ");
    }

    public void setTopRedoBtnVisibility(int visibility) {
        Log.log("XOXO", "setTopRedoBtnVisibility: ");
    }

    public void setTopUndoRedoPanelVisibility(int visibility) {
        Log.log("XOXO", "setTopUndoRedoPanelVisibility: ");
    }
}

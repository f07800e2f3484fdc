package app.ui

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

/** The ids of the views that the editing and entry screens look up by name. */
object ViewIds {
    @JvmField val EffectSeekBar = R.id.EffectSeekBar
    @JvmField val SliderPanel = R.id.SliderPanel
    @JvmField val barrierView = R.id.barrierView
    @JvmField val cameraEntryContainer = R.id.cameraEntryContainer
    @JvmField val centerImage = R.id.centerImage
    @JvmField val centerVideo = R.id.centerVideo
    @JvmField val chooseContainer = R.id.chooseContainer
    @JvmField val editBtnAndPanelContainer = R.id.editBtnAndPanelContainer
    @JvmField val launcherTilesRegion = R.id.launcherTilesRegion
    @JvmField val nestedScrollView = R.id.nestedScrollView
    @JvmField val photoEditView = R.id.photoEditView
    @JvmField val photoEntryContainer = R.id.photoEntryContainer
    @JvmField val photoViewContainer = R.id.photoViewContainer
    @JvmField val previewBtn = R.id.previewBtn
    @JvmField val rotateContainer = R.id.rotateContainer
    @JvmField val seekBarRightText = R.id.seekBarRightText
    @JvmField val seekBarText = R.id.seekBarText
    @JvmField val sliderPanelContainer = R.id.sliderPanelContainer
    @JvmField val smartBrushPanel = R.id.smartBrushPanel
    @JvmField val smartBrushSwitch = R.id.smartBrushSwitch
    @JvmField val yearOldTextView = R.id.yearOldTextView
}

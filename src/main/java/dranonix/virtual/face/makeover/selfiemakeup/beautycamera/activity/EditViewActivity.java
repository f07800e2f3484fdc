/*
 * Hosts the photo makeup editor screen. It keeps the editor's toolbars, dialogs, compare state and
 * per-mode bookkeeping in public fields, and reacts to image, makeup-mode, beauty-mode, panel and
 * face changes through StatusManager listener interfaces. Click and touch behaviour lives in
 * listener fields built when the activity is constructed, and each delegates to static accessors
 * or instance helpers on this class. The static helpers at the end read shared singletons
 * (StatusManager, MakeupStateManager, BeautifierEditCenter) and need no activity instance. All of
 * this runs on the UI thread; the one billing callback that may not posts its UI work to the main
 * thread first.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.UiThread;
import network.AiModeResult;
import analytics.events.FeatureRoomPageView;
import batch.BatchTask;
import billing.InventoryListener;
import com.android.vending.billing.util.Inventory;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.FaceChangeController;
import com.torletro.youcammakeup.kernelctrl.FineTunePageController;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.pf.common.android.PackageUtils;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import concurrent.AsyncCallback;
import concurrent.Futures2;
import context.AppContextProvider;
import controls.ToolbarController;
import app.core.CloseableHolder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationPanel;
import session.ConsultationSession;
import editor.EditorHost;
import errors.ErrorHandler;
import facedata.FaceInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationLookHowToUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.RedirectUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.background.BackgroundMaskView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.FaceSwitcherDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.PromoteNoticeDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.SaveDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.preset.PresetArcMenu;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.EnterPanelConsumer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;
import lifecycle.ActivityUtils;
import login.LoginFlow;
import looks.LookPrefs;
import panel.AiEntryPanel;
import preview.PreviewLoader;
import reactive.RxActions;
import makeupstate.MakeupStateManager;
import store.StoreSession;
import app.ui.ActivityHelper;
import widget.BarrierView;
import widget.TintableImageView;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.animation.Animation;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import banner.CrossPromotionBanner;
import com.torletro.beautycircle.Intents;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkConfig;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.YCVBCrossPromotionBannerHelper;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.UriUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromote;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromoteBannerEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKDownloadLookEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.EngineManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.EngineConfig;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdLoader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.WebStoreQuery;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.EditNorviTix;
import fragments.FragmentTransactionWrapper;
import futurecallbacks.FutureCallbacks;
import host.EditViewHost;
import imagesource.ImageSourceState;
import java.io.File;
import com.google.common.util.concurrent.FutureCallback;
import app.share.resultpage.VideoNavigatorDialog;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import json.JsonHelper;

import com.pf.makeupcam.camera.LiveSession;
import lookdata.LookCache;
import lookdata.LookDownloader;
import lookdata.LookEffectSupport;
import norvitix.NorviTix;
import nftdialog.NftItemDialog;
import panels.EditPanel;
import product.ProductInfo;
import rxfutures.FutureSingles;
import templates.TemplateResponse;
import uithread.UiThreads;
import utils.ClickableItem;
import utils.CollectionUtils;
import utils.IoUtils;
import utils.StringUtils;
import xt.e_2;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import album.AlbumStore;
import album.MediaItem;
import session.SessionListener;
import com.torletro.youcammakeup.jniproxy.UIImageCodecErrorCode;
import com.torletro.youcammakeup.jniproxy.UIImageOrientation;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.SkuDownloadTask;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.google.common.base.Strings;
import result.Result;
import async.TaskFuture;
import face.FaceDataType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PremiumFeatureEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ColorDistanceUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.PremiumDialogHelper;
import functions.Actions;
import panel.PanelHelper;
import app.ui.AlbumRepository;
import app.ui.BaseDialogFragment;
import java.util.Objects;
import reactive.RxUtils;
import utils.DimenUtils;
import utils.FileUtils;
import utils.StringUtils2;
import utils.ThrowableWrapper;
import app.helpers.SampleManager;
import w.dialogs.BusyIndicatorDialog;
import app.core.FavoriteButtonGroup;
import rx.Flowable;
import rx.Observable;
import rx.RxResultType;
import androidx.annotation.RequiresPermission;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.torletro.youperfect.widgetpool.panel.bodytunerpanel.BodyTunerSingleLayerPanel;
import com.pf.ymk.model.ItemSubType;
import facedata.FaceRect;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.SourceEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKEditStayTimeEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.debug.MemoryDumper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ManualAdjustDialog;
import app.helpers.FeatureFlags;
import helpers.StringFormatter;
import imaging.ImageSaver;
import app.pellalia.LookInformationFragment;
import org.jetbrains.annotations.NotNull;
import app.ui.AnimatedEffectFragment;
import app.ui.BodyTunerFragment;
import app.editing.session.EditingSessionPanel;
import removal.RemovalPanelFragment;
import rxutils.ObservableHelper;
import trial.TrialDialog;
import trial.TrialDialogFactory;
import widget.dialogs.AlertDialog;
import app.live.BeautyModeSkuManager;
import app.helpers.LookBindingUtils;
import norvitix.PanelState;
import app.ui.DatabaseAccess;
import android.annotation.SuppressLint;
import host.EditHost;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditItem;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeStructure;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.ImageLoader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKPromotionNotice;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.WrinkleHelper;
import device.DeviceUtils;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.BaseBundle;
import android.view.ViewStub;
import androidx.annotation.StringRes;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.google.common.base.Function;
import com.pf.common.restart.RestartService;
import com.pf.common.utility.Bitmaps;
import common.StringChecks;
import editor.EditorController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.BeautyModeDialog;
import futures.FluentTask;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import subscription.SubscribeDialog;
import tracking.LookTracker;
import util.AppSchedulers;
import util.IntentHelper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import com.bumptech.glide.load.DecodeFormat;
import com.torletro.youcammakeup.jniproxy.UIFaceBrow;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKShareLooksEvent;
import guard.CollectionChecks;
import imagetarget.SizedTarget;
import imaging.ImageSizes;
import imaging.SamplePhoto;
import loading.LoadingIndicator;
import looks.LookApplier;
import looks.SamplePhotos;
import makeupstate.MakeupStates;
import panel.MakeupPanel;
import region.RegionUtils;
import savetask.SaveCallback;
import android.graphics.LightingColorFilter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.FaceScanEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.LookInfoClickEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.PremiumLookLoader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.PremiumLookDownloader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.PurchaseTracker;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.accessorypreviewview.AccessoryDrawingCtrl;
import java.util.concurrent.TimeUnit;
import model.ImageMakeupInfo;

import tuning.FineTuneTabs;
import session.OverlayController;
import accessory.AccessoryOverlay;
import cache.EffectCache;
import device.DeviceInfo;
import selector.FaceSelectorParams;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.FrameLayout;
import editpanel.SessionPanelListener;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.io.IO;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import app.background.BackgroundPanel;
import canvas.EditCanvas;
import common.CollectionHelper;
import common.InfoPanel;
import compare.CompareFragment;
import consumers.RxConsumer;
import editing.EditTracker;
import editing.PanelCallbacks;
import editing.PanelParams;
import functional.Callbacks;
import app.norvitix.LivePreviewWebViewFragment;
import promotion.CrossPromotion;
import schedulers.UiSchedulers;

import templates.TemplateInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromotionEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceAlignmentRecorder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdManager;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.ReplaySubject;
import java.util.concurrent.atomic.AtomicReference;
import cache.TemplateCache;
import com.torletro.youcammakeup.kernelctrl.HairDyeBrushHandler;
import com.torletro.youcammakeup.kernelctrl.KernelControl;
import com.torletro.youcammakeup.kernelctrl.featurepoints.FeaturePointsDef;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;
import com.torletro.youcammakeup.kernelctrl.sku.SkuCache;
import config.ConfigCache;
import core.ConsultationAdController;
import effects.EffectLauncher;
import effects.LookEffect;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSaveEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.MakeupItemTreeManager;
import frames.FrameCache;
import frames.FrameDetector;
import futures.CompletionCallback;
import app.helpers.FaceSwitcherUtils;
import app.helpers.MakeupItemLoader;
import app.helpers.PerfectColorProductHelper;
import app.helpers.RegionInfoLoader;
import helpers.ToolbarVisibility;
import panels.FeaturePanel;
import startup.LaunchTracker;
import android.app.Activity;
import androidx.annotation.ColorInt;
import concurrent.LifecycleAwareExecutor;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import core.EditViewHelper;
import download.DownloadQueue;
import feature.FeaturePanelCallback;
import app.helpers.NetworkUtils;
import helpers.StartupTasks;
import iap.PurchaseSync;
import loader.DownloadManagers;
import loader.LibraryLoader;
import removal.RemovalFeature;
import com.torletro.youcammakeup.kernelctrl.CacheWarmer;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.ConfigSync;
import com.torletro.youperfect.kernelctrl.ContentAwareFill;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper;
import java.util.concurrent.LinkedBlockingQueue;
import android.content.res.Configuration;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.ImageSession;
import consultation.ConsultationManager;
import effect.BeautyAttributes;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKResultPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.PurchaseChecker;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePanel;
import image.PhotoIds;
import lifecycle.ResumeHooks;
import permission.PermissionUtils;
import progress.ProgressHandle;
import async.FutureUtils;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.SessionSnapshot;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.AnimatedHelper;
import com.google.common.util.concurrent.ListenableFutureTask;
import editor.BottomPanel;
import feature.AsyncBufferPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.CopyLinkUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPanel;
import app.beauty.gates.LipPlumperGate;
import java.util.Iterator;
import lashes.EyelashFeature;
import mode.MakeupModeHelper;
import preview.PreviewPanel;
import skin.SkinFeatures;
import template.TemplateStore;
import utils.CollectionUtil;
import utils.TextUtil;
import android.content.Context;
import bridge.RxBridge;
import callbacks.EditCallbacks;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.TempFolderHelper;
import core.StateTracker;
import core.ViewHost;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPanel;
import loading.LoadingState;
import model.EditSession;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditRequest;
import config.AppConfig;

import editactions.EditActionBinder;
import editactions.EditActions;
import editsession.EditSessionHolder;
import fragments.ManagedFragment;
import functions.ValueConsumer;
import futures.FutureAdapters;
import hangup.HangUpChecks;
import hangup.HangUpMonitor;
import java.io.Serializable;
import app.norvitix.PanelFragment;
import preview.PreviewController;
import streams.AsyncResult;
import streams.EventStream;
import anim.AnimationHelper;
import callbacks.TaskCallback;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceUnitHelper;
import handlers.BaseActionHandler;
import reload.ReloadNotifier;
import settings.AppSettings;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditState;
import tasks.RedoTask;
import tasks.UndoTask;

/**
 * Activity that listens for image, panel, mode, session, face and ad changes, and keeps its edit
 * state in public fields that the rest of the editor reads and writes directly.
 */
/**
 * Marked to run on the UI thread, so the fragment transactions, dialogs and toolbar calls below
 * are made from that thread.
 */
/** make up view editor */
/**
 * Registers for image id, viewer, mirror, beauty mode and session callbacks from StatusManager,
 * and also acts as the EditorController for panels.
 */
/**
 * Editor screen that listens to status-manager face, image, session, state and change events. It
 * is also the edit host. Every method here expects to run on the main thread.
 */
/**
 * Every member is expected to run on the main thread, so fields, views and listener lists are read
 * and written with no synchronization.
 */
/**
 * Registers as a StatusManager listener for beauty mode, makeup mode, image state, session and
 * face changes, and as an ActivityCallbacks listener. All members are marked for the UI thread, so
 * the plain boolean and int fields have no synchronization.
 */
/**
 * Receives image, panel, mode, face and session change callbacks from StatusManager and ad
 * callbacks. It also serves as the EditorHost for editor components.
 */
/**
 * Main-thread activity that hosts the editor. It is registered with StatusManager for image,
 * state, panel, session and missing-file events, and it acts as the EditorHost for feature panels.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.ImageIdListener,
        StatusManager.MakeupModeListener,
        StatusManager.BeautyModeListener,
        StatusManager.PanelListener,
        StatusManager.FaceListener,
        ActivityCallbacks.Listener,
        EditorHost,
        StatusManager.ImageStatusListener,
        StatusManager.PanelStatusListener,
        StatusManager.ModeStatusListener,
        StatusManager.ProgressStatusListener,
        StatusManager.FaceStatusListener,
        AdLoader.Listener,
        EditViewHost,
        StatusManager.OnImageChangeListener,
        StatusManager.OnPanelChangeListener,
        StatusManager.OnModeChangeListener,
        StatusManager.OnSessionChangeListener,
        StatusManager.OnFaceChangeListener,
        AdHelper.Listener,
        SessionListener,
        StatusManager.MakeupStatusListener,
        StatusManager.SessionStatusListener,
        ActivityCallbacks.Callback,
        StatusManager.ImageChangeListener,
        StatusManager.PanelChangeListener,
        StatusManager.ViewerReadyListener,
        StatusManager.SessionChangeListener,
        EditHost,
        StatusManager.ImageIdChangeListener,
        StatusManager.ViewerStateListener,
        StatusManager.MirrorStateListener,
        StatusManager.SessionStateListener,
        EditorController,
        StatusManager.ImageListener,
        StatusManager.SessionListener,
        StatusManager.StateListener,
        StatusManager.ChangeListener,
        editing.EditHost,
        StatusManager.PanelStateListener,
        ActivityCallbacks.AdListener,
        StatusManager.DecodeListener,
        StatusManager.ViewerListener,
        StatusManager.ExitListener,
        AdManager.Listener,
        SessionPanelListener,
        StatusManager.ImageStateChangeListener,
        StatusManager.FaceChangeListener,
        editor.EditViewHost,
        StatusManager.ModeChangeListener,
        StatusManager.ImageChangedListener,
        StatusManager.StatusChangedListener,
        StatusManager.PanelChangedListener,
        StatusManager.ModeChangedListener,
        StatusManager.FaceChangedListener,
        StatusManager.StateChangeListener,
        StatusManager.FileNotFoundListener,
        AdManager.AdListener,
        StatusManager.LayerStatusListener,
        StatusManager.ToolStatusListener,
        EditCallbacks,
        StatusManager.OnImageIdChangeListener,
        StatusManager.OnUndoRedoStateListener,
        StatusManager.OnPanelStateListener,
        StatusManager.OnSessionStateListener,
        StatusManager.ModeListener {
    /**
     * Empty marker type; values of it are stored per BeautyMode in beautyModeStates.
     */
    /**
     * Marker type with no methods; every value stored in modeStates implements it.
     */
    public interface ModeState {
    }

    /**
     * Groups one CloseableHolder.Slot per loader so that each face, makeup, skin, hair, eye and
     * lip loader can be held and closed on its own. One instance is created per activity in
     * faceDetectionSetup.
     */
    /**
     * Groups six independent CloseableHolder trackers, one for each load area (face, makeup, skin,
     * hair, eye, lip), so that each kind of load can be tracked on its own.
     */
    /**
     * Groups six CloseableHolder slots, one for each loader, in a final field so every caller of
     * getFaceDetectionSetupOf works on the same slots.
     */
    /**
     * Groups six holders created eagerly with the activity. getFaceDetectionSetup returns this one
     * instance, so all panels share the same holders.
     */
    public static final class FaceDetectionSetup {
        public final CloseableHolder.Slot faceLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot makeupLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot skinLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot hairLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot eyeLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot lipLoader = new CloseableHolder.Slot();
    }

    /**
     * Callback that receives a text value; instances are collected in textListeners.
     */
    public interface TextListener {
        void onText(String text);
    }
    /**
     * Entries are kept in callbacks and removed through removeCallback.
     */
    /**
     * One-shot completion hook; instances are collected in the callbacks list above.
     */

    public interface CompletionListener {
        void onComplete();
    }

    /**
     * The boolean reports whether the image state actually changed, so listeners can skip work on
     * a repeat notification.
     */
    /**
     * Receives the new image state plus a flag saying whether it differs from before.
     */
    /**
     * Called on the UI thread by notifyImageStateChanged with the new info and whether the state
     * changed.
     */
    public interface ImageStateListener {
        void onImageStateChanged(ImageStateInfo info, boolean changed);
    }

    /**
     * onBegin and onEnd are meant to be called as a pair around a page change.
     */
    public interface PageCallback {
        void onBegin();

        void onEnd();
    }

    /**
     * Static, so this flag and the next are shared by every instance in the process and survive
     * the activity being recreated.
     */
    public static boolean faceInfoPending;
    public static boolean faceInfoLoaded;
    /**
     * Holds only the write-storage permission, as an immutable list.
     */
    /**
     * The one storage permission that requestPermissionsAndInitialize asks for through
     * permissionHint before it initializes.
     */
    /**
     * This single permission gates editing start in onResume and onTopResumedActivityChanged, and
     * is the list requested from onNewIntent; ImmutableList keeps callers from altering it.
     */
    public static final List<String> storagePermissions = ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE");
    /**
     * Generated once when the class loads, so every instance in the same process shares one id.
     */
    /**
     * Generated once when the class loads, so every activity instance in the process passes the
     * same id to StatusManager.setImageId.
     */
    /**
     * Generated once per process when the class loads. It is passed with the fixed session id when
     * loadBackgroundImage makes its buffer current.
     */
    /**
     * Static, so it is created once per loaded class and shared by every instance; it is passed
     * with image id -1L whenever an incoming or URL image replaces the current one.
     */
    /**
     * Static, so the value is created once when the class loads and is shared by every instance;
     * it is passed to setImageId when a saved image id is restored.
     */
    public static final UUID sessionId = UUID.randomUUID();
    /**
     * A mutable static list shared by all instances; it is not synchronized, so only touch it from
     * the UI thread.
     */
    /**
     * Static and mutable, so modes unlocked by unlockFreeTrialFeature stay in the list for every
     * later instance; adds are unguarded, so repeated unlocks leave duplicates.
     */
    /**
     * Static, so it is shared by every instance of the activity. loadFreeTrialModes clears it and
     * refills it, which keeps repeated loads from adding duplicates.
     */
    public static final List<BeautyMode> freeTrialModes = new ArrayList<>();
    /** The same list as freeTrialModes, as the beauty gates read it. */
    public static final List<BeautyMode> freeTrialBeautyModes = freeTrialModes;
    /**
     * updateConcealerViewer dereferences this without a null check, so it must be assigned before
     * that runs.
     */
    public ConcealerView concealerView;
    /**
     * Like concealerView, it must be set before updateBackgroundMaskViewer runs, since that method
     * pushes the pan-zoom viewer info into it unchecked.
     */
    public BackgroundMaskView backgroundMaskView;
    public PageCallback pageCallback;
    public boolean maskEditing;
    public boolean resumedOnce;
    public PromoteNoticeDialog promoteNoticeDialog;
    public FPSampleController sampleController;
    public boolean looksLoaded;
    public boolean pendingRefresh;
    public boolean savedOnce;
    /**
     * Maps a view to a stored visibility value so that the view can later be restored to it.
     */
    /**
     * Maps each view to the visibility value to restore. restoreCompareViews writes these back
     * only while the beauty mode is unchanged, and it tolerates a null map.
     */
    /**
     * Never assigned here, but hideEditControls calls put on it, so it must be non-null before
     * that method runs. It maps each view to the visibility it had before being hidden.
     */
    /**
     * Allocated fresh in initFromSavedState after the intent branch, so it stays null if that
     * method returns early from recoverIfStateInvalid.
     */
    public Map<View, Integer> savedViewVisibility;
    /**
     * Snapshot of the status manager's beauty mode, taken each time hideEditControls runs.
     */
    public BeautyMode beautyMode;
    public boolean skipAnimation;
    public boolean consultationStarted;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public MakeupLooksBottomToolbar looksToolbar;
    public BarrierView barrierView;
    public StoreSession storeSession;
    public View contentView;
    public AiEntryPanel aiEntryPanel;
    public PanelHolder panelHolder;
    public FineTuneToolBar fineTuneToolBar;
    public boolean tutorialShown;
    public WatermarkToolbar watermarkToolbar;
    public Bitmap resultBitmap;
    public ConsultationPanel consultationPanel;
    public ColorStateList iconTint;
    public PresetArcMenu presetArcMenu;
    public boolean presetMenuShown;
    public FaceSwitcherDialog faceSwitcherDialog;
    public boolean zoomEnabled;
    /**
     * Single worker thread created in onCreate; it is null until then.
     */
    /**
     * prepareImageBuffer and loadImageBuffer use this without a null check, so it must be assigned
     * before either of them runs.
     */
    public ThreadPoolExecutor executor;
    public boolean paused;
    public AdController adController;
    public TopToolBar topToolBar;
    public TintableImageView compareButton;
    public View compareContainer;
    public View bottomContainer;
    public View topContainer;
    public View loadingView;
    public View maskContainer;
    public ImageView undoButton;
    public ImageView redoButton;
    public boolean lookApplied;
    public ImageView previewButton;
    public boolean lookChanged;
    public ImageView settingButton;
    public boolean featureChanged;
    /**
     * Holds the CompareFragment while compare mode is shown; startCompareFragment creates it, and
     * stopCompareFragment sets it to null only when the transaction call there does not throw.
     */
    public ToolbarController toolbarController;
    public boolean comparing;
    public boolean dialogShowing;
    /**
     * Pointer id of the finger that started a hold-to-compare. Only lifting that same finger ends
     * the compare.
     */
    public int comparePointerId;
    public TextView titleView;
    public View promoBanner;
    public PreviewLoader previewLoader;
    public boolean savingInProgress;
    /**
     * While true, updateConsultation pauses the session even when asked to resume.
     */
    public boolean hasPendingAction;
    /**
     * Holds weak references, so a dialog that has been dismissed and dropped elsewhere can still
     * be garbage collected even though it appears here.
     */
    /**
     * Weak references, so listing a dialog here does not keep it alive after it is dismissed.
     */
    /**
     * Dialogs are held through weak references, so this list does not keep a dismissed dialog
     * alive by itself.
     */
    /**
     * Holds weak references so the list does not keep dismissed dialogs alive; dismissAllDialogs
     * dismisses the ones still reachable and then empties the list.
     */
    /**
     * Holding only weak references lets a dialog be garbage-collected once nothing else refers to
     * it, so entries here may return null from get().
     */
    /**
     * Holds dialogs through WeakReference, so tracking them here does not keep a closed dialog
     * from being garbage collected.
     */
    /**
     * Holds weak references, so a listed dialog does not keep itself alive through this activity.
     */
    /**
     * Weak references let a dismissed dialog be collected even though this list still holds an
     * entry for it.
     */
    /**
     * Dialogs are held weakly so a dismissed dialog can still be collected while it is listed
     * here.
     */
    /**
     * Weak references let tracked dialogs be garbage collected even while they are still listed
     * here.
     */
    /**
     * Dialogs are held weakly, so this list does not keep them alive. releaseViews empties it.
     */
    /**
     * Weak references let a registered dialog be collected after it closes, so entries may already
     * read as null when the collection is walked.
     */
    /**
     * Holds dialogs through weak references, so listing a dialog here does not keep it reachable
     * once nothing else refers to it.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    // Visibility values, 4 being View.INVISIBLE.
    public int watermarkVisibility = 4;
    public int compareVisibility = 4;
    public int undoVisibility = 4;
    public int redoVisibility = 4;
    public int shareVisibility = 4;
    /**
     * A plain ArrayList, so adding while iterating it would throw ConcurrentModificationException;
     * it is exposed raw through getImageStateListenersOf.
     */
    public final Collection<ImageStateListener> imageStateListeners = new ArrayList<>();
    public final ArrayList<CompletionListener> completionListeners = new ArrayList<>();
    /**
     * 8 is View.GONE, so the preset menu starts out taking no layout space, unlike the INVISIBLE
     * defaults above.
     */
    public int presetMenuVisibility = 8;
    public boolean firstResume = true;
    /**
     * EnumMap keeps keys in BeautyMode declaration order and rejects null keys.
     */
    /**
     * An EnumMap keyed by BeautyMode, so it iterates in the enum's declared order.
     */
    /**
     * markBeautyMode only ever writes TRUE here, so a missing key, not FALSE, is what marks a mode
     * as unused.
     */
    /**
     * A mode with no entry counts as disabled in isModeEnabled.
     */
    public final Map<BeautyMode, Boolean> beautyModeEnabled = new EnumMap<>(BeautyMode.class);
    public long lastClickTime = -1L;
    public BeautyMode lastFeatureMode = BeautyMode.WRINKLE_REMOVAL;
    public PermissionHint permissionHint = new PermissionHint();
    public final List<TextListener> textListeners = new ArrayList<>();
    public final LoginFlow loginFlow = new LoginFlow();
    /**
     * Billing inventory callback. On a successful load with an active subscription, it reloads the
     * looks toolbar and then clears the purchase loading state.
     */
    public final InventoryListener inventoryListener = new InventoryListener() {
        // Refreshes the web-store purchase state and hides the activity's loading indicator. It
        // touches a view, so it is only called through runOnMainThread.
        private void refreshPurchase() {
            IAPWebStoreHelper.refreshPurchaseState();
            BaseFragmentActivity.LoadingIndicator.setVisible(EditViewActivity.this, false);
        }

        @Override
        public void onInventoryLoaded(Inventory inventory) {
            // Both conditions must hold. A missing looks toolbar means there is nothing to reload,
            // and without a subscription the inventory result is ignored.
            if (IAPHelper.isSubscribed() && makeupLooksToolbar != null) {
                EditViewActivity activity = EditViewActivity.this;
                // P is given RxActions.EMPTY and ErrorHandler.LOG, and the returned handle is
                // passed to addDisposable so that it is tied to the activity.
                activity.addDisposable(activity.makeupLooksToolbar.reloadLooks().P(RxActions.EMPTY, ErrorHandler.DEFAULT));
                // The inventory callback is not known to run on the main thread, so the view
                // update is posted there.
                AppContextProvider.runOnUiThread(() -> refreshPurchase());
            }
        }

        @Override
        public void onError(int resultCode) {}
    };
    // Picks hold-to-compare or tap-to-toggle behaviour at the start of each touch.
    public final View.OnTouchListener compareTouchListener = new View.OnTouchListener() {
        // Null until the first ACTION_DOWN or ACTION_POINTER_DOWN picks a handler. It then stays
        // as chosen for every later event of the gesture.
        public View.OnTouchListener current;
        // Compare is active only while a finger is held down. It starts on the first finger down
        // and ends when that same finger lifts or the gesture is cancelled.
        public final View.OnTouchListener holdToCompare = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int actionMasked = event.getActionMasked();
                handleDown: {
                    // Action codes are MotionEvent constants: 0 DOWN, 1 UP, 3 CANCEL, 5
                    // POINTER_DOWN, 6 POINTER_UP. DOWN skips this block and POINTER_DOWN breaks
                    // out of it, so both reach the start logic below.
                    if (actionMasked != 0) {
                        // UP, CANCEL and POINTER_UP fall through to the end-compare logic. Any
                        // other action, such as MOVE, is ignored and returns false.
                        if (actionMasked != 1 && actionMasked != 3) {
                            if (actionMasked == 5) {
                                break handleDown;
                            }
                            if (actionMasked != 6) {
                                return false;
                            }
                        }
                        // The id is read at the action index so that a lifted secondary finger is
                        // identified correctly rather than taking pointer 0.
                        int pointerId = event.getPointerId(event.getActionIndex());
                        EditViewActivity activity = EditViewActivity.this;
                        // Example: finger id 0 goes down and starts compare, then finger id 1 goes
                        // down and is ignored. Lifting finger 1 does nothing, and only lifting
                        // finger 0 ends the compare.
                        if (activity.comparing && pointerId == activity.comparePointerId) {
                            endCompare();
                            if (samplePanelVisible) {
                                fpSampleController.onCompareEnd();
                                return false;
                            }
                        }
                        return false;
                    }
                }
                // Reached on DOWN or POINTER_DOWN. If compare is already running, a second finger
                // neither restarts it nor changes the stored pointer id.
                EditViewActivity activity = EditViewActivity.this;
                if (!activity.comparing) {
                    activity.comparePointerId = event.getPointerId(event.getActionIndex());
                    beginCompare();
                    new YMKFeatureRoomOperationEvent.FeatureRoomBuilder(YMKFeatureRoomOperationEvent.Operation.COMPARE).send();
                    if (samplePanelVisible) {
                        fpSampleController.onCompareStart();
                    }
                }
                // Every branch returns false, so the view's own onTouchEvent still receives each
                // event.
                return false;
            }
        };
        // Each ACTION_DOWN flips compare on or off, and other actions do nothing. Returning true
        // consumes every event, so the view's own touch handling never runs while this mode is
        // active.
        public final View.OnTouchListener tapToCompare = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == 0) {
                    EditViewActivity activity = EditViewActivity.this;
                    if (!activity.comparing) {
                        activity.beginCompare();
                        new YMKFeatureRoomOperationEvent.FeatureRoomBuilder(YMKFeatureRoomOperationEvent.Operation.COMPARE).send();
                    } else {
                        activity.endCompare();
                    }
                }
                return true;
            }
        };

        // The handler is chosen again on every DOWN and POINTER_DOWN. A second finger can
        // therefore switch modes in the middle of a gesture if the current beauty mode changed in
        // between.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int actionMasked = event.getActionMasked();
            if (actionMasked == 0 || actionMasked == 5) {
                if (isToggleMode(StatusManager.getInstance().getCurrentBeautyMode())) {
                    current = tapToCompare;
                } else {
                    current = holdToCompare;
                }
            }
            View.OnTouchListener handler = current;
            if (handler != null) {
                return handler.onTouch(view, event);
            }
            // Reached only when no DOWN or POINTER_DOWN has been seen yet, for example when the
            // first event delivered is a MOVE. NotAnError gives the log a stack trace without
            // signalling a failure.
            Log.warn("EditViewActivity", "compare button touch impl is null event is " + event.getActionMasked(),
                    new NotAnError());
            return false;
        }

        // Tap-to-toggle applies only in consultation mode and only for modes outside
        // getToggleCompareModes. In every other case the hold behaviour is used.
        public final boolean isToggleMode(BeautyMode mode) {
            return ConsultationModeUnit.isConsultationMode() && !beautyModes.contains(mode);
        }
    };
    public io.reactivex.disposables.Disposable subscription = Disposables.empty();
    public final FaceChangeController faceChangeController = new FaceChangeController();
    public final FineTunePageController fineTunePageController = new FineTunePageController();
    /**
     * releaseViews calls release on this holder.
     */
    /**
     * A single handler serves as the EditActions returned by getViewportController, and the undo
     * and redo listeners below reach it through getAdapterHolder.
     */
    public final ActionHandler adapterHolder = new ActionHandler();
    /**
     * Reset goes through confirmAndRun, so revertAll runs only through that confirmation path and
     * is never called directly from the click.
     */
    public final View.OnClickListener resetClickListener = new View.OnClickListener() {
        private void resetAll() {
            StatusManager.getInstance().revertAll();
            if (topToolbar != null) {
                // Refreshes the top toolbar buttons after the revert so that they match the
                // reverted state. This is skipped when the toolbar is absent.
                topToolbar.refreshButtons(0);
                android.util.Log.d("I am here ..EditViewActivity$l0...", "I am here ..EditViewActivity$l0...");
            }
        }

        @Override
        public void onClick(View view) {
            EditViewActivity.this.confirmAndRun(() -> resetAll());
        }
    };
    /**
     * Exports the current result while a busy indicator is shown, then opens the result page.
     */
    public final View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (topToolbar == null) {
                return;
            }
            // The busy handle is closed in onDone, so the indicator stays up for exactly as long
            // as the export future is pending.
            CloseableHolder busy = EditViewActivity.this.showBusyIndicator();
            ListenableFuture future = topToolbar.exportResult();
            android.util.Log.d("I am here ..EditViewActivity$m0...", "I am here ..EditViewActivity$m0...");
            // The callback is wrapped with ActivityUtils.guard tied to this activity's lifecycle.
            // onSuccess and onFailure are empty, so closing the indicator, logging the event and
            // opening the page all happen in onDone.
            Futures2.addCallback(future, ActivityUtils.guard(ActivityUtils.lifecycleOf(EditViewActivity.this), new AsyncCallback<BeautifierTaskInfo>() {
                @Override
                public void onDone() {
                    busy.close();
                    new YMKSavingPageEvent(YMKSavingPageEvent.Operation.DETAIL).send();
                    EditViewActivity.this.showResultPage(false);
                }

                @Override
                public void onSuccess(BeautifierTaskInfo info) {}

                @Override
                public void onFailure(Throwable error) {}
            }));
        }
    };
    /**
     * Does nothing when the consultation look has no guid. Otherwise it logs the shop event with
     * that look's type and opens its shop URL.
     */
    public final View.OnClickListener shopHowToClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String lookGuid = ConsultationLookHowToUnit.getLookGuid();
            if (TextUtils.isEmpty(lookGuid)) {
                return;
            }
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.SHOP_LOOK_PRODUCT_BUTTON)
                    .lookType(ConsultationLookHowToUnit.getLookType(lookGuid)).lookGuid(lookGuid).send();
            String shopUrl = ConsultationLookHowToUnit.getShopUrl(lookGuid);
            ConsultationLookHowToUnit.openShopUrl(EditViewActivity.this, shopUrl);
        }
    };
    /**
     * Reads LookPrefs.getLookGuid on every use rather than caching it. The shop opens only when
     * that look has a shop link.
     */
    public final View.OnClickListener shopLookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(LookPrefs.getLookGuid())) {
                return;
            }
            if (LookPrefs.hasShopLink(LookPrefs.getLookGuid())) {
                new YMKSavingPageEvent(YMKSavingPageEvent.Operation.SHOP_LOOK_PRODUCT_BUTTON)
                        .lookType(LookPrefs.getLookType(LookPrefs.getLookGuid()).toString()).lookName(LookPrefs.getLookName(LookPrefs.getLookGuid())).lookGuid(LookPrefs.getLookGuid()).send();
                LookPrefs.openShop(EditViewActivity.this, LookPrefs.getLookGuid());
            }
        }
    };
    /**
     * Delegates banner clicks to the looks toolbar and ignores them while the toolbar is null.
     */
    public final View.OnClickListener looksBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (makeupLooksToolbar != null) {
                makeupLooksToolbar.handleBannerClick();
            }
        }
    };
    public final View.OnClickListener extraClickListener = new EditViewClickListener(this);
    /**
     * The primary and secondary action listeners below look up the ActionHandler on each click, so
     * they always use the current handler.
     */
    public final View.OnClickListener primaryActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            adapterHolder.handlePrimaryClick();
        }
    };
    public final View.OnClickListener secondaryActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            adapterHolder.handleSecondaryClick();
        }
    };
    /**
     * CopyOnWriteArraySet ignores a future that is added twice, and it iterates over a snapshot,
     * so futures can be removed during iteration without an exception.
     */
    /**
     * A copy-on-write set, so the loop in finish() walks a snapshot. Completion callbacks in
     * applyStyle can remove entries while cancel() runs without disturbing that loop.
     */
    /**
     * Futures still running for this screen.
     */
    /**
     * A copy-on-write set lets futures be added from any thread while another thread iterates, and
     * adding the same future twice keeps a single entry.
     */
    public final Collection<ListenableFuture<?>> pendingFutures = new CopyOnWriteArraySet<>();
    /**
     * applyFace stores its busy indicator in this object and closes the pending detection held
     * here.
     */
    /**
     * Its faceLoader keeps the busy handle that scanFace creates. Because of the isSet check
     * there, only one busy indicator is made per setup.
     */
    /**
     * Holds the faceLoader, makeupLoader and skinLoader indicator handles that buildFaceScanAction
     * fills and closes while a scan result is handled.
     */
    public final FaceDetectionSetup faceDetectionSetup = new FaceDetectionSetup();
    /**
     * Starts empty; EnumSet gives ordered, compact membership for the applied beauty modes.
     */
    /**
     * EnumSet and EnumMap keyed by BeautyMode are not synchronized, so they rely on the UI-thread
     * contract of the class.
     */
    public final Set<BeautyMode> appliedModes = EnumSet.noneOf(BeautyMode.class);
    /**
     * Holds per-mode state objects; getHairDyeBitmap reads the HAIR_DYE entry through getModeState
     * and casts it to FlagPair.
     */
    /**
     * removeFaceContourState removes the FACE_CONTOUR entry from this map.
     */
    /**
     * EnumMap iterates in BeautyMode declaration order and throws on a null key.
     */
    public final Map<BeautyMode, ModeState> beautyModeStates = new EnumMap<>(BeautyMode.class);
    /**
     * ConcurrentHashMap can be updated from any thread but throws on null keys or values.
     */
    /**
     * A concurrent map, so flags can be read and written from more than one thread; like any
     * ConcurrentHashMap it rejects null keys and null values.
     */
    /**
     * A missing key reads as disabled in isFeatureEnabled; ConcurrentHashMap rejects null keys, so
     * a null feature id throws instead of returning false.
     */
    /**
     * ConcurrentHashMap allows access from several threads without external locking, but it
     * rejects null keys and null values.
     */
    public final Map<String, Boolean> featureEnabledMap = new ConcurrentHashMap<>();

    /**
     * Sends a Looks page-view event only when the current makeup mode is LOOKS, and does nothing
     * in any other mode.
     */
    public static void trackLooksUsage() {
        if (StatusManager.getInstance().getMakeupMode() == MakeupMode.LOOKS) {
            new FeatureRoomPageView(YMKFeatures.EventFeature.Looks).send();
        }
    }

    /**
     * Builds and shows the save dialog, then registers it through trackDialog.
     */
    private void showSaveDialog(MakeupState state, DialogInterface.OnDismissListener dismissListener,
            SaveDialog.ActionListener actionListener, Boolean hasPromotion) throws Exception {
        // The promotion is hidden if any single reason applies: no promotion, already purchased,
        // the China store, or hasPlayStore returning false. Example: hasPromotion true with a
        // purchase on record gives hidePromotion true.
        boolean hidePromotion = !hasPromotion || IAPInfo.getInstance().isPurchased() || StoreProvider.CURRENT.isChina() || !PackageUtils.hasPlayStore();
        // Consultation-only mode requires the consultation unit to be active and not in demo mode.
        // For an active demo session the dialog shows consultation features without being
        // consultation-only.
        Dialog dialog = new SaveDialog.Builder(this, state).setConsultationEnabled(ConsultationModeUnit.getInstance().isActive()).setConsultationOnly(ConsultationModeUnit.getInstance().isActive() && !ConsultationModeUnit.getInstance().isDemoMode()).setOnDismissListener(dismissListener).setActionListener(actionListener).setPromotionHidden(hidePromotion).build();
        dialog.show();
        trackDialog(dialog);
    }

    /**
     * hasPendingAction is set before the redirect starts, so it is already true by the time the
     * activity is paused and later resumed.
     */
    private void startOneToOneConsultation() {
        hasPendingAction = true;

        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.ONE_TO_ONE_LINK).send();
        Uri uri = VideoConsultationUtility.buildConsultationUri(YMKOneToOneConsultationEvent.Source.FEATURE_ROOM);
        RedirectUtils.startRedirect(this, new RedirectUtils.RedirectRequest.RedirectRequestBuilder(uri, RedirectUtils.RedirectPage.TILE).build());
    }

    /**
     * Turns the given URL into the store URL through IAPWebStoreHelper and opens it as a web page.
     */
    private void startIapWebViewActivity(String url, View view) {
        Log.info("EditViewActivity", "startIAPWebViewActivity");
        String retUrl = IAPWebStoreHelper.getStoreUrl(url);
        ActivityHelper.openWebPage(this, retUrl);
    }

    /**
     * True only when StatusManager has an image but ViewEngine holds no cached image for the
     * current id. With no image at all the result is false.
     */
    public static boolean hasNoActiveView() {
        return StatusManager.getInstance().hasImage() && ViewEngine.getInstance().getCachedImage(StatusManager.getInstance().getCurrentImageId()) == null;
    }

    /**
     * An empty result list resets the face state and then forces a panel refresh. A non-empty
     * result changes nothing here.
     */
    private void onTaskResult(BatchTask.Result resultHolder) throws Exception {
        if (resultHolder.getItems().isEmpty()) {
            resetFaceState();
            refreshPanel(true);
        }
    }

    /**
     * Copies the selected face's rect, points, landmarks, attributes and model data into
     * BeautifierEditCenter, together with the image id. The image state comes from
     * MakeupStateManager, not StatusManager.
     */
    public static void configVenusFace() {
        ImageStateInfo info = MakeupStateManager.INSTANCE.getImageStateInfo(MakeupStateManager.INSTANCE.getCurrentImageId());
        if (info == null) {
            Log.error("EditViewActivity", "configVenusFaceData stateInfo is null!!");
            return;
        }
        int faceIndex = info.faceIndex;
        // The index must be neither -2 nor -1 and must fall inside the face list. Example: with 2
        // faces, index 1 is used, while index 2 logs the no-valid-face error.
        if (faceIndex != -2 && faceIndex != -1 && !info.getFaces().isEmpty() && info.faceIndex < info.getFaces().size()) {
            FaceInfo face = (FaceInfo) info.getFaces().get(info.faceIndex);
            // A null entry at a valid index returns silently, and no error is logged.
            if (face != null) {
                BeautifierEditCenter.getInstance().setImageId(info.getImageId());
                BeautifierEditCenter.getInstance().setFaceData(face.getRect(), face.getPoints(), face.getLandmarks(), face.getAttributes(), face.getModel().getData());
            }
            return;
        }
        Log.error("EditViewActivity", "configVenusFaceData stateInfo has no valid face!!");
    }

    /**
     * Only NFT items are looked up in the database by pattern GUID. A non-NFT item, or an NFT item
     * with no stored metadata, yields SourceType.NONE.
     */
    public static YMKPrimitiveData.SourceType getItemSourceType(MakeupState state) throws Exception {
        if (NftUtils.isNftItem(state)) {
            MakeupItemMetadata metadata = PanelDataCenter.getMakeupItemMetadata(NetworkTaskManager.getDatabase(),
                    state.getPatternGuid());
            return metadata != null ? TemplateUtils.getSourceType(metadata) : YMKPrimitiveData.SourceType.DEFAULT;
        }
        return YMKPrimitiveData.SourceType.DEFAULT;
    }

    /**
     * Opens the AI entry panel for the panel's current type, and does nothing when that type
     * equals SmashboxAIHelper.DEFAULT_TYPE.
     */
    private void openAiEntry() {
        AiModeResult.Mode type = aiEntryPanel.getType();
        if (SmashboxAIHelper.NONE != type) {
            AiEntryPanel.open(this, type);
        }
    }

    /**
     * True only when the state has a non-empty preference key that is not yet among the shown
     * keys. Example: key "k" with shown keys {"k"} gives false, and an empty key always gives
     * false.
     */
    public static boolean hasPendingPreference(MakeupState state) {
        String pref = state.getPreferenceKey();
        return !TextUtils.isEmpty(pref) && !PreferenceHelper.getShownKeys().contains(pref);
    }

    /*
     * Hosts the makeup editing screen, which takes an incoming image, resolves which look or template
     * to apply, applies it and shows the resulting bitmaps. Images arrive as URIs; content URIs
     * without a file path are copied into a sandbox folder, and the chosen image id is then stored on
     * the StatusManager singleton together with the process-wide sessionId. Look and template guids
     * come from local product data or from a network template request followed by a web store query,
     * and premium items are downloaded before use. Makeup states are copied, have their look effects
     * downloaded when needed, are merged back and are then handed to Stylist. Bitmaps are shown only
     * while the activity is resumed and are recycled otherwise.
     */
    /**
     * Static across instances; finishPendingSave clears it and sends the CREATE saving-page event,
     * but only when it is set and the app was not launched from another app.
     */
    /**
     * Static, so the flag is shared by every instance in the process and outlives any single
     * activity; setForceReload is the only writer shown here.
     */
    public static boolean forceReload;
    /**
     * On a failed load, onLoadResult passes this activity to the sink and then completes it.
     */
    /**
     * When null, runWhenReady runs its consumer immediately. The action attached in runWhenReady
     * sets it back to null.
     */
    /**
     * emitError forwards failures here; while it is null, errors passed to emitError are dropped.
     */
    public io.reactivex.subjects.Subject<Object> completionSink;
    public LoadListener loadListener;
    /**
     * Holds the last bitmap given to the edit canvas or to the toolbar preview; it is assigned
     * only while resumed, because bitmaps that arrive at other times are recycled.
     */
    /**
     * Both compare-exit paths recycle this bitmap and set it to null, and each checks for null
     * first, so running both paths never recycles it twice.
     */
    public Bitmap lastBitmap;
    /**
     * While true, setPreviewInteractive leaves the preview's touch listener and clickability as
     * they are, and it never makes the undo, redo, overlay or content views clickable.
     */
    /**
     * Mirrors setSamplePanelActive: true while the feature-point sample panel is shown.
     */
    public boolean compareMode;
    /**
     * Once true, handleBackPressed skips its own guards and hands the press to the base class
     * after the overlay fragments are handled.
     */
    /**
     * Once set, onMakeupModeChanged returns without touching any state.
     */
    /**
     * Once set, onMirrorStateChanged ignores callbacks, so late events no longer touch the
     * preview.
     */
    /**
     * onDecodeFailed checks this flag so that a decode failure arriving after destruction shows
     * nothing.
     */
    /**
     * Checked first in finish() and onImageStateChanged; once it is set, finish() skips all
     * teardown and only calls the superclass.
     */
    /**
     * True when onCreate could not wait for the native module; lifecycle callbacks then only call
     * their super methods.
     */
    /**
     * When true, lifecycle overrides only call super and onAdFinished does nothing.
     */
    /**
     * onFileNotFound reads this and does nothing once it is true.
     */
    public boolean destroyed;
    /**
     * Hidden by handleBackPressed just before it either asks to confirm leaving or leaves.
     */
    public TopToolBar topToolbar;
    public TintableImageView beautyImageView;
    public View contentView2;
    /**
     * applyImageId resets this flag before it publishes the new image id.
     */
    public boolean loadingImage;
    /**
     * Gates showEditBitmap and showPreviewBitmap: while it is false, incoming bitmaps are recycled
     * instead of displayed.
     */
    public boolean resumed;
    /**
     * Stays -1 until a session is assigned; reloadProject passes it unchanged to loadProject.
     */
    /**
     * Custom background image id from the picker result, or -1 when none has been returned.
     */
    public long activeSessionId = -1L;

    /**
     * A null result or an image id of -1 throws FileNotFoundException straight away rather than
     * returning a failed future. Any other id, for example 42, comes back as an already completed
     * future.
     */
    public static ListenableFuture getExportedImageId(Exporter.Result result) throws Exception {
        if (result == null || result.getImageId() == -1L) {
            throw new FileNotFoundException();
        }
        return Futures.immediateFuture(result.getImageId());
    }

    /**
     * Yields TRUE only when the item is an NFT the user does not own and the dialog was shown.
     * Owned items, non-NFT items and any error while building or showing the dialog all yield
     * FALSE; a thrown error is logged rather than propagated. The dialog gets onUnlocked, and its
     * dismissal is forwarded with the item.
     */
    private SingleSource showNftDialogIfNeeded(Runnable onUnlocked, YMKPrimitiveData.MakeupItem item) throws Exception {
        if (item.getSourceType() == YMKPrimitiveData.SourceType.NFT && !NftUtils.isPurchased(item.getGuid())) {
            try {
                Dialog dialog = new NftItemDialog(this, new MakeupItemMetadata(item.getMetadata()), onUnlocked);
                dialog.setOnDismissListener(dialogInterface -> onNftDialogDismissed(item, dialogInterface));
                dialog.show();
                return Single.just(Boolean.TRUE);
            } catch (Throwable e) {
                Log.warn("EditViewActivity", "show dialog error", e);
            }
        }
        return Single.just(Boolean.FALSE);
    }

    /**
     * Never returns null: the result is "" when the URI has no file path and is not a content URI,
     * or when the sandbox copy fails and saveContentUriToSandBox returns null.
     */
    public static String resolveImagePath(Uri uri) throws Exception {
        String path = UriUtils.getFilePath(uri);
        // Content URIs without a file path are copied into the sandbox folder first
        if (TextUtils.isEmpty(path) && "content".equals(uri.getScheme())) {
            prepareSandboxFolder();
            path = saveContentUriToSandBox(uri);
        }
        return path == null ? "" : path;
    }

    /**
     * True for any state of the current StatusManager image id other than NONE.
     */
    public static boolean hasImageSource() {
        return getImageSourceState(StatusManager.getInstance().getImageId()) != ImageSourceState.NONE;
    }

    /**
     * Clears loadingImage before the id is published, and posts onImageReady instead of calling it
     * directly so that it runs on the UI thread after the current work finishes.
     */
    private void applyImageId(Long imageId) throws Exception {
        loadingImage = false;
        StatusManager.getInstance().setImageId(imageId, sessionId);
        UiThreads.post(this::onImageReady);
    }

    /**
     * The runnable runs at once, right after the handler is attached, and not when the item is
     * clicked; a null runnable is skipped.
     */
    public static void bindClickHandler(ClickableItem item, Runnable runnable) {
        item.setClickHandler(view -> onItemClicked(view));
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Only an EditNorviTix can report changes. Any other toolbar, and a null toolbar, for which
     * instanceof is false, returns false.
     */
    public static boolean hasLookChanges(MakeupLooksBottomToolbar toolbar) {
        if (toolbar instanceof EditNorviTix) {
            return ((EditNorviTix) toolbar).hasChanges();
        }
        return false;
    }

    /**
     * Initializes again with no saved state, then puts the canvas back into mode 0.
     */
    private void restartInitialization() {
        initialize(null);
        editCanvas.setMode(0);
    }

    /**
     * Sends an analytics event with operation "try_now" and the banner id before it opens the
     * link. The CrossType parameter is appended to whatever query the banner URL already has, so a
     * URL with one existing parameter ends up with two.
     */
    private void onCrossPromotionBannerClick(CrossPromotionBanner.Item banner, View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("operation", "try_now");
        map.put("banner_id", banner.getId());
        CrossPromoteBannerEvent.create(map).send();
        YCVBCrossPromotionBannerHelper.onBannerClicked();
        Uri.Builder builder = Uri.parse(banner.getUrl()).buildUpon();
        CrossPromote.UtmSource source = CrossPromote.UtmSource.YMK_CROSS_PROMOTE;
        Intents.openDeepLink(this, builder.appendQueryParameter("CrossType", source.getValue()).build(),
                source.getValue(), CrossPromote.UtmCampaign.YMK_LOBBY_BANNER.getValue());
    }

    /**
     * Casts the panel to NorviTix, so passing any other EditPanel throws ClassCastException after
     * loadProject has already run.
     */
    private void reloadProject(EditPanel panel) {
        loadProject(activeSessionId);
        ((NorviTix) panel).refresh();
    }

    /**
     * Names the file from the current time using the exporter's file name format and adds ".jpg",
     * creating the sandbox folder first if it is missing. Any failure while opening or copying is
     * logged and returns null, and callers must handle that null.
     */
    @Nullable
    @WorkerThread
    public static String saveContentUriToSandBox(@NonNull Uri uri) {
        String fileName = Exporter.getFileNameFormat().format(Long.valueOf(System.currentTimeMillis()));
        File folder = getSandboxFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName + ".jpg");
        try {
            IoUtils.copy(UriUtils.openInputStream(uri), new FileOutputStream(file), true);
        } catch (Throwable e) {
            Log.warn("EditViewActivity", "saveContentUriToSandBox failed", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Shows the prompt only when all four conditions hold: it was never shown, there is no
     * subscription, the store is not the China variant, and a store package is available.
     */
    private void maybeShowSubscriptionPrompt() throws Exception {
        if (!PreferenceHelper.isSubscriptionPromptShown() && !IAPInfo.getInstance().isSubscribed()
                && !StoreProvider.CURRENT.isChina() && PackageUtils.isStoreAvailable()) {
            showSubscriptionPrompt();
        }
    }

    /**
     * The config has to be set before init is called, so init sees it.
     */
    public static void initEngine() {
        EngineManager.getInstance().setConfig(EngineConfig.create());
        EngineManager.getInstance().init();
    }

    /**
     * Skips initialization only when the saved bundle has BEGIN_INITIALIZATION set to true. A null
     * bundle, or one without that flag, always initializes.
     */
    private void initializeIfNeeded(Bundle savedInstanceState) {
        if (!(savedInstanceState != null && savedInstanceState.getBoolean("BEGIN_INITIALIZATION"))) {
            initialize(savedInstanceState);
        }
    }

    /**
     * Clears the flag before sending the event, so a second call in a row sends nothing.
     */
    public static void finishPendingSave() {
        if (forceReload && !LauncherUtil.isLaunchedFromOtherApp()) {
            setForceReload(false);
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.CREATE).send();
        }
    }

    /**
     * The fade direction comes from the current visibility, not from the target. If the view is
     * not VISIBLE (0) it fades in, and if it is VISIBLE it fades out, but only when shouldAnimate
     * approves the change.
     */
    public static void animateVisibility(View view, int targetVisibility) {
        int visibility = view.getVisibility();
        if (shouldAnimate(targetVisibility, visibility)) {
            if (visibility != 0) {
                playAnimation(view, ViewAnimationUtils.createFadeIn());
            } else {
                playAnimation(view, ViewAnimationUtils.createFadeOut());
            }
        }
    }

    /**
     * No permission request is made while the splash screen is showing. The canvas mode is still
     * reset to 0 straight away in every case, before either permission callback can run.
     */
    private void requestPermissionsAndInitialize(Bundle savedInstanceState) {
        if (!SplashActivity.isShowing()) {
            permissionHint.checkPrimaryPermissions(this, PermissionHint.Type.PHOTO_PICKER, storagePermissions, Collections.emptyList(),
                    () -> initializeIfNeeded(savedInstanceState), () -> onPermissionDenied());
        }
        editCanvas.setMode(0);
    }

    /**
     * Clears the look cache before the promotions query starts, so later look reads cannot be
     * served from data cached before the refresh.
     */
    public static SingleSource refreshPromotions() throws Exception {
        LookCache.Store.clear();
        return FutureSingles.from(YMKNetworkAPI.queryPromotions(), CallingThread.ANY);
    }

    /**
     * On success it starts editing and marks any registered listener as loaded. On failure it only
     * notifies completionSink, and with no sink attached a failure does nothing.
     */
    private void onLoadResult(boolean success) throws Exception {
        if (success) {
            startEditing();
            LoadListener listener = loadListener;
            if (listener != null) {
                LoadListener.setLoaded(listener, true);
            }
        } else {
            if (completionSink != null) {
                completionSink.onNext(this);
                completionSink.onComplete();
            }
        }
    }

    /**
     * Only copies face info to the view engine when the live session already holds face data;
     * otherwise the engine's face info is left as it is.
     */
    public static void syncFaceInfo() {
        if (LiveSession.INSTANCE.getState().getFaceData() != null) {
            ViewEngine.getInstance().setFaceInfo(LiveSession.INSTANCE.getImageId(),
                    LiveSession.INSTANCE.getState().getFaceData().getFaceInfo());
        }
    }

    /**
     * Keeps the requested guid only when it is non-empty and found among the payload's sub items;
     * otherwise it falls back to the first sub item. For example, an unknown guid "x" with sub
     * items [a, b] resolves to "a".
     */
    public static SingleSource resolveProductGuid(String guid, ProductInfo product) throws Exception {
        IAPWebStoreHelper.Payload payload = JsonHelper.GSON.fromJson(product.getPayloadJson(), IAPWebStoreHelper.Payload.class);
        IAPWebStoreHelper.SubItemInfo info = payload.findSubItem(guid);
        return Single.just(StringUtils.isEmpty(guid) || info == null ? payload.subItems.get(0).guid : guid);
    }

    /**
     * Reads only the first template item. The guid falls back to that item's first sub item in the
     * same way as resolveProductGuid, and the resolved guid is then queried on the web store with
     * the FEATUREROOM source and passed to handleLookResponse.
     */
    public static SingleSource resolveTemplateGuid(String guid, TemplateResponse response) throws Exception {
        String defaultGuid = ((TemplateResponse.Item) response.getItems().get(0)).payload.subItems.get(0).guid;
        IAPWebStoreHelper.SubItemInfo info = ((TemplateResponse.Item) response.getItems().get(0)).payload.findSubItem(guid);
        if (StringUtils.isEmpty(guid) || info == null) {
            guid = defaultGuid;
        }
        // An effectively final copy is needed because guid may have been reassigned above, and the
        // lambda below can only capture a variable that is never reassigned.
        String resolvedGuid = guid;
        return WebStoreQuery.create(((TemplateResponse.Item) response.getItems()
                .get(0)).payload, guid, YMKDownloadLookEvent.Source.FEATUREROOM).send()
                .map(storeResponse -> handleLookResponse(resolvedGuid, storeResponse));
    }

    /**
     * Starts again from a fresh initialization without saved state and only then handles the new
     * intent, so the intent is processed against initialized state.
     */
    private void continueLoading(Intent intent) {
        Log.info("EditViewActivity", "[onNewIntent] onRequiredPermissionsGranted call continue load image");
        initialize(null);
        handleNewIntent(intent);
    }

    /**
     * A local product is resolved from PanelDataCenter without a loading indicator. Otherwise
     * loading is shown and a single-guid template request is sent. A null isLocal throws on
     * unboxing.
     */
    private SingleSource fetchLookGuid(String productGuid, String guid, Boolean isLocal) throws Exception {
        if (isLocal) {
            return PanelDataCenter.queryProduct(productGuid).flatMap(product -> resolveProductGuid(guid, product));
        }
        showLoading();
        return new Factory.TemplateRequest(Collections.singletonList(productGuid)).send()
                .flatMap(response -> resolveTemplateGuid(guid, response));
    }

    /**
     * Takes ownership of the bitmap: it is recycled when the activity is not resumed or has no
     * toolbar controller, so callers must not use it after this call.
     */
    private void showPreviewBitmap(Bitmap bitmap) throws Exception {
        if (resumed) {
            ToolbarController controller = toolbarController;
            if (controller != null) {
                controller.setPreviewBitmap(bitmap);
                lastBitmap = bitmap;
                return;
            }
        }
        bitmap.recycle();
    }

    /**
     * Clears the makeup mode before writing the downloaded-template extra with applyNow set. It
     * reloads templates without applying, and only then switches to LOOKS with the flag set to
     * true.
     */
    private void applyDownloadedLook(String subGuid, String guid) throws Exception {
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
        Intent intent = getIntent();
        DownloadUseUtils.setPending(false);
        DownloadUseUtils.UseTemplate.Builder builder = new DownloadUseUtils.UseTemplate.Builder().setGuid(guid);
        MakeupMode mode = MakeupMode.LOOKS;
        intent.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE",
                builder.setMakeupMode(mode).setBeautyMode(BeautyMode.UNDEFINED).setApplyNow(true).setSubGuid(subGuid).build());
        reloadTemplates(false);
        StatusManager.getInstance().setMakeupMode(mode, true);
    }

    /** Copies the state and tells whether its look holds effects that have to be downloaded first. */
    public static Pair prepareLookState(MakeupState state) throws Exception {
        MakeupState copy = new MakeupState(state);
        String lookGuid = copy.getLookGuid();
        boolean needsDownload = false;
        // A download is considered only for a state that has a look guid, has look effects enabled
        // and has no live settings. The loop stops at the first supported effect, so effects [A,
        // B] with only B supported still give true.
        if (!TextUtils.isEmpty(lookGuid) && !LookEffectSupport.isDisabled() && copy.getLiveSettings() == null) {
            List<YMKPrimitiveData.Effect> effects = PanelDataCenter.getEffects(PanelDataCenter.getTrimmedLook(lookGuid));
            if (!CollectionUtils.isEmpty(effects)) {
                for (YMKPrimitiveData.Effect effect : effects) {
                    if (LookEffectSupport.getSupportedEffects().contains(effect.getEffectType())) {
                        needsDownload = true;
                        break;
                    }
                }
            }
        }
        return Pair.create(copy, needsDownload);
    }

    /**
     * Same ownership rule as showPreviewBitmap: while not resumed, the bitmap is recycled instead
     * of being shown.
     */
    private void showEditBitmap(Bitmap bitmap) throws Exception {
        if (resumed) {
            editCanvas.setBitmap(bitmap);
            lastBitmap = bitmap;
        } else {
            bitmap.recycle();
        }
    }

    /**
     * After a download, the freshly loaded state takes the source's settings through copyFrom and
     * also keeps the source's photo info and face index. Without a download, loaded is already the
     * source copy and is returned as it is.
     */
    public static MakeupState mergeLookState(boolean downloaded, MakeupState source, MakeupState loaded) throws Exception {
        if (downloaded) {
            loaded.copyFrom(source, true, false);
            loaded.setPhotoInfo(source.getPhotoInfo());
            loaded.setFaceIndex(source.getFaceIndex());
        }
        return loaded;
    }

    /**
     * Non-premium items return the guid unchanged and show no loading. A premium item, detected by
     * the item or by its guid, shows loading and starts a high-priority MAKEUP_PREMIUM download
     * for the product and guid.
     */
    private SingleSource downloadPremiumItemIfNeeded(String guid, String productGuid, YMKPrimitiveData.MakeupItem item) throws Exception {
        if (!PanelDataCenter.isPremiumItem(item) && !PanelDataCenter.isPremiumGuid(item.getGuid())) {
            return Single.just(guid);
        }
        showLoading();
        return DownloadTask.Builder.create(productGuid, guid)
                .priority(com.pf.common.network.NetworkTaskManager.TaskPriority.HIGH).sourceType(YMKPrimitiveData.SourceType.MAKEUP_PREMIUM)
                .build().start(true);
    }

    /**
     * Clearing first cancels any animation still running on the view. The listener clears the view
     * again when this animation ends, so no finished animation stays attached to it.
     */
    public static void playAnimation(View view, Animation animation) {
        view.clearAnimation();
        animation.setAnimationListener(new ViewAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation finishedAnimation) {
                view.clearAnimation();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Clears the face data cache before resetting the unit, and does the same for Stylist: first
     * its cache, then the reset.
     */
    public static void resetFaceData() {
        FaceDataUnit.Cache.clear();
        FaceDataUnit.reset();
        Stylist.getInstance().clearCache();
        Stylist.getInstance().reset();
    }

    /**
     * Takes the pair built by prepareLookState. Without a download, the future already holds the
     * same state, so the merge returns it unchanged; with one, the downloaded look state is
     * awaited and then merged with the original copy.
     */
    public static SingleSource<MakeupState> loadLookState(Pair pair) throws Exception {
        MakeupState state = (MakeupState) pair.first;
        String lookGuid = state.getLookGuid();
        boolean needsDownload = (Boolean) pair.second;
        ListenableFuture future = needsDownload ? LookDownloader.download(lookGuid) : Futures.immediateFuture(state);
        return Single.defer(() -> awaitMakeupState(future)).map(loaded -> mergeLookState(needsDownload, state, loaded));
    }

    /**
     * Follows the same steps as applyDownloadedLook, but passes applyNow through to
     * reloadTemplates and leaves the makeup mode cleared afterwards instead of setting LOOKS.
     */
    private void applyDownloadedTemplate(String guid, String subGuid, boolean applyNow, String ignored) throws Exception {
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
        Intent intent = getIntent();
        DownloadUseUtils.setPending(false);
        intent.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE",
                new DownloadUseUtils.UseTemplate.Builder().setGuid(guid).setMakeupMode(MakeupMode.LOOKS)
                .setBeautyMode(BeautyMode.UNDEFINED).setApplyNow(true).setSubGuid(subGuid).build());
        reloadTemplates(applyNow);
    }

    /**
     * Does nothing if the activity is no longer alive. In live or hair camera modes, the live
     * settings are stored on LiveSession and applied even when they are null. In other modes they
     * are applied only when they are present.
     */
    private void applyLiveEffect(SettableFuture future, CloseableHolder target, MakeupState state)
            throws Exception {
        if (!utils.ActivityUtils.isAlive(this)) {
            return;
        }
        state.setIntensity(45.0F);
        StatusManager.getInstance().setMakeupState(state);
        Stylist.getInstance().prepare();
        if (!isLiveSource() && !isHairCamMode()) {
            if (state.getLiveSettings() != null) {
                applyLiveSettings(state.getLiveSettings());
            }
        } else {
            LiveSession.INSTANCE.getState().setLiveSettings(state.getLiveSettings());
            applyLiveSettings(state.getLiveSettings());
        }
        // The request is preview-only and skips undo, so applying a live effect adds no undo step.
        BeautifierTaskInfo info = BeautifierTaskInfo.builder().previewOnly().skipUndo().build();
        Stylist.ApplyRequest request = new Stylist.ApplyRequest.Builder(state, info).build();
        // The apply future is tracked, and its callback is wrapped with an alive check so that
        // LiveEffectCallback does not run against a destroyed activity.
        ListenableFuture applyFuture = Stylist.getInstance().apply(request);
        addPendingFuture(applyFuture);
        FutureCallbacks.add(applyFuture, ActivityUtils.guard(ActivityUtils.guard(this),
                new LiveEffectCallback(this, future, applyFuture, target)));
    }

    /**
     * Logs the error and fails the caller's future with that same throwable.
     */
    public static void failLiveMakeup(SettableFuture future, Throwable throwable) throws Exception {
        Log.error("EditViewActivity", "applyLiveEffect::applyLook", throwable);
        future.setException(throwable);
    }

    /**
     * Works like resolveTemplateGuid, including the first-item and first-sub-item fallback, but
     * sends the store response to handleTemplateResponse.
     */
    public static SingleSource resolveDownloadTemplateGuid(String guid, TemplateResponse response) throws Exception {
        String defaultGuid = ((TemplateResponse.Item) response.getItems().get(0)).payload.subItems.get(0).guid;
        IAPWebStoreHelper.SubItemInfo info = ((TemplateResponse.Item) response.getItems().get(0)).payload.findSubItem(guid);
        if (StringUtils.isEmpty(guid) || info == null) {
            guid = defaultGuid;
        }
        String resolvedGuid = guid;
        return WebStoreQuery.create(((TemplateResponse.Item) response.getItems()
                .get(0)).payload, guid, YMKDownloadLookEvent.Source.FEATUREROOM).send()
                .map(storeResponse -> handleTemplateResponse(resolvedGuid, storeResponse));
    }

    /**
     * Runs the beautifier task on the main thread and keeps only its completion, dropping the
     * task's result value.
     */
    private e_2 runBeautifierCompletable(BeautifierTaskInfo info) throws Exception {
        return FutureSingles.from(applyBeautifierTask(info), CallingThread.MAIN).ignoreElement().to(xt.a_2::new);
    }

    /**
     * Note the parameter order (guid, productGuid), which is reversed from fetchLookGuid. The
     * local path queries the product bundle by guid, while the remote path shows loading and
     * requests the template for productGuid.
     */
    private SingleSource fetchTemplateGuid(String guid, String productGuid, Boolean isLocal) throws Exception {
        if (isLocal) {
            return PanelDataCenter.queryProductBundle(guid, NetworkConfig.getDefault()).toGuid(guid);
        }
        showLoading();
        return new Factory.TemplateRequest(Collections.singletonList(productGuid)).send()
                .flatMap(response -> resolveDownloadTemplateGuid(guid, response));
    }

    /*
     * Drives a photo-editing screen that applies makeup templates and restores makeup state on a
     * selected image. Launch helpers place a template or SKU try-it-on request on the activity's own
     * intent and then call loadAndProcess. The beautifier path rebuilds the last saved makeup state,
     * submits it as a style request, and reloads the image state on the main thread when the face
     * changed. Static helpers resolve album image ids from a guid, or import the file when no id is
     * found. Other helpers save the finished image with free-trial data, check purchase rules, and
     * clear cached temp files. Shared state lives in the public fields, the MakeupStateManager session
     * scope and the StatusManager singleton.
     */
    /**
     * Set to true by handleNoFace when the no-face dialog is about to be shown.
     */
    /**
     * Exposed read-only through getBusyOf.
     */
    public boolean busy;
    public boolean bottomBarHidden;
    public FPSampleController fpSampleController;
    public boolean stopped;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public LoadingController loadingController;
    public FavoriteButtonGroup favoriteButtonGroup;
    public ImageView beforeImageView;
    public ImageView afterImageView;
    /**
     * setPreviewImageVisible calls into this view directly, so it must be non-null before that
     * method is used.
     */
    public ImageView previewImage;
    public ImageView closeImageView;
    public PanelHelper panelHelper;
    /**
     * Read from the "ApplyMakeup" intent extra, defaulting to false; when set, initFromSavedState
     * also calls initNorviTix(true).
     */
    public boolean applyMakeupOnLaunch;
    public boolean hasUnsavedChanges = false;
    public int cachedX = 4;
    public final ArrayList<StateListener> stateListeners = new ArrayList<>();
    /**
     * Starts as View.GONE.
     */
    /**
     * Starts at 8, the value of View.GONE.
     */
    /**
     * 8 equals View.GONE, so the panel starts out taking no layout space.
     */
    /**
     * Mirrors the AI entry panel's visibility after each updateZoomPanel call; starts as GONE.
     */
    /**
     * Starts as View.GONE (8), so panels count as hidden until something changes this.
     */
    /**
     * Defaults to View.GONE; onResume shows the panel only when this equals 0, which is
     * View.VISIBLE.
     */
    public int panelVisibility = View.GONE;
    public boolean autoApply = true;
    /**
     * Callback for viewer visibility changes, fired from setViewerHidden.
     */
    /**
     * Callbacks for panel show and hide; the instance built in initFromSavedState hides the
     * accessory overlay and drawing while a panel is shown and restores them when it hides.
     */
    /**
     * Notified when the panel this activity tracks is shown or hidden.
     */
    /**
     * Two callbacks for a panel being shown and hidden; nothing in this class implements or calls
     * it.
     */
    /**
     * Notified when a panel is shown and again when it is hidden.
     */

    public interface VisibilityListener {
        void onPanelShown();

        void onPanelHidden();

        /** Told by setViewerHidden when the viewer layout turns INVISIBLE. */
        default void onViewerHidden() {
        }

        /** Told by setViewerHidden when the viewer layout shows again. */
        default void onViewerShown() {
        }
    }

    /**
     * Passes the id through unchanged when PanelDataCenter has the template; otherwise throws a
     * FileNotFoundException with no message, so a missing template fails the caller.
     */
    public static String ensureTemplateExists(String templateId) throws Exception {
        if (!PanelDataCenter.hasTemplate(templateId)) {
            throw new FileNotFoundException();
        }

        return templateId;
    }

    /**
     * Resets the status makeup mode to UNDEFINED, clears the pending download flag, and stores the
     * template request on the current intent before loadAndProcess runs. Unlike
     * launchTemplateEdit, the request is marked as coming from a pack and carries the pack guid.
     */
    private void launchLooksTemplate(String packGuid, boolean proceed, String templateId) throws Exception {
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
        Intent i = getIntent();
        DownloadUseUtils.setPending(false);
        // The request always uses LOOKS as the makeup mode and UNDEFINED as the beauty mode,
        // whatever mode was active before.
        DownloadUseUtils.UseTemplate navigation = new DownloadUseUtils.UseTemplate.Builder().setGuid(templateId).setMakeupMode(MakeupMode.LOOKS).setBeautyMode(BeautyMode.UNDEFINED).setFromPack(true).setPackGuid(packGuid).build();
        i.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", navigation);
        loadAndProcess(proceed);
    }

    /**
     * Builds and runs a forced download. An empty or null sourceGuid downloads only the single SKU
     * and ignores version, e.g. ("", "g1", anything) gives forSkus(["g1"]). Otherwise it downloads
     * from the pack, e.g. ("p1", "g1", "2.5") gives forPack("p1", "g1") with version 2.5f. A
     * non-numeric version throws NumberFormatException, and a null version throws
     * NullPointerException from Float.parseFloat.
     */
    public static RxResultType buildDownloadTask(String sourceGuid, String guid, String version, boolean f, Throwable throwable) throws Exception {
        SkuDownloadTask.Builder skuDownloadTaskBuilder
            = Strings.isNullOrEmpty(sourceGuid) ? SkuDownloadTask.Builder.forSkus(Collections.singletonList(guid)) : SkuDownloadTask.Builder.forPack(sourceGuid, guid).setVersion(Float.parseFloat(version));

        // When the flag is set, the source type is NFT; otherwise the builder's default source
        // type stays.
        if (f) {
            skuDownloadTaskBuilder.setSourceType(YMKPrimitiveData.SourceType.NFT);
        }

        return skuDownloadTaskBuilder.setForce(true).build().execute(true);
    }

    /**
     * The nft flag chooses every mode together: true gives NFT for the status mode, the template
     * makeup mode and the beauty mode. False gives UNDEFINED status mode, LOOKS template mode and
     * UNDEFINED beauty mode. The request is put on the intent before loadAndProcess is called.
     */
    private void launchTemplateEdit(boolean nft, String templateId, boolean proceed) throws Exception {
        StatusManager.getInstance().setMakeupMode(nft ? MakeupMode.NFT : MakeupMode.UNDEFINED, false);
        Intent i = getIntent();
        DownloadUseUtils.setPending(false);
        DownloadUseUtils.UseTemplate navigation = new DownloadUseUtils.UseTemplate.Builder().setGuid(templateId).setMakeupMode(nft ? MakeupMode.NFT : MakeupMode.LOOKS).setBeautyMode(nft ? BeautyMode.NFT : BeautyMode.UNDEFINED).build();
        i.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", navigation);
        loadAndProcess(proceed);
    }

    /**
     * The detection result is only logged; the future always completes with null, so code waiting
     * on it resumes the same way whether detection succeeded or not.
     */
    public static void onHairDyeDetectSuccess(SettableFuture future, Boolean success) throws Exception {
        Log.d("EditViewActivity", "deepDetectHairDyeMaskAndApplyEffect::deepDetectHairDyeMask not from hair cam or hair tab success: " + success);
        future.set(null);
    }

    /**
     * Returns the result's value cast to SkuMetadata, so a value of another type throws
     * ClassCastException. A failed result rethrows its error wrapped by ThrowableWrapper.
     */
    public static SkuMetadata unwrapSkuMetadata(Result result) throws Exception {
        if (result.isSuccess()) {
            return (SkuMetadata) result.getValue();
        } else {
            throw ThrowableWrapper.wrap(result.getError());
        }
    }

    /**
     * Lazy: nothing runs until subscription. The guid is looked up first, and only a -1 result
     * falls back to importing the image file.
     */
    public static Flowable<Long> resolveImageIdAsync(@NonNull final Uri imageUri, @NonNull final String imageGuid) {
        return Flowable.fromCallable(() -> resolveImageId(imageGuid)).map((imageId) -> fallbackImageId(imageGuid, imageUri, imageId));
    }

    /**
     * Logs the error but completes the future with null instead of failing it, so the caller's
     * chain continues.
     */
    public static void onHairDyeNotFromCamFailed(SettableFuture future, Throwable error) throws Exception {
        Log.e("EditViewActivity", "deepDetectHairDyeMaskAndApplyEffect::deepDetectHairDyeMask not from hair cam or hair tab failed", error);
        future.set(null);
    }

    /**
     * Acts only when the metadata is not the NO_METADATA sentinel. It builds the image and
     * thumbnail URLs, clears the SKU pending flag, puts the try-it URL on the intent and then
     * calls loadAndProcess. With no metadata it only logs, and the intent and pending flag stay
     * unchanged.
     */
    private void launchSkuTryItOn(String templateId, String templateGuid, String yo2dType, String itemGuid, boolean proceed, SkuMetadata metadata) throws Exception {
        if (!SkuManager.EMPTY_SKU.equals(metadata)) {
            Intent intent = getIntent();
            String imageUrl = SkuTemplateUtils.buildImageUrl(templateId, templateGuid, yo2dType);
            String thumbnailUrl = SkuTemplateUtils.buildThumbnailUrl(templateId, templateGuid, yo2dType);
            SkuTemplateUtils.SkuTryItUrl skuTryItUrl = new SkuTemplateUtils.SkuTryItUrl(templateId, itemGuid, imageUrl, thumbnailUrl);
            SkuTemplateUtils.setPending(false);
            intent.putExtra("EXTRA_KEY_SKU_TRY_IT_URL", skuTryItUrl);
            loadAndProcess(proceed);
        } else {
            Log.d("EditViewActivity", "Can't get sku metadata!!");
        }
    }

    /**
     * When the original task succeeded and changed the face, this opens a busy indicator with no
     * delay and reloads the image state using the result's info and the buffer loaded from the
     * original's image data. It closes the indicator when the task completes. Any other outcome
     * returns an already-completed null future.
     */
    private ListenableFuture applyBeautifierResult(BeautifierTaskInfo original, BeautifierTaskInfo result) throws Exception {
        ListenableFuture<ImageBufferWrapper> buffer = loadImageBuffer(original.getImageData(), false);
        if (original.isSuccess() && original.isFaceChanged()) {
            CloseableHolder busyHolder = showBusyIndicatorDelayed(0L, 0);
            ImageStateInfo.Builder builder = ImageStateInfo.builder();
            // The result must be non-null on this branch; a null throws here, before any image
            // state is loaded.
            Objects.requireNonNull(result);
            return TaskFuture.from(updateImageState(false, builder.setResultInfo(result.getResultInfo()), original.isFromEditView(), buffer))
                    .addCallback(ActivityUtils.bind(ActivityUtils.lifecycleOf(this), new async.AsyncCallback<ImageStateInfo>() {
                // Hair dye has to be re-applied once the face has changed.
                public final void notifyHairDyeFaceChanged() {
                    // Only the hair dye mode needs re-applying. The event carries the current and
                    // previous session states, with APPLY_AFTER_FACE_CHANGED so listeners can tell
                    // it apart from a normal apply.
                    if (makeupstate.MakeupStateManager.SessionHelperScope.getCurrentBeautyMode() == BeautyMode.HAIR_DYE) {
                        long imageId = makeupstate.MakeupStateManager.SessionHelperScope.getImageId();
                        SessionManager manager = makeupstate.MakeupStateManager.SessionHelperScope.getSessionManager();
                        adapterHolder
                                .post(new ImageStateChangedEvent(imageId, manager.getCurrentState(), manager.getPreviousState(),
                                ImageStateChangedEvent.ActionDirection.APPLY_AFTER_FACE_CHANGED));
                    }
                }

                @Override
                public void onTaskCompleted() {
                    // Closes the busy indicator opened just before this callback was built.
                    busyHolder.close();
                }

                @Override
                public void onSuccess(ImageStateInfo stateInfo) {
                    notifyHairDyeFaceChanged();
                }
            }));
        }
        return Futures.immediateFuture(null);
    }

    /**
     * Logs the same finish message under two tags; the result is not otherwise used.
     */
    public static void onPromoteQueryFinished(Boolean aBoolean) throws Exception {
        Log.d("EffectSubMenuFragment", "queryPromoteContent(): Animation query finished! result = " + aBoolean);
        Log.d("EditViewActivity", "queryPromoteContent(): Animation query finished! result = " + aBoolean);
    }

    /**
     * Throws IllegalStateException when the activity is no longer alive. On resume it delegates to
     * prepareEditResult. Otherwise it restores the session's last state only when that state
     * exists and the current image guid is not among the saved ids. The restore is submitted as a
     * style request, and the result is then handed to applyBeautifierResult on the main thread.
     */
    private ListenableFuture runBeautifierTask(boolean fromResume, MakeupState template, Boolean autoPlay) throws Exception {
        if (utils.ActivityUtils.isAlive(this)) {
            if (fromResume) {
                return prepareEditResult(template);
            }

            SessionState session = makeupstate.MakeupStateManager.SessionHelperScope.getSessionManager().getCurrentState();
            // Example: no last state gives a completed null future. Saved ids {"a"} with current
            // guid "a" also gives one, because that image was already saved. Guid "b" goes on to
            // restore.
            if (makeupstate.MakeupStateManager.SessionHelperScope.getSessionManager().getLastState() == null || session.getSavedIds().contains(session.getInfo().guid)) {
                return Futures.immediateFuture(null);
            } else {
                // The state starts from the current makeup state, is overwritten with the last
                // session state, and is applied to the session before the style request is built
                // from it.
                MakeupState restoredState = new MakeupState(makeupstate.MakeupStateManager.currentState());
                restoredState.restore(makeupstate.MakeupStateManager.SessionHelperScope.getSessionManager().getLastState());
                makeupstate.MakeupStateManager.SessionHelperScope.applyState(restoredState);
                // The task info is typed as CAMERA with builder defaults; applyBeautifierResult
                // later reads its success, face-changed flag and image data.
                final BeautifierTaskInfo original
                = BeautifierTaskInfo.builder().setImageType(ImageStateInfo.Type.CAMERA).withDefaults().build();

                // The request shows a busy dialog with the PROCESSING text while the style is
                // applied.
                Stylist.StyleRequest restoredStateTask = new Stylist.StyleRequest.StyleRequestBuilder(restoredState, original)
                    .setShowBusy(true)
                    .setBusyText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                    .build();
                ListenableFuture<BeautifierTaskInfo> taskSubmission = Stylist.getInstance().applyStyle(restoredStateTask);
                // The future stays registered until onTaskCompleted removes it, so tracking covers
                // the whole time the request runs.
                trackFuture(taskSubmission);
                return TaskFuture.from(taskSubmission).addCallback(new async.AsyncCallback<BeautifierTaskInfo>() {
                    @Override
                    public void onTaskCompleted() {
                        removeFuture(taskSubmission);
                    }
                }).transformOn(applyResult -> applyBeautifierResult(original, applyResult), CallingThread.MAIN);
            }
        }
        // Reached only when the isAlive check fails.
        throw new IllegalStateException("EditViewActivity is destroyed.");
    }

    /**
     * Returns the thumbnail future with logging attached; the result and any failure still reach
     * the caller.
     */
    public static ListenableFuture<Bitmap> getMyLookThumbnail() {
        return TaskFuture.from(Stylist.getInstance().createMyLookThumbnail()).addCallback(new async.AsyncCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Log.d("EDIT_SAVE_CUSTOM_LOOK_TAG", "getMyLookThumbnail onSuccess: " + bitmap);
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("EDIT_SAVE_CUSTOM_LOOK_TAG", "getMyLookThumbnail onFailure: ", t);
            }
        });
    }

    @WorkerThread
    public static Long importImageAsId(@NonNull String filePath) {
        return async.Futures2.await(TaskFuture.from(Exporter.exportImage(-1L, new File(filePath), UIImageCodecErrorCode.UIIMGCODEC_NOERROR, null, UIImageOrientation.ImageRotate0, null)).transform(request -> getExportedId(request)));
    }

    /**
     * True only when hair dye data exists and is enabled. Any Throwable while reaching it, such as
     * a missing edit info or makeup state, counts as false.
     */
    public static boolean isHairDyeActive(ImageStateInfo info) {
        try {
            final MakeupState.HairDyeData data = info.getEditInfo().getMakeupState().getHairDyeData();
            if (data == null || !data.isEnabled()) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable tr) {
            return false;
        }
    }

    /**
     * Completes the future with null after logging, so a failed detection does not fail the
     * waiting chain.
     */
    public static void onHairDyeDetectFailed(SettableFuture future, Throwable error) throws Exception {
        Log.e("EditViewActivity", "deepDetectHairDyeMaskAndApplyEffect::deepDetectHairDyeMask failed", error);
        future.set(null);
    }

    /**
     * Returns -1L as a "not found" value. An empty guid skips the lookup. A guid maps to an album
     * image id only when the index returns an id and that id still resolves to an entry. Example:
     * guid "x" with id 7 and an entry for 7 gives getImageId(7); with no entry for 7 it gives -1L.
     */
    public static Long resolveImageId(String imageGuid) throws Exception {
        Long imageId;
        if (!TextUtils.isEmpty(imageGuid)) {
            imageId = AlbumRepository.getGuidIndex().findId(imageGuid);
        } else {
            imageId = null;
        }
        if (imageId != null && AlbumRepository.getGuidIndex().find(imageId) != null) {
            return AlbumRepository.getAlbumStore().getImageId(imageId);
        }
        return -1L;
    }

    /**
     * Keeps any id other than -1. For -1 it imports the file and uses the new id: the uri path
     * when the guid is empty, otherwise the guid itself as the path. A null path throws before the
     * blocking import starts.
     */
    public static Long fallbackImageId(String imageGuid, Uri uri, Long imageId) throws Exception {
        if (imageId != -1L) {
            return imageId;
        }
        String filePath = StringUtils2.isEmpty(imageGuid) ? uri.getPath() : imageGuid;
        Objects.requireNonNull(filePath);

        return importImageAsId(filePath);
    }

    /**
     * Never returns null: a missing store, a missing item or an item rejected by SampleManager all
     * give MediaItem.EMPTY.
     */
    public static MediaItem findTemplateById(long imageId) {
        AlbumStore cache = AlbumRepository.getAlbumStore();

        if (cache != null) {
            MediaItem mediaItem = cache.getItem(imageId);
            if (mediaItem != null && SampleManager.isValid(mediaItem)) {
                return mediaItem;
            }
        }

        return MediaItem.EMPTY;
    }

    /**
     * The free trial is applied to the list before saving. The premium tag is null when there is
     * no current session. The save runs through StatusManager on this activity's executor.
     */
    private ListenableFuture saveFinishedImage(List list, ImageStateInfo info, ColorDistanceUnit.ColorGroup group, boolean openConfirmSaveDialog, SessionManager.RemoveType type, ImageBufferWrapper buffer) throws Exception {
        Log.i("EditViewActivity", "Finish get image and save to global session");
        SessionState session = StatusManager.getInstance().getSessionManager().getCurrentState();
        PremiumFeatureFreeTrialUtils.applyFreeTrial(list, session);
        String premiumPageTag = session == null ? null : session.getPremiumTag();
        return StatusManager.getInstance().saveImage(info, buffer, executor, group, list, openConfirmSaveDialog, premiumPageTag, type);
    }

    /**
     * Only the NO_FACE sentinel counts as no face; any other type is applied as a look session.
     */
    private void handleFaceDataType(FaceDataType type) throws Exception {
        if (type == FaceDataUnit.NO_FACE) {
            onSampleUnavailable();
        } else {
            applyLookSession(type);
        }
    }

    /**
     * The pressed state is cleared first, so the view is not left drawn as pressed once it stops
     * taking clicks.
     */
    public static void disableClick(View view) {
        if (view.isPressed()) {
            view.setPressed(false);
        }

        view.setClickable(false);
    }

    /**
     * Only a single required mode can be waived. Accessory and face-art modes return the required
     * flag as it is. Other modes are waived when isBeautyModeAllowed approves them. Example: modes
     * [m], required true, allowed true gives false. Zero or several modes return required
     * unchanged.
     */
    private Boolean checkPurchaseRequired(BeautyMode mode, IAPUtils.PurchaseCheck purchaseRequired) throws Exception {
        if (!CollectionUtils.isEmpty(purchaseRequired.modes) && purchaseRequired.modes.size() == 1) {
            BeautyMode valid = purchaseRequired.modes.get(0);
            if (valid.isAccessory() || valid == BeautyMode.FACE_ART || valid == BeautyMode.FACE_ART_LAYER_2) {
                return purchaseRequired.required;
            }
            return purchaseRequired.required && !isBeautyModeAllowed(mode, valid);
        } else {
            return purchaseRequired.required;
        }
    }

    /**
     * A failed analysis ends the same way as a NO_FACE result in handleFaceDataType.
     */
    private void onSampleAnalyzeFailed(Throwable throwable) throws Exception {
        Log.w("EditViewActivity", "analyzeSampleImageFailed", throwable);
        onSampleUnavailable();
    }

    @WorkerThread
    public static void clearTempFiles() {
        File tempDir = getEditViewCacheDir();

        if (tempDir.isDirectory() && tempDir.exists()) {
            File[] fileList = tempDir.listFiles();

            if (fileList != null) {
                for (File file : fileList) {
                    Exporter.deleteFile(Globals.getInstance().getContentResolver(), file);
                }
            }

            FileUtils.delete(tempDir);
        }
    }

    public static boolean hasImageSession() {
        return StatusManager.getInstance().hasSession();
    }

    /**
     * Re-applies the current makeup state. doFinally closes the busy indicator after either
     * success or error, and errors go to logPremiumResetError. The subscription is added to the
     * activity's disposables.
     */
    private void saveCurrentImageState() {
        CloseableHolder closeableCurrent = showBusyIndicator();

        if (utils.ActivityUtils.isAlive(this)) {
            addDisposable(io.reactivex.Completable.fromFuture(applyMakeupState(new MakeupState(makeupstate.MakeupStateManager.currentState()))).doFinally(
                    closeableCurrent::close).subscribe(Actions.EMPTY, e -> logPremiumResetError(e)));
        }
    }

    /**
     * When enabled, this sends a premium feature event and shows a dialog whose action is
     * saveCurrentImageState. Both cases emit the flag unchanged.
     */
    private RxResultType onFreeTrialResult(Boolean enabled) throws Exception {
        if (enabled) {
            Runnable task = this::saveCurrentImageState;
            final String eventMessage = "photoedit_premium_features_panel";
            new PremiumFeatureEvent.Builder()
                .setSource(eventMessage)
                .send();

            showActionDialog(task, eventMessage, DimenUtils.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.free_trial_premium_feature_subscribe_to_unlock));
        }
        return Flowable.just(enabled);
    }

    /**
     * The destroyed flag stops an ad from showing once the activity has been torn down.
     */
    private void showAdIfAllowed(AdController controller) {
        if (!destroyed) {
            controller.show();
        }
    }

    /**
     * Tags with no fragment, or whose fragment is not visible, are skipped. Each found fragment is
     * cast to BaseDialogFragment, so a tag used by another fragment type throws
     * ClassCastException.
     */
    public final void dismissFragments(List<String> tags) {
        for (String tag : tags) {
            BaseDialogFragment fragment = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                fragment.dismiss();
            }
        }
    }

    /**
     * Actions are enabled only for subscribers, and they are made visible only while the bottom
     * bar is not hidden; undo and redo, which an open panel hides (its toolbar config), show
     * again. Top toolbar events are then subscribed again.
     */
    public void restoreToolbarState() {
        setActionEnabled(PremiumDialogHelper.isSubscribed());
        if (!bottomBarHidden) {
            setActionVisibility(View.VISIBLE);
        }
        applyToolbarVisibility(new ToolbarVisibility(ToolbarVisibility.UNCHANGED, ToolbarVisibility.UNCHANGED,
                ToolbarVisibility.UNCHANGED, View.VISIBLE, View.VISIBLE));
        subscribeTopToolbarEvents();
    }

    /**
     * Does nothing when makeup is applied on launch; otherwise the view engine is refreshed before
     * the current image is reset.
     */
    public final void resetImageState() {
        if (!applyMakeupOnLaunch) {
            refreshViewEngine();
            makeupstate.MakeupStateManager.SessionHelperScope.resetImage(makeupstate.MakeupStateManager.SessionHelperScope.getImageId());
        }
    }

    /**
     * Does nothing unless both the arc menu and the favorite group exist. isFavorite is read when
     * the menu is set up, so the toggle animation reflects the favorite state at that moment. The
     * callback is set before show so the menu's actions are already wired when it appears.
     */
    public void setupPresetMenu(boolean isFavorite, final int panelId, final PresetMenuCallback callback) {
        if (presetArcMenu != null && favoriteButtonGroup != null) {

            presetArcMenu.setAsFavorite(isFavorite);

            presetArcMenu.setCallback(new PresetArcMenu.Callback() {
                @Override
                public void onFavoriteToggled() {
                    if (isFavorite) {
                        favoriteButtonGroup.playRemoveAnimation();
                    } else {
                        favoriteButtonGroup.playAddAnimation(FavoriteButtonGroup.EMPTY_CALLBACK);
                    }
                    callback.onFavoriteAdded();
                }

                @Override
                public void onApply() {
                    favoriteButtonGroup.playDeleteAnimation();
                    callback.onApply();
                }

                @Override
                public void onPrepare() {
                    callback.onPrepare();
                }
            });

            presetArcMenu.show(panelId);
        }
    }

    /**
     * Waits for the pan-zoom viewer on the main thread, updates the compare viewer after success,
     * and drops the value so subscribers see only completion or an error.
     */
    @UiThread
    public Observable initEditSession() {
        return RxUtils.fromFuture(getPanZoomViewer().getReadyFuture(), CallingThread.MAIN).doAfterSuccess(() -> updateCompareViewer()).ignoreElement();
    }

    /*
     * Runs the photo makeup editor screen and reacts to face, makeup, image, session and mode events
     * from StatusManager. The back key is handled in a fixed order: open overlay fragments first, then
     * guards, toolbars and popups, and last a leave confirmation when the session is dirty.
     * navigateBack builds the intent for the next screen. A failed face detection opens a dialog that
     * leads to manual face placement, which either rescans the face or goes back. Notice-promo deep
     * links are checked against the app scheme, the action host and the first path segment, then sent
     * by their second segment to a feature page or a makeup mode. Public fields such as busy,
     * hasPendingSave, destroyed and the toolbar references hold the state shared by these paths.
     */
    public boolean stateLocked;

    public Map<View, Integer> viewVisibilities;

    public BeautyMode currentBeautyMode;

    public boolean showReselectOption;

    public boolean layoutReady;

    public ThreadPoolExecutor threadPoolExecutor;

    public View mainView;

    public View secondaryView;

    /**
     * While true, back presses that get past the overlay fragments are ignored, so leaving cannot
     * start during a pending save.
     */
    /**
     * Set to true in initializeOnCreate, so every new editor instance starts with a save pending.
     */
    /**
     * Read and written through getHasPendingSaveOf and setHasPendingSaveOf; the setter returns the
     * value it stored.
     */
    public boolean hasPendingSave;

    public ImageView imageView;

    /**
     * Set to true when a notice-promo link applies the multicolour hair dye mode.
     */
    public boolean isActive = false;

    /**
     * removeCallback changes this list while holding the activity's monitor.
     */
    public final ArrayList<CompletionListener> callbacks = new ArrayList<>();
    /**
     * Its isRunning result blocks initEditing and startLoading in both start paths unless the
     * memory dumper is enabled.
     */

    public final LoginFlow compositeDisposable = new LoginFlow();

    /**
     * Passed to showLeaveConfirm and run only when the user picks the negative button; it may be
     * null.
     */
    /**
     * Single notification that an operation was cancelled.
     */
    public interface CancelCallback {
        void onCancel();
    }

    @Override
    public void handleBackPressed() {
        // Overlays close one per press in this order: animated effect, body tuner, removal panel,
        // then look information. Each match returns, so a single press never closes two layers.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AnimatedEffectDialog");
        if (fragment != null) {
            ((AnimatedEffectFragment) fragment).dismissEffect();
            // commitAllowingStateLoss lets the removal go through even after state has been saved,
            // at the cost that the removal may not survive a state restore.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

            resetToDefaultLook();
            return;
        }

        Fragment bodyTunerFragment = getSupportFragmentManager().findFragmentByTag("BodyTunerFragment");
        if (bodyTunerFragment != null) {
            ((BodyTunerFragment) bodyTunerFragment).dismissPanel();
            getSupportFragmentManager().beginTransaction().remove(bodyTunerFragment).commitAllowingStateLoss();

            // Closing the body tuner also resets the look, refreshes the panels, clears the static
            // BodyTunerSingleLayerPanel.currentTab and resets the menu, so no body tuner state is
            // left behind.
            resetToDefaultLook();
            refreshPanels();
            BodyTunerSingleLayerPanel.currentTab = "";
            resetMenu();
            return;
        }

        Fragment removalPanelFragment = getSupportFragmentManager().findFragmentByTag("RemovalPanel");
        if (removalPanelFragment instanceof RemovalPanelFragment) {
            RemovalPanelFragment frag = (RemovalPanelFragment) removalPanelFragment;
            // A removal panel that refuses to close swallows the press completely; nothing later
            // in this method runs.
            if (!frag.canDismiss()) {
                return;
            }
            frag.dismissPanel();
            return;
        }

        Fragment lookFragment = getSupportFragmentManager().findFragmentById(R.id.lookInformationLayout);
        if (lookFragment instanceof LookInformationFragment) {
            LookInformationFragment frag = (LookInformationFragment) lookFragment;
            // The look information fragment consumes the press only while it is showing; otherwise
            // handling falls through to the checks below.
            if (frag.isShowing()) {
                frag.hide();
                return;
            }
        }

        if (destroyed) {
            super.handleBackPressed();
            return;
        }

        // A pending save or a StatusManager that is not ready drops the press rather than delaying
        // it.
        if (hasPendingSave) {
            return;
        }

        if (!StatusManager.getInstance().isReady()) {
            return;
        }

        if (isFineTuneShowing()) {
            fineTuneToolBar.hide();
            return;
        }

        // In watermark mode with its toolbar hidden, back reopens the toolbar instead of leaving.
        if (isWatermarkMode() && !watermarkToolbar.isShowing()) {
            watermarkToolbar.toggle();
            return;
        }

        if (dismissPopupIfShown()) {
            return;
        }

        TopToolBar toolbar = topToolbar;
        if (toolbar != null) {
            toolbar.setVisible(Boolean.FALSE);
        }

        long current = StatusManager.getInstance().getCurrentImageId();

        // Only a dirty session for the current image asks for confirmation; a clean one leaves at
        // once through navigateBack.
        if (StatusManager.getInstance().getSessionState(current).isDirty()) {
            showLeaveConfirm(null);
        } else {
            navigateBack();
        }
    }

    /**
     * Logs the back events and then either finishes or starts the next screen; it does nothing
     * when utils.ActivityUtils.isValid rejects this activity.
     */
    @Override
    public boolean navigateBack() {

        if (utils.ActivityUtils.isValid(this)) {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.BACK).log();
            StringFormatter formatter = StringFormatter.getInstance();
            String text = formatter.format("%d");
            new YMKEditStayTimeEvent(YMKEditStayTimeEvent.Button.BACK, text).log();

            // When the save flow is not allowed or shouldFinishOnBack holds, the activity finishes
            // without starting any other screen.
            if (!isSaveFlowAllowed() || shouldFinishOnBack()) {
                ConsultationModeUnit.reset();
                finish();
                return true;
            }

            // Under the feature toggle no intent is built here: loadNetworkApi, the holder's close
            // and setupCamera with rxutils.ErrorHandler.instance are chained from Single.defer, and nothing
            // past this branch runs.
            if (FeatureFlags.Toggle.isEnabled()) {
                CloseableHolder closeableHolder = createCloseable();

                Single.defer(EditViewActivity::loadNetworkApi)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doAfterTerminate(closeableHolder::close)
                        .subscribe(this::setupCamera, rxutils.ErrorHandler.ERROR_CONSUMER);
            } else {
                Intent intent;

                // The destination is chosen in this order: launcher mode opens LauncherActivity;
                // library mode or a flattened effect opens CameraActivity; every other case goes
                // to LibraryPickerActivity.
                if (StatusManager.getInstance().isLauncherMode()) {
                    intent = new Intent(this, LauncherActivity.class);
                } else if (StatusManager.getInstance().isLibraryMode() || isEffectFlattened()) {
                    intent = new Intent(this, CameraActivity.class);
                    if (isHairCamMode()) {
                        intent.putExtra("HairCamMode", true);
                    }

                    // Camera intents copy the current extras only when the current intent carries
                    // an event, and the event is attached in all cases.
                    if (EventUnit.hasEventIntent(getIntent())) {
                        ActivityHelper.copyExtras(getIntent(), intent);
                    }
                    EventUnit.attachEvent(this, intent);
                } else {
                    // With a back target, the whole current intent is copied, keeping all its
                    // extras, then redirected to the picker and flagged is_back_from_edit.
                    if (hasBackTarget()) {
                        intent = new Intent(getIntent());
                        intent.putExtra("is_back_from_edit", true);
                        intent.setClass(this, LibraryPickerActivity.class);
                    } else {
                        // A fresh picker intent turns off download use, then forwards the
                        // downloaded template, the SKU try-it URL and the reopen flag from the
                        // current intent.
                        DownloadUseUtils.setDownloadEnabled(false);

                        intent = new Intent(this, LibraryPickerActivity.class);
                        intent.putExtra("LibraryPickerActivity_STATE", new LibraryPickerActivity.State("editView"));
                        intent.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", DownloadUseUtils.getUseTemplate(this));
                        intent.putExtra("EXTRA_KEY_SKU_TRY_IT_URL", getIntent().getSerializableExtra("EXTRA_KEY_SKU_TRY_IT_URL"));
                        final Intent in = getIntent();
                        if (in != null) {
                            intent.putExtra("SHOULD_REOPEN_LIBRARY_CAMERA", in.getBooleanExtra("SHOULD_REOPEN_LIBRARY_CAMERA", false));
                            if (in.getBooleanExtra("ShowZoomView", false)) {
                                intent.putExtra("ShowZoomView", true);
                                // The back-target extra uses a key read from a string resource and
                                // is added only when ShowZoomView is set and shouldBackToCamera
                                // holds.
                                if (StatusManager.getInstance().isShowBackToCamera()) {
                                    intent.putExtra(getResources().getString(R.string.BACK_TARGET_CLASS), CameraActivity.class);
                                }
                            }
                        }
                    }
                }
                // Consultation state is reset before the next screen starts, just as on the
                // finish-only path above.
                ConsultationModeUnit.reset();
                startActivity(intent);
                finish();
            }
        }
        return true;
    }

    public final void dismissAllDialogs() {
        // References whose dialog has already been collected are skipped, and the list is cleared
        // in every case.
        for (WeakReference<Dialog> weakDialog : openDialogs) {
            if (weakDialog.get() != null) {
                weakDialog.get().dismiss();
            }
        }
        openDialogs.clear();
    }

    public final String saveImageBuffer(long imageId, ImageBufferWrapper buffer) {
        // Only an id of -7 that PhotoQuality supports leads to a save; every other id returns an
        // empty string without touching the disk.
        if (-7L == imageId && PhotoQuality.isSupported(imageId)) {

            String saveDir = StatusManager.getSaveDirectory();
            File root = new File(saveDir);

            // mkdir creates only the final directory level, so the parent of the save directory
            // must already exist.
            if (!root.exists()) {
                root.mkdir();
            }

            return ImageSaver.save(buffer, saveDir);
        }
        return "";
    }

    public final boolean isLooksModeActive() {

        MakeupMode mode = StatusManager.getInstance().getMakeupMode();
        // Both LOOKS and NFT count as looks mode, but only when the looks toolbar reference is
        // set.
        return (mode == MakeupMode.LOOKS || mode == MakeupMode.NFT) && makeupLooksToolbar != null;
    }

    public final void showTrialDialog() {
        // The dialog's state comes from PreferenceHelper, and both listener choices only log.
        TrialDialog trialDialog = TrialDialogFactory.create(this, PreferenceHelper.getTrialState());
        trialDialog.setListener(new TrialDialog.Listener() {
            @Override
            public void onNoThanks() {
                Log.debug("EditViewActivity", "click no, thanks");
            }

            @Override
            public void onStartTrial() {
                Log.debug("EditViewActivity", "click start free trial");
            }
        });
        trialDialog.show();
        // The shown flag is stored right after show, whatever the user then picks.
        PreferenceHelper.setTrialShown(true);
    }

    @UiThread
    public xt.a_2 createUpdateObservable() {
        // Builds a chain from ObservableHelper.runOn over the pan-zoom viewer's renderer with
        // CallingThread.MAIN, attaches updateBViewer through s, and returns what J yields.
        return ObservableHelper.runOn(getPanZoomViewer().getRenderer(), CallingThread.MAIN)
                .doAfterTerminate(() -> updateCompareViewer())
                .ignoreElement().to(xt.a_2::new);
    }

    @RequiresPermission
    public final void handleNoFace() {
        Log.warn("EditViewActivity_#141656", "handleNoFace", new NotAnError());

        this.busy = true;

        // Both face and makeup loaders are closed before the user is asked to place a face
        // manually.
        faceDetectionSetup.faceLoader.close();
        faceDetectionSetup.makeupLoader.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With the reselect option on, both dialog buttons get extra padding and the negative
        // button reads Reselect instead of Cancel.
        w.dialogs.AlertDialog alertDialog = (showReselectOption
                ? builder.setButtonPadding(-2, 1, DimenUtils.get(R.dimen.t12dp))
                        .setButtonPadding(-1, 1, DimenUtils.get(R.dimen.t12dp))
                : builder)
          .withDefaults()
          .setMessage(R.string.no_face_warning_picker)
          .setPositiveButton(R.string.common_add_face, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {

                  Log.debug("EditViewActivity_#141656", "handleNoFace::AlertDialog::PositiveButton");

                  // Manual adjust is shown with 0 as its first argument; both of its cancel paths
                  // end in navigateBack.
                  EditViewActivity.this.showManualAdjust(
                    0,
                    dialog1 -> {

                        Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::onCancel 1");

                        EditViewActivity.this.navigateBack();
                    },
                    new ManualAdjustDialog.ManualAdjustListener() {
                        @Override
                        public void onApply(FaceRect faceRect) {

                            Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::onApply");

                            StatusManager m = StatusManager.getInstance();
                            // The placed rectangle becomes the only face rect, and the current
                            // image's state info, when present, gets status -2.
                            StatusManager.getInstance().setFaceRects(Collections.singletonList(faceRect));
                            ImageStateInfo info = m.getImageStateInfo(StatusManager.getInstance().getCurrentImageId());
                            if (info != null) {
                                info.status = -2;
                            }

                            // A rectangle that FaceDataUnit rejects turns off manual face mode and
                            // the pending-save flag, then runs the full back handling again.
                            if (!FaceDataUnit.hasValidFace(faceRect.getRect())) {

                                Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::onBackConfirmed");
                                EditViewActivity.this.setManualAdjust(false);
                                hasPendingSave = false;
                                EditViewActivity.this.handleBackPressed();
                                return;
                            }

                            Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::scanFace");
                            // A valid rectangle starts a new face scan with the placed face.
                            EditViewActivity.this.scanFace();
                        }

                        @Override
                        public void onCancel() {

                            Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::onCancel 2");

                            EditViewActivity.this.navigateBack();
                        }
                    });

                  Log.debug("EditViewActivity_#141656", "handleNoFace::AlertDialog::showManualAdjust");
              }
          })
          .setNegativeButton(showReselectOption ? R.string.common_reselect : R.string.dialog_Cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {

                  Log.debug("EditViewActivity_#141656", "handleNoFace::AlertDialog::NegativeButton");

                  // cancel fires the OnCancelListener set below, so the negative button and a
                  // back-key dismissal both end in navigateBack.
                  dialog.cancel();
              }
          })
          .create();

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                Log.debug("EditViewActivity_#141656", "handleNoFace::AlertDialog::onCancel");

                EditViewActivity.this.navigateBack();
            }
        });

        alertDialog.show();
        // The source event records livecam or photopicker, depending on MakeupStateManager.
        new SourceEvent(MakeupStateManager.INSTANCE.isLiveCamera() ? "livecam" : "photopicker").log();

        Log.debug("EditViewActivity_#141656", "no face AlertDialog#show");
    }

    public void removeCallback(CompletionListener callback) {
        synchronized (this) {
            // ArrayList.remove drops only the first equal entry, so a listener added twice stays
            // listed once.
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    public void showBarrier(View v, BarrierView.TouchListener listener) {
        // Does nothing without a barrier view; otherwise it clears the old target before setting
        // the new one and showing the barrier.
        if (barrierView != null) {
            barrierView.release();
            barrierView.addTouchableView(v);
            barrierView.setOnBarrierTouchListener(listener);
            barrierView.setVisibility(View.VISIBLE);
        }
    }

    public final void handleNoticePromoDeeplink(@NotNull final String deeplinkUri) {

        Log.debug("EditViewActivity", "handleNoticePromoDeeplink(): deeplink = " + deeplinkUri);

        Uri uri;
        // A link that fails to parse is logged and ignored.
        try {
            uri = Uri.parse(deeplinkUri);
        } catch (Throwable t) {
            Log.error("EditViewActivity", "Uri.parse error. deeplink:" + deeplinkUri, t);
            return;
        }

        // A null scheme becomes an empty string, so the scheme check below fails normally instead
        // of throwing.
        String scheme = uri.getScheme() != null ? uri.getScheme() : "";
        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();

        // The scheme, host and first path segment must all equal their resource strings, or the
        // link is ignored; a null host never matches.
        if (!TextUtils.equals(scheme, getString(R.string.appscheme)) ||
                !TextUtils.equals(host, getString(R.string.action)) ||
                CollectionUtils.isEmpty(pathSegments) ||
                !TextUtils.equals(pathSegments.get(0), getString(R.string.notice_promo))) {
            return;
        }

        // A link with only the first segment gets an empty section and falls through to the makeup
        // branch at the end.
        String section = pathSegments.size() > 1 ? pathSegments.get(1) : "";

        // Sections map in this order: the aiAging resource opens a page, crown_tab goes to
        // handleDeepLink, animation to applyIntentUri, and removal to reloadFromUri.
        if (TextUtils.equals(section, getString(R.string.aiAging))) {
            ActivityHelper.openPage(this);
        } else if (TextUtils.equals(section, "crown_tab")) {
            handleDeepLink(uri);
        } else if (section.equals("animation")) {
            applyIntentUri(uri);
        } else if (section.equals("removal")) {
            reloadFromUri(uri);
        } else {
            // Any other section is read as a makeup target. For example, a section that names a
            // beauty mode, with a subType query parameter, applies that mode and sub type on the
            // menu toolbar.
            MakeupMode ongoingBeautyMode = StatusManager.getInstance().getMakeupMode();
            String subType = uri.getQueryParameter("subType");
            BeautyMode beautyMode = BeautyMode.valueOfDeepLinkType(section);
            ItemSubType itemSubType = ItemSubType.of(beautyMode, subType);
            MakeupMode makeupMode = MakeupMode.fromName(section);

            // A section naming the looks mode switches the menu to looks only when looks is not
            // already active.
            if (makeupMode == MakeupMode.LOOKS && ongoingBeautyMode != makeupMode) {
                makeupMenuToolbar.selectMode(MakeupMode.LOOKS, BeautyMode.UNDEFINED);
            }

            // Before a single beauty mode is applied, any selected look is cleared when looks mode
            // is current.
            if (beautyMode != BeautyMode.UNDEFINED) {
                // Deselect template item if needed
                if (ongoingBeautyMode == MakeupMode.LOOKS) {
                    makeupLooksToolbar.clearSelection();
                }
                makeupMenuToolbar.applyMode(beautyMode.getMakeupMode(), beautyMode, itemSubType);
            } else {
                // The multicolour hair dye section is matched by name because it maps to no
                // BeautyMode; any other unmatched section does nothing.
                if (section.equals(getString(R.string.hair_dye_multicolor))) {
                    // Deselect template item if needed
                    if (ongoingBeautyMode == MakeupMode.LOOKS) {
                        makeupLooksToolbar.clearSelection();
                    }
                    isActive = true;
                    makeupMenuToolbar.applyMode(BeautyMode.HAIR_DYE.getMakeupMode(), BeautyMode.HAIR_DYE, itemSubType);
                }
            }

        }

    }

    public boolean isNftTabDisabled() {
        Intent intent = getIntent();
        // With no intent or no extras, the NFT tab counts as enabled.
        if (intent == null || intent.getExtras() == null) {
            return false;
        }

        return intent.getExtras().getBoolean("is_nft_tab_but_disabled", false);
    }

    public final void removeToolbarFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (toolbarController != null && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(toolbarController);
            // If commit throws, the exception is dropped and toolbarController keeps its value, so
            // a later call can try the removal again.
            try {
                transaction.commit();
                toolbarController = null;
            } catch (Exception e) {
                // Do nothing.
            }
        }
    }

    public final void runWithLoginCheck(Runnable runnable) {
        // When MemoryDumper is enabled the runnable runs at once, with no login check.
        if (MemoryDumper.INSTANCE.isEnabled()) {
            runnable.run();
        }
        else {
            // After a login check, success and retry both run the runnable, while cancel finishes
            // the whole activity.
            compositeDisposable.start(this, new CallbackWrapper(this, new ActivityCallback() {
                @Override
                public void onSuccess() {
                    runnable.run();
                }

                @Override
                public void onCancel() {
                    EditViewActivity.this.finish();
                }

                @Override
                public void onRetry() {
                    runnable.run();
                }
            }));
        }
    }

    public final void showLeaveConfirm(CancelCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button always leaves through navigateBack; the negative button runs the
        // callback only when one was given.
        builder.withDefaults()
                .setNegativeButton(R.string.confirm_no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.confirm_leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EditViewActivity.this.navigateBack();
                    }
                })
                .setMessage(R.string.confirm_leave_page_description).show();
    }

    public final void handleNewIntent(Intent intent) {
        // Intents carrying IGNORE_ON_NEW_INTENT change nothing, not even the stored intent.
        if (intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
            return;
        }

        bottomBarHidden = intent.getBooleanExtra("is_from_web_store", false);

        // The new intent is stored before the checks below, so the later calls that read getIntent
        // see it.
        setIntent(intent);

        if (isSendIntent()) {
            handleSendIntent();
        }

        updateAssetAvailability();

        // After an in-app upgrade, the feature panel's busy state is reset, dialogs and share
        // fragments are closed, and fine-tune state is reset if that toolbar is showing.
        if (checkIapUpgrade()) {
            EditingSessionPanel panel = getCurrentPanel();
            if (panel != null) {
                panel.resetBusy();
            }

            dismissAllDialogs();
            dismissFragments(ImmutableList.of("SharePageDialog", "SaveMyLookCollageShareDialog"));
            if (isFineTuneShowing()) {
                fineTuneToolBar.resetState();
                resetFineTuneState();
            }
        }
    }

    public boolean isFeatureEnabled(String featureId) {
        // A missing entry returns false; a stored Boolean is unboxed only after the null check.
        Boolean enabled = featureEnabledMap.get(featureId);
        return enabled != null && enabled;
    }

    /*
     * Runs the makeup editing screen. It hosts the feature-panel and body-tuner fragments and answers
     * the shared StatusManager's image, panel, viewer, session and makeup-mode callbacks. It also
     * coordinates asynchronous work: free-trial preparation, look template lookup, hair-dye state
     * application, promotion notices and cross-promotion banners, with most reactive chains registered
     * through addDisposable. Two pieces of state tie the methods together: savedViewVisibility, which
     * a makeup-mode change empties and restoreCompareViews reads back, and the per-mode FlagPair
     * entries, which prepareHairDyeFuture reads and then resets. Deep links either open the product
     * panel at once or first switch the menu toolbar to looks mode.
     */
    public boolean busy2;

    public View actionView;

    public View overlayView;

    public VisibilityListener callback;
    public int cachedY = 4;

    public int cachedZ = 4;

    /**
     * Guarded by the activity's own monitor in removeImageStateListener.
     */
    /**
     * addStateListener adds to this collection under the activity's monitor and never stores the
     * same listener twice.
     */
    public final Collection<ImageStateListener> listeners = imageStateListeners;

    public View panelView;

    public int pendingState;
    /**
     * Starts true and is changed only through setFirstLaunchOf.
     */

    public boolean firstLaunch = true;

    /**
     * Removes whatever fragment currently sits in the feature panel container. The removal goes
     * through BaseFragmentTransaction so onBeforeCommit runs first. commitAllowingStateLoss lets
     * it proceed even after the activity's state was saved, and an empty container makes this a
     * no-op.
     */
    public void removeFeaturePanel() {
        Fragment fragment =
            getSupportFragmentManager().findFragmentById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.featurePanelContainer);
        if (fragment != null) {
            new BaseFragmentTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
            if (callback != null) {
                callback.onPanelHidden();
            }
        }
    }

    /**
     * Uses a plain transaction rather than BaseFragmentTransaction, so onBeforeCommit is not
     * called here. Always returns true.
     */
    public boolean showBodyTunerFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Slide animations are set only when device animations are enabled; otherwise the fragment
        // change happens without a transition.
        if (!DeviceUtils.isAnimationDisabled()) {
            transaction.setCustomAnimations(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.anim.enter_from_bottom, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.anim.exit_to_bottom);
        }
        // The tag lets this BodyTunerFragment be looked up later by name through the fragment
        // manager.
        transaction.replace(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.animationRoomLayout, new BodyTunerFragment(), "BodyTunerFragment");
        transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Takes the immediate path when there is no pending completionSink or no menu toolbar: the
     * consumer runs synchronously with this activity, and any exception is rethrown through
     * rxutil.ThrowableWrapper.propagate. Otherwise the consumer is deferred onto completionSink, wrapped
     * in a context built from both the activity and the toolbar view, and failures go to
     * showKbError.
     */
    public final void runWhenReady(final io.reactivex.functions.Consumer<Object> consumer) {
        if (completionSink == null || makeupMenuToolbar == null) {
            try {
                consumer.accept(this);
            } catch (Exception e) {
                throw app.util.ThrowableWrapper.wrap(e);
            }
            return;
        }

        // Combining the activity with the toolbar view binds the wrapped consumer to both of them,
        // not to the activity alone.
        final rxutil.ActivityUtils.ActivityContext context = rxutil.ActivityUtils.combine(
            rxutil.ActivityUtils.fromActivity(this),
            rxutil.ActivityUtils.fromView(makeupMenuToolbar));

        addDisposable(completionSink.doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                // Clearing the field sends later runWhenReady calls down the immediate path.
                completionSink = null;
            }
        })
            .subscribe(rxutil.ActivityUtils.wrap(context, consumer), new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    showKbError(EditViewActivity.this, e);
                }
            }));
    }

    /**
     * Fetches the PHOTO notice info. When the notice should be shown, it builds and shows a
     * PromoteNoticeDialog and then records the show time and next index. Otherwise it may fall
     * back to a cross-promotion banner, which is tried only when cross promotion is enabled and a
     * specific package is absent. Errors at every stage are only logged.
     */
    public final void showPromoteNoticeDialog() {
        addDisposable(FeatureNoticeHelper.getNoticeInfo(FeatureNoticeMode.PHOTO)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.functions.Consumer<FeatureNoticeStructure.NoticeInfo>() {
                @Override
                @SuppressLint("CheckResult")
                public void accept(FeatureNoticeStructure.NoticeInfo structure) throws Exception {

                    Log.debug("EditViewActivity", "handlePopupPromoteNoticeDialog(): isNeedToShow = " + structure.isNeedToShow());
                    if (structure.isNeedToShow()) {
                        // The dialog is stored through setPromoteNoticeDialog and read back with
                        // getPromoteNoticeDialog before every setter, so all these calls configure
                        // the same instance.
                        promoteNoticeDialog = new PromoteNoticeDialog(EditViewActivity.this);
                        promoteNoticeDialog.setTitle(structure.getTitle());
                        promoteNoticeDialog.setDescription(structure.getDescription());
                        promoteNoticeDialog.setImage(structure.getImageUrl(), structure.getImageType());
                        promoteNoticeDialog.setStyle(structure.getStyle());
                        // The link value is the same field either way; isExternalLink only decides
                        // whether it is treated as an external link or a deep link.
                        if (structure.isExternalLink()) {
                            promoteNoticeDialog.setExternalLink(structure.getLink());
                        } else {
                            promoteNoticeDialog.setDeepLink((structure.getLink()));
                        }
                        // Tapping the action sends a TRY_NOW event, typed UPGRADE when the app was
                        // upgraded and NEW otherwise. It then passes the action string to
                        // handlePromotionAction.
                        promoteNoticeDialog.setAction(structure.getActionText(), structure.getActionType(), new PromoteNoticeDialog.ActionListener() {
                            @Override
                            public void onAction(@NotNull String action) {
                                YMKPromotionNotice.Type type =
                                    AppVersionUtil.isUpgrade() ? YMKPromotionNotice.Type.UPGRADE : YMKPromotionNotice.Type.NEW;
                                new YMKPromotionNotice(YMKPromotionNotice.Operation.TRY_NOW, YMKPromotionNotice.Source.FEATURE_ROOM,
                                    type).send();
                                handlePromotionAction(EditViewActivity.this, action);
                            }
                        });
                        // The SHOW event is sent from the on-show listener, so it fires when the
                        // dialog actually appears rather than when show() is requested.
                        promoteNoticeDialog.setOnShowListener(dialog -> {
                            YMKPromotionNotice.Type type =
                                AppVersionUtil.isUpgrade() ? YMKPromotionNotice.Type.UPGRADE : YMKPromotionNotice.Type.NEW;
                            new YMKPromotionNotice(YMKPromotionNotice.Operation.SHOW, YMKPromotionNotice.Source.FEATURE_ROOM, type).send();
                        });
                        promoteNoticeDialog.show();
                        // Both persistence calls are started right after show(). Their results are
                        // only logged and never affect the dialog.
                        FeatureNoticeHelper.setLastShowTime(System.currentTimeMillis(), FeatureNoticeMode.PHOTO)
                            .P(new io.reactivex.functions.Action() {
                                @Override
                                public void run() throws Exception {
                                    Log.debug("EditViewActivity", "handlePopupPromoteNoticeDialog(): set last show time done.");
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.error("EditViewActivity", "handlePopupPromoteNoticeDialog(): set las show time error", throwable);
                                }
                            });
                        // Stores the notice index plus one; a notice fetched with index 2 stores
                        // 3.
                        FeatureNoticeHelper.setNextIndex(structure.getIndex() + 1, FeatureNoticeMode.PHOTO)
                            .P(new io.reactivex.functions.Action() {
                                @Override
                                public void run() throws Exception {
                                    Log.debug("EditViewActivity", "handlePopupPromoteNoticeDialog(): set Next Index done.");
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.error("EditViewActivity", "handlePopupPromoteNoticeDialog(): set Next Index error", throwable);
                                }
                            });
                    } else if (AppVersionUtil.isCrossPromotionEnabled() &&
                        !PackageUtils.isPackageInstalled(appcontext.AppContextProvider.get(), "com.youcam.videoeditor.reface.makeup")) {
                        // init ycvb promotion banner
                        YCVBCrossPromotionBannerHelper.fetchBanner()
                            .compose(YCVBCrossPromotionBannerHelper.bannerTransformer())
                            .flatMap(fetchedBanner -> {
                                // no banner to show: pass the result on unchanged
                                if (fetchedBanner.getBanners().isEmpty()) {
                                    return Single.just(fetchedBanner);
                                }

                                // display banner
                                contentView = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionBanner);
                                // getContentView reads back the banner view just stored by
                                // setContentView2, so binding targets the view found by the
                                // cross-promotion banner id.
                                return YCVBCrossPromotionBannerHelper.bindBanner(contentView).W(fetchedBanner);
                            })
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(banner -> {
                                // nothing was shown
                                if (banner.getBanners().isEmpty()) {
                                    return;
                                }
                                // Only banner results with at least one entry reach
                                // applyDataEditResult.
                                initCrossPromotionBanner(banner.getBanners().get(0));

                            }, error -> {
                                Log.error("EditViewActivity", "initYCVBCrossPromotionBanner error", error);
                            });
                    }
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed notice fetch shows nothing, neither the dialog nor the banner
                    // fallback.
                    Log.error("EditViewActivity", "handlePopupPromoteNoticeDialog(): error!", throwable);
                }
            }));
    }

    /**
     * Premium users get xt.a_2.k() without any work, and so do users without an initialized
     * session unless forceEnable is set. In the remaining case the free trial is applied to
     * makeupState for every selected mode right away, before the chain is even returned. The chain
     * then wires applyFreeTrialState on DatabaseAccess.queryScheduler, then queryPremiumState,
     * whose errors go to logPremiumResetError, and finally notifyPremiumReset.
     */
    public xt.a_2 prepareFreeTrial(@NotNull MakeupState makeupState, boolean forceEnable) {
        if (IAPInfo.getInstance().isPremium()) {
            // user has IAP
            return xt.a_2.k();
        } else {
            SessionManager sessionManager = StatusManager.getInstance().getSessionManager();
            // && binds tighter than ||, so this reads (session non-null and initialized) or
            // forceEnable. With forceEnable true the trial is applied even when
            // getSessionManager() returns null.
            if (sessionManager != null && sessionManager.isInitialized() || forceEnable) {
                for (BeautyMode mode : getSelectedModes()) {
                    // makeupState is modified here, at call time, whether or not the returned
                    // chain is ever run.
                    PremiumFeatureFreeTrialUtils.applyFreeTrial(makeupState, mode);
                }
                return xt.a_2
                    .z(() -> {
                        applyFreeTrialState(makeupState);
                    })
                    .R(DatabaseAccess.queryScheduler)
                    .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .e(Single.defer(() -> {
                        return queryPremiumState(makeupState);
                    })
                        .doOnError(error -> {
                            logPremiumResetError(error);
                        }).ignoreElement().to(xt.a_2::new)
                        .e(xt.a_2.D(() -> {
                            notifyPremiumReset(makeupState);
                        }))
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()));
            } else {
                return xt.a_2.k();
            }
        }
    }

    @Override
    public void onMakeupModeChanged(MakeupMode previous) {
        if (destroyed) {
            return;
        }
        savedViewVisibility.clear();
    }

    /**
     * Looks up the template for sku through ensureTemplateExists. If that lookup fails, the error
     * is handed to buildDownloadTask together with defaultVal, creator and skipCheck, and this
     * method passes those values on unchanged.
     */
    public final xt.a_2 prepareTemplate(String sku, String defaultVal, String creator, boolean skipCheck) {

        return Single
            .fromCallable(() -> {
                return ensureTemplateExists(sku);
            })
            .onErrorResumeNext(error -> {
                return buildDownloadTask(defaultVal, sku, creator, skipCheck, error);
            }).ignoreElement().to(xt.a_2::new);

    }

    /**
     * Restores the toolbar state first, then applies a panel state. Top toolbar, bottom toolbar,
     * compare and menu become 0 (View.VISIBLE), while the feature room becomes 4 (View.INVISIBLE),
     * so the feature room is hidden but keeps its layout space.
     */
    public void resetToDefaultLook() {
        restoreToolbarState();
        final PanelState panelState = new PanelState.Builder()
            .setTopToolbarVisibility(0)
            .setBottomToolbarVisibility(0)
            .setCompareVisibility(0)
            .setFeatureRoomVisibility(4)
            .setMenuVisibility(0)
            .build();
        applyPanelState(panelState);
    }

    public void removeImageStateListener(ImageStateListener listener) {
        // Synchronizes on the activity itself. A listener that is absent is ignored, and because
        // ArrayList.remove drops only the first equal element, a listener added twice stays
        // registered once.
        synchronized (this) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    /**
     * The flag only chooses which category refresh runs: the package-checking one or the plain
     * one.
     */
    public final xt.a_2 getLookCategoryCompletable(boolean isCheckLookPackage) {
        if (isCheckLookPackage) {
            return LookCategoryUnit.refreshCategoriesCheckingPackage().K();
        } else {
            return LookCategoryUnit.refreshCategories().K();
        }
    }

    /**
     * True only when the intent has extras holding a non-null value under the key read from the
     * BACK_TARGET_INTENT string resource, so the sender must use that same key.
     */
    public final boolean hasBackTarget() {
        Intent intent = getIntent();
        return intent.getExtras() != null &&
            intent.getExtras().get(getResources().getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.BACK_TARGET_INTENT)) != null;
    }

    /**
     * Bundle.getString with a default returns "" when the key is missing or maps to null, so only
     * a non-empty string counts as a try-makeup collection.
     */
    public final boolean hasTryMakeupCollection() {
        Intent intent = getIntent();

        if (intent != null && intent.getExtras() != null) {
            String TryMakeupCollection = intent.getExtras().getString("TRY_MAKEUP_COLLECTION", "");
            if (!TextUtils.isEmpty(TryMakeupCollection)) {
                return true;
            } else return false;
        }
        return false;
    }

    /**
     * Answers FALSE at once for premium users, the China store, builds without premium-trial
     * support, or a current makeup state that already has a premium feature. Otherwise it runs
     * prepareSwitchCheck and maps its result through onFreeTrialResult.
     */
    public Single<Boolean> checkPremiumTrial() {
        // check it's non-IAP user
        if (IAPInfo.getInstance().isPremium() || StoreProvider.CURRENT.isChina()
            || !PackageUtils.isPremiumTrialSupported()
            || hasPremiumFeature(makeupstate.MakeupStateManager.getCurrentState())) {
            // user has IAP premium feature or in google china
            return Single.just(Boolean.FALSE);
        }

        return prepareSwitchCheck()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .flatMap(this::onFreeTrialResult);
    }

    /**
     * Only the first check uses previous; the paired-mode checks compare beautyMode with
     * StatusManager's current mode. For example, with the current mode LIP_STICK, asking for
     * LIP_ART returns true at the second branch even if previous differs. LIP_PLUMPER and
     * LIP_WRINKLE allow each other in both directions, and any other mode falls through to
     * WrinkleHelper.isWrinkleMode.
     */
    public boolean isBeautyModeAllowed(BeautyMode previous, @NotNull BeautyMode beautyMode) {
        if (previous == beautyMode) {
            return true;
        } else if (beautyMode == BeautyMode.LIP_ART && StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.LIP_STICK) {
            return true;
        } else if (beautyMode == BeautyMode.NOSE_SIZE && StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.CONTOUR_NOSE) {
            return true;
        } else if (beautyMode == BeautyMode.LIP_PLUMPER && StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.LIP_WRINKLE) {
            return true;
        } else if (beautyMode == BeautyMode.LIP_WRINKLE && StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.LIP_PLUMPER) {
            return true;
        } else {
            return WrinkleHelper.isWrinkleMode(beautyMode);
        }
    }

    /**
     * Returns an already-cancelled future when there is no pan-zoom viewer, so callers must handle
     * cancellation. Otherwise it builds load options with calcFinal and starts the load. The same
     * options object is then registered with the viewer under curView, after the load has started.
     */
    public ListenableFuture<ImageBufferWrapper> fetchCurrentBuffer(
        final DataEditItem data,
        final boolean calcFinal) {
        final GLImageView panZoomViewer = getPanZoomViewer();
        if (panZoomViewer == null) {
            return Futures.immediateCancelledFuture();
        }
        final ImageLoader.LoadOptions loadOptions = buildImageLoadOptions(data, calcFinal, false);
        final ListenableFuture<ImageBufferWrapper> future = loadImageBuffer(data, loadOptions, true);
        panZoomViewer.setBufferOptions(ImageLoader.BufferName.curView, loadOptions);
        return future;
    }

    /**
     * The button may show only in cam mode, with product-button support, with the after image not
     * visible, with the active controller ready, and when the looks toolbar holds the stored look
     * along with its product info. The null check on makeupLooksToolbar comes before the look
     * checks, so a missing toolbar gives false rather than an exception.
     */
    public final void updateProductButtonVisibility(boolean isCamMode, boolean needSendShowEvent) {
        String lookGuid_v2 = looks.LookPrefs.getLookGuid();
        boolean afterImgShownVisibility = afterImageView.getVisibility() == View.VISIBLE;
        boolean shouldShowProductButton = isCamMode
            && PackageUtils.isProductButtonSupported() && !afterImgShownVisibility && isActiveControllerReady()
            && makeupLooksToolbar != null && makeupLooksToolbar.containsLook(lookGuid_v2)
            && makeupLooksToolbar.hasProductInfo(lookGuid_v2);

        // The show event depends on shouldShowProductButton alone; a visible toolbar can still
        // keep the button hidden after the event has been sent.
        if (shouldShowProductButton && needSendShowEvent) {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.PRODUCT_BUTTON_SHOW)
                .setButtonRoute(YMKLiveCamEvent.ButtonRoute.C)
                .setLookGuid(lookGuid_v2)
                .send();
        }

        boolean show = shouldShowProductButton && !isToolbarVisible();
        // Hidden means View.INVISIBLE rather than GONE, so the view keeps its layout space.
        closeImageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns a SettableFuture that the callbacks complete, and follows one of three paths. The
     * hair-cam path reads the HAIR_DYE FlagPair and resets it before the async work starts. The
     * applied-effects path reapplies the current makeup state. When neither applies, the future is
     * set to null at once.
     */
    @SuppressLint("CheckResult")
    public final ListenableFuture<Void> prepareHairDyeFuture() {
        SettableFuture<Void> result = SettableFuture.create();
        if (isHairCamMode() || isHairCamTab()) {
            // The cast assumes the HAIR_DYE entry is either a FlagPair or null; a null entry
            // counts as not reactive.
            final FlagPair hairCamState = (FlagPair) getModeState(BeautyMode.HAIR_DYE);
            final boolean reactive =
                hairCamState != null && (FlagPair.getActive(hairCamState) || FlagPair.getActive2(hairCamState));
            // Resetting the entry to (false, false) happens synchronously, so later calls read the
            // cleared flags even while this run is still in progress.
            putModeState(BeautyMode.HAIR_DYE, new FlagPair(false, false));
            final MakeupState makeupState = BeautyModeSkuManager.createState(shouldSwapSettingsWhenMirrorDisabled());
            addDisposable(LookBindingUtils.applyState(makeupState, rxutil.ActivityUtils.fromActivity(this), true)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(detectState -> {
                    // The reactive flag captured before the reset decides how runBeautifierTask is
                    // invoked for this run.
                    return runBeautifierTask(reactive, makeupState, detectState);
                })
                .subscribe(settableFuture -> {
                    completeWhenDone(result, settableFuture);
                }, throwable -> {
                    onHairDyeDetectFailed(result, throwable);
                }));
        } else if (Stylist.getInstance().hasAppliedEffects()) {
            // hasImageSession() is passed where the hair-cam path passes true.
            addDisposable(LookBindingUtils.applyState(makeupstate.MakeupStateManager.getCurrentState(), rxutil.ActivityUtils.fromActivity(this), hasImageSession())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(detectState -> {
                    onHairDyeDetectSuccess(result, detectState);
                }, throwable -> {
                    onHairDyeNotFromCamFailed(result, throwable);
                }));
        } else {
            result.set(null);
        }
        return result;
    }

    /**
     * Takes the guid and LkGuid query parameters; a missing parameter yields null and is passed
     * along as is. Outside LOOKS mode, the product panel is shown from the callback that
     * switchToLooks receives, and when there is no menu toolbar nothing happens at all.
     */
    public final void handleDeepLink(final Uri deepLinkData) {
        final String collectionId = deepLinkData.getQueryParameter("guid");
        final String productId = deepLinkData.getQueryParameter("LkGuid");
        Log.debug("EditViewActivity", "collectionId: " + collectionId);
        Log.debug("EditViewActivity", "lookGuid: " + productId);
        if (StatusManager.getInstance().getCurrentMakeupMode() != MakeupMode.LOOKS) {
            if (makeupMenuToolbar != null) {
                // This static flag is shared across all instances and is set before switchToLooks
                // is called.
                MakeupLooksBottomToolbar.pendingCollectionOpen = true;
                makeupMenuToolbar.switchToLooks(new Runnable() {
                    @Override
                    public void run() {
                        showProductPanel(collectionId, productId);
                    }
                }, false);
            }
        } else {
            showProductPanel(collectionId, productId);
        }
    }

    /**
     * Saved visibilities are written back only while the beauty mode still equals the beautyMode
     * field, but the map is cleared either way, so stale entries are never applied later.
     * Afterwards the compare panel is always made visible, and the looks toolbar is shown when
     * shouldShowLooksToolbar allows it.
     */
    public final void restoreCompareViews() {
        if (savedViewVisibility != null && !savedViewVisibility.isEmpty()) {
            if (beautyMode == StatusManager.getInstance().getCurrentBeautyMode()) {
                for (Map.Entry<View, Integer> e : savedViewVisibility.entrySet()) {
                    e.getKey().setVisibility(e.getValue());
                }
            }
            savedViewVisibility.clear();
        }
        final View comparePanel = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.EditViewComparePanel);
        if (comparePanel != null) {
            comparePanel.setVisibility(View.VISIBLE);
        }
        if (isLooksModeActive()) {
            showLooksToolbar();
        }
    }

    /*
     * Drives the photo makeup editor: it loads an image from a share intent or a new URI, applies a
     * detected face to the editing engines, and saves edited state to a local, fine-tune or global
     * session. Toolbars, dialogs and the preview are turned on and off in response to StatusManager
     * callbacks and to dialogs closing. Intent extras decide which entry flow applies (look, SKU, NFT
     * or share). Shared singletons (StatusManager, ViewEngine, BeautifierEditCenter, VenusHelper,
     * Stylist, MakeupStateManager) carry the image and makeup state, so restore and save steps must
     * use the session of the current image id.
     */
    /**
     * Set by handleSendIntent once a shared image URI is accepted and its import has started.
     */
    public boolean deepLinkPending;
    public boolean uiLocked;
    /**
     * Gates restoreEditorState; while false, that method does nothing.
     */
    public boolean needRestoreEditorState;
    public TextView collectionTextView;

    public void showBeautyModeDialog(boolean force) {
        TopToolBar toolbar = topToolbar;
        boolean modeButtonChecked = toolbar != null && toolbar.isModeButtonChecked();
        BeautyMode previousMode = makeupstate.MakeupStateManager.INSTANCE.getBeautyMode();
        // A one-element array lets the anonymous mode listener record the user's choice, which the
        // dismiss listener later compares with previousMode.
        BeautyMode[] selectedMode = {previousMode};
        BeautyModeDialog.OnModeSelectedListener modeListener = new BeautyModeDialog.OnModeSelectedListener() {
            @Override
            public void onModeSelected(BeautyMode mode) {
                selectedMode[0] = mode;
            }
        };
        // Records the mode button's checked state at the moment the dialog opens, before the
        // dialog can change it.
        boolean restoreModeButton = modeButtonChecked;
        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Controls are re-enabled on every dismiss, whether or not a mode was picked.
                EditViewActivity.this.setToolbarsEnabled(true);
                EditViewActivity.this.onBeautyModeDialogClosed();
                // Re-check the mode button only when the dialog left the mode unchanged
                if (restoreModeButton && previousMode == selectedMode[0] && topToolbar != null) {
                    topToolbar.checkModeButton();
                    android.util.Log.d("I am here ..EditViewActivity$f0...", "I am here ..EditViewActivity$f0...");
                }
            }
        };
        // The makeup state is read once and passed to both the mask check and
        // openBeautyModeDialog, so both act on the same state.
        MakeupState state = makeupstate.MakeupStateManager.currentState();
        EditViewActivity activity = this;
        addDisposable(Single.fromCallable(() -> activity.isMaskNeeded(state)).subscribeOn(AppSchedulers.BACKGROUND).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(maskNeeded -> activity.openBeautyModeDialog(state, listener, modeListener, maskNeeded), errors.RxErrors.LOG));
    }

    /**
     * Storing the URI in the activity's intent means later getIntent() reads see the new image. An
     * existing menu toolbar reloads the image, and when there is none the menu is built instead.
     */
    public final void loadNewImage(Uri uri) {
        setIntent(IntentHelper.withImageUri(getIntent(), uri));
        MakeupMenuBottomToolbar toolbar = makeupMenuToolbar;
        if (toolbar != null) {
            toolbar.reloadImage();
        } else {
            showMakeupMenu();
        }
    }

    /**
     * True only for ACTION_SEND intents that also carry an EXTRA_STREAM extra. Intents with no
     * extras fail here before the key lookup.
     */
    public final boolean isSendIntent() {
        Intent intent = getIntent();
        BaseBundle extras = intent.getExtras();
        return "android.intent.action.SEND".equals(intent.getAction()) && extras != null
                && extras.containsKey("android.intent.extra.STREAM");
    }

    /**
     * A null tint falls back to the half-transparent color selector. The tint goes to the beauty
     * icon and, when one is active, to the current panel's icon as well.
     */
    public final void setBeautyIconTint(ColorStateList tint) {
        panels.EditPanel panel = getActivePanel();
        if (tint == null) {
            tint = ColorStateList.valueOf(getResources()
                    .getColor(R.color.color_selector_half_transparent));
        }
        beautyImageView.setColorFilter(tint);
        if (panel != null) {
            panel.setIconTint(tint);
        }
    }

    public final void showErrorDialog(Throwable error) {
        // A template that is too old leads to the update dialog instead of a generic error. Any
        // other error shows its message in a dialog that cannot be cancelled, so only OK closes
        // it, and OK shows the bottom toolbar again.
        if (error instanceof YMKNetworkAPI.TemplateVersionTooLowException) {
            showTemplateUpdateDialog();
        } else {
            new AlertDialog.Builder(this).withoutTitle()
                    .setPositiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setBottomToolbarVisible(true);
                        }
                    })
                    .setMessage(FeatureFlags.getErrorMessage(error))
                    .show()
                    .setCancelable(false);
        }
    }

    /**
     * Uses the menu toolbar when it exists and otherwise falls back to showAnimationRoom. The URI
     * argument is not read here.
     */
    public final void reloadFromUri(Uri uri) {
        MakeupMenuBottomToolbar toolbar = makeupMenuToolbar;
        if (toolbar != null) {
            toolbar.refreshImage();
        } else {
            showAnimationRoom();
        }
    }

    /**
     * Restores in this order: the image buffer goes into ViewEngine, then the makeup values into
     * BeautifierEditCenter, then VenusHelper is reset, then StatusManager gets the saved state
     * info back. All of it comes from the session manager of the current image id.
     */
    public final void restoreEditorState() {
        if (needRestoreEditorState) {
            StatusManager manager = StatusManager.getInstance();
            SessionManager sessionManager = manager.getSessionManager(manager.getCurrentImageId());
            SessionState state = sessionManager.getCurrentState();
            // With no session state nothing can be restored, so the error is logged, the app is
            // restarted with a generic error message, and the method returns before any engine is
            // touched.
            if (state == null) {
                Log.e("EditViewActivity", "restoreEditorState::SessionState is null.",
                        new NullPointerException("SessionManager: {" + sessionManager + "}"));
                RestartService.restartWithMessage(getApplicationContext(), R.string.more_error);
                return;
            }
            ImageBufferWrapper wrapper = state.getImageBuffer();
            // A missing buffer is only logged. The rest of the restore still runs, and ViewEngine
            // keeps whatever source buffer it had before.
            if (wrapper != null) {
                ViewEngine.getInstance().setSourceBuffer(manager.getCurrentImageId(), wrapper);
            } else {
                Log.e("EditViewActivity", "restoreEditorState::ImageBufferWrapper is null.",
                        new NullPointerException("SessionManager: {" + sessionManager + "}, SessionState: {" + state + "}"));
            }
            BeautifierEditCenter.getInstance().restoreState(sessionManager.getCurrentStateInfo().getEditState().getBeautifierState(), true);
            VenusHelper.reset();
            manager.restoreStateInfo(state.getStateInfo());
        }
    }

    /**
     * The saving-page event is marked as entered before the save starts. SaveCallback receives the
     * outcome for this activity.
     */
    public final void startSavingPage() {
        YMKSavingPageEvent.setEntered(true);
        makeupstate.MakeupStateManager.INSTANCE.save(new SavingPageCallback(this));
    }

    /**
     * True only when the "Type" extra equals "Look". A missing extra reads as "", and a null
     * intent or extras gives false.
     */
    public final boolean isLookIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            return "Look".equals(intent.getExtras().getString("Type", ""));
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so leaving it always goes through OK and exitToLauncher.
     */
    public final void showErrorMessage(@StringRes int messageRes) {
        new AlertDialog.Builder(this).withoutTitle().setMessage(messageRes)
                .setPositiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditViewActivity.this.exitToLauncher();
                    }
                })
                .show()
                .setCancelable(false);
    }

    /**
     * While the image is mirrored the preview stops taking touches, and it becomes interactive
     * again when mirroring ends.
     */
    @Override
    public void onMirrorStateChanged(boolean isMirrored) {
        if (destroyed) {
            return;
        }
        setPreviewInteractive(!isMirrored);
    }

    /**
     * Any non-empty "TRY_NFT" extra counts as an NFT entry. Missing or empty values give false.
     */
    public final boolean isNftIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            return !TextUtils.isEmpty(intent.getExtras().getString("TRY_NFT", ""));
        }
        return false;
    }

    /**
     * Runs on a worker thread because it encodes and writes a full-size JPEG. The folder is
     * created when missing. The file name embeds the current time in milliseconds, for example
     * folder + "/temp_history_1700000000000_custom_image.jpg", so each call writes a new file.
     */
    @WorkerThread
    public final void saveCustomBackground(long imageId) {
        try {
            String folder = DownloadFolderHelper.getDownloadFolder(NetworkManager.getBackgroundCategory());
            File file = new File(folder);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = folder + "/temp_history_" + System.currentTimeMillis() + "_custom_image.jpg";
            // A scale of 1.0 asks for the image at full size. A null result skips the write and
            // leaves the stored background path as it was.
            ImageBufferWrapper wrapper = ViewEngine.getInstance().getImage(imageId, 1.0, null);
            if (wrapper != null) {
                Bitmap bitmap = Bitmaps.createBitmap((int) wrapper.getWidth(), (int) wrapper.getHeight(), Bitmap.Config.ARGB_8888);
                wrapper.copyToBitmap(bitmap);
                // The stream is closed by try-with-resources even if compression throws. The JPEG
                // is written at quality 100.
                try (FileOutputStream stream = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
                // The preference is updated only after the file write has finished. Any throwable
                // before this point is logged and swallowed, so the old path stays in place.
                PreferenceHelper.setCustomBackgroundPath(path);
            }
        } catch (Throwable e) {
            Log.e("EditViewActivity", "save custom background wrong", e);
        }
    }

    /**
     * A message is set only when it is non-empty. Subscribe clicks are passed on with the source
     * tag, and closing the dialog runs onClose.
     */
    public void showSubscribeDialog(@Nullable Runnable onClose, String source, @Nullable String message) {
        SubscribeDialog dialog = new SubscribeDialog(this);
        if (!StringChecks.isEmpty(message)) {
            dialog.setMessage(message);
        }
        EditViewActivity activity = this;
        dialog.setSubscribeListener(view -> activity.onSubscribeClick(source, view));
        dialog.setCloseListener(view -> closeAndRun(onClose, view));
        if (IAPUtils.isIapEnabled()) {
            dialog.setSubscribeText(DimenUtils.getString(R.string.iap_subscribe_now));
        }
        dialog.show();
    }

    /**
     * Checks in order: with no current mode and a default makeup state the answer is FALSE.
     * Otherwise it is TRUE if any selected mode other than the current one uses a premium feature.
     * If the look is not free, its IAP info is fetched on the background scheduler and checked
     * against the current mode. In all other cases the answer is FALSE.
     */
    public Single<Boolean> checkPremiumPurchase() {
        BeautyMode mode = StatusManager.getInstance().getCurrentBeautyMode();
        MakeupState state = makeupstate.MakeupStateManager.currentState();
        if (mode == BeautyMode.UNDEFINED && isDefaultState(state)) {
            return Single.just(Boolean.FALSE);
        }
        for (BeautyMode selectedMode : getSelectedModes()) {
            if (!isBeautyModeAllowed(mode, selectedMode) && isPremiumModeUsed(state, selectedMode)) {
                return Single.just(Boolean.TRUE);
            }
        }
        if (!isLookFree(state)) {
            EditViewActivity activity = this;
            return Single.fromCallable(() -> getLookIapInfo(state)).subscribeOn(AppSchedulers.BACKGROUND)
                    .map(iapInfo -> activity.checkLookPurchase(mode, iapInfo));
        }
        return Single.just(Boolean.FALSE);
    }

    /**
     * Defaults to false when the extra is absent.
     */
    public final boolean shouldSwapSettingsWhenMirrorDisabled() {
        return getIntent().getBooleanExtra("swap_settings_when_mirror_mode_disabled", false);
    }

    /**
     * Both toolbars are updated with the same enabled flag, and false is always passed as the
     * second argument.
     */
    public void setToolbarsEnabled(boolean enabled) {
        updateTopToolbar(enabled, false);
        updateBottomToolbar(enabled, false);
    }

    /**
     * Because && binds tighter than ||, the effect-setting null check and isPremium form a single
     * clause. The result is true if any of the four reshape-type modes has used its free trial, or
     * if a premium effect setting is present.
     */
    public final boolean hasFreeTrialReshape() {
        return PremiumFeatureFreeTrialUtils.isFreeTrialUsed(makeupstate.MakeupStateManager.currentState(), BeautyMode.FACE_RESHAPE, false)
                || PremiumFeatureFreeTrialUtils.isFreeTrialUsed(makeupstate.MakeupStateManager.currentState(), BeautyMode.EYE_SIZE, false)
                || PremiumFeatureFreeTrialUtils.isFreeTrialUsed(makeupstate.MakeupStateManager.currentState(), BeautyMode.NOSE_SIZE, false)
                || PremiumFeatureFreeTrialUtils.isFreeTrialUsed(makeupstate.MakeupStateManager.currentState(), BeautyMode.LIP_SIZE, false)
                || makeupstate.MakeupStateManager.currentState().getEffectSetting() != null
                && makeupstate.MakeupStateManager.currentState().getEffectSetting().isPremium();
    }

    @RequiresPermission
    public final void handleSendIntent() {
        Intent intent = getIntent();
        // The string "activity" is the value of Context.ACTIVITY_SERVICE. The recent-task lookup
        // only logs the package of the second most recent task and does not affect what happens
        // next.
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        if (activityManager != null) {
            List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(10, 0);
            if (recentTasks != null && recentTasks.size() > 1) {
                ComponentName component = recentTasks.get(1).baseIntent.getComponent();
                if (component != null) {
                    Log.d("EditViewActivity", "packageName=" + component.getPackageName());
                }
            }
        }
        Uri imageUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        // Uri.EMPTY is treated like a missing URI. Both cases end in showDecodeFailure.
        if (imageUri != null && !Uri.EMPTY.equals(imageUri)) {
            Log.i("EditViewActivity", "intent imageUri path = " + imageUri.getPath(), new NotAnError());
            deepLinkPending = true;
            EditViewActivity activity = this;
            // The path is resolved from the URI and then the image is imported, with the executor
            // passed in as the scheduler. The resulting session id goes to onIntentImageLoaded,
            // and any failure goes to onIntentImageLoadFailed.
            addDisposable(Single.fromCallable(() -> resolveImagePath(imageUri)).flatMap(path -> importImage(imageUri, path))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(sessionId -> activity.onIntentImageLoaded(sessionId), error -> activity.onIntentImageLoadFailed(error)));
            return;
        }
        showDecodeError();
    }

    public void showCollectionInfo(String info) {
        // The stub is inflated only on the first call. After inflation a ViewStub leaves the view
        // hierarchy, so the TextView is cached and later calls skip the stub lookup.
        if (collectionTextView == null) {
            ((ViewStub) findViewById(R.id.makeup_collection_info_stub)).setVisibility(0);
            collectionTextView = (TextView) findViewById(R.id.collectionText);
        }
        TextView textView = collectionTextView;
        // findViewById can return null if the inflated layout lacks the view, in which case the
        // text is silently not set.
        if (textView != null) {
            textView.setText(info);
        }
    }

    /**
     * Makes this face the current face and the only face in StatusManager. Applying is turned off
     * in BeautifierEditCenter before the face geometry, attributes and gender are pushed to it.
     */
    public final void applyFace(@NonNull facedata.FaceInfo face) {
        StatusManager.getInstance().setCurrentFace(face);
        StatusManager.getInstance().setFaces(Collections.singletonList(face));
        BeautifierEditCenter.getInstance().setApplyEnabled(false);
        BeautifierEditCenter.getInstance().setFace(face.getRect(), face.getPoints(), face.getAttributes(), face.getIndex(),
                face.getDetail().getGender());
        // The Venus face cache and face info are cleared so later rendering does not use data from
        // an earlier face.
        VenusHelper.getInstance().clearFaceCache();
        VenusHelper.getInstance().resetFaceInfo();
        Stylist.getInstance().setGender(face.getDetail().getGender(), false);
        Stylist.getInstance().setSkinColor(face.getDetail().getSkinTone().getColor());
        Stylist.getInstance().setImageSize(face.getDetail().getWidth(), face.getDetail().getHeight());
        // The busy indicator is shown with no delay. Its holder is kept in faceDetectionSetup (the
        // after-face action closes it), and the scan's face loader there is then closed.
        CloseableHolder busyIndicator = showBusyIndicator(0L, widget.dialogs.BusyIndicatorDialog.Text.NO_CHANGE.stringResId);
        faceDetectionSetup.hairLoader.set(busyIndicator);
        faceDetectionSetup.faceLoader.close();
        // Stylist, look tracking and consultation state are refreshed before the edit view is
        // redrawn, so the redraw uses the new face.
        Stylist.invalidate();
        LookTracker.reset();
        ConsultationModeUnit.refresh();
        refreshEditView(true, false);
    }

    /**
     * True when the "SkuType" extra is non-empty. A null intent, missing extras or an empty value
     * gives false.
     */
    public final boolean isSkuIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            return !TextUtils.isEmpty(intent.getExtras().getString("SkuType", ""));
        }
        return false;
    }

    /**
     * Returns false while the fine-tune toolbar has not been created.
     */
    public boolean isFineTuneShowing() {
        FineTuneToolBar bar = fineTuneToolBar;
        if (bar != null) {
            return bar.isShowing();
        }
        return false;
    }

    public ListenableFuture<ImageStateInfo> saveImageState(boolean fineTune, boolean toLocalSession, ImageStateInfo.SaveOption saveOption,
            ColorDistanceUnit.ColorGroup group, boolean forceSave, ListenableFuture<ImageBufferWrapper> future,
            SessionManager.RemoveType type) {
        // A null state info makes the method return a failed future holding a NullPointerException
        // instead of throwing.
        ImageStateInfo info = createImageStateInfo(fineTune, saveOption);
        if (info == null) {
            return Futures.immediateFailedFuture(new NullPointerException("global state info is null"));
        }
        applyImageState(info);
        // When both toLocalSession and fineTune are true, the local session wins. Each of these
        // two paths returns a SettableFuture that its callback completes once the image buffer
        // future is done.
        if (toLocalSession) {
            Log.v("EditViewActivity", "should save to local session");
            SettableFuture<ImageStateInfo> result = SettableFuture.create();
            futures.FutureCallbacks.addCallback(future, new LocalSessionSaveCallback(this, info, result));
            return result;
        }
        if (fineTune) {
            Log.v("EditViewActivity", "should save to finetune session");
            SettableFuture<ImageStateInfo> result = SettableFuture.create();
            futures.FutureCallbacks.addCallback(future, new FineTuneSessionSaveCallback(this, info, result));
            return result;
        }
        Log.v("EditViewActivity", "should save to global session");
        // The free-trial save items are collected now, on the calling thread, so they reflect the
        // makeup state at call time, not the state when the buffer future completes.
        MakeupState makeupState = StatusManager.getInstance().getCurrentMakeupState();
        List list = new ArrayList<>();
        if (makeupState != null) {
            for (BeautyMode mode : PremiumFeatureFreeTrialUtils.getTrialModes()) {
                if (PremiumFeatureFreeTrialUtils.isFreeTrialUsed(makeupState, mode, isModeApplied(mode))) {
                    list.add(PremiumFeatureFreeTrialUtils.getTrialItem(makeupState, mode, null).toSaveItem());
                }
            }
        }
        EditViewActivity activity = this;
        // After the buffer future completes, saveToGlobalSession runs with the collected items.
        // The image-saved notification is then sent on the main thread, and the saved info is
        // passed through unchanged.
        return FluentTask.from(future).thenAsync(wrapper -> activity.saveToGlobalSession(list, info, group, forceSave, type, wrapper))
                .then(new Function<ImageStateInfo, ImageStateInfo>() {
                    @Override
                    @NullableDecl
                    public ImageStateInfo apply(@NullableDecl ImageStateInfo info) {
                        StatusManager.getInstance().notifyImageSaved();
                        return info;
                    }
                }, CallingThread.MAIN);
    }

    public void showLooksToolbar() {
        makeupLooksToolbar.setBarVisibility(0);
        setMakeupLooksEnabled(true);
    }

    /**
     * Does nothing once the activity is no longer alive. When started from another app it only
     * finishes, without releasing the listener or opening the launcher. Otherwise the
     * StatusManager listener is released before the launcher activity is started.
     */
    public void exitToLauncher() {
        if (common.ActivityUtils.isAlive(this)) {
            if (!isStartedFromOtherApp()) {
                StatusManager.getInstance().releaseListener(this);
                startActivity(new Intent(this, LauncherActivity.class));
            }
            finish();
        }
    }

    public void hideBarrierView() {
        View view = barrierView;
        if (view != null) {
            // 8 is View.GONE, so the barrier takes no layout space while hidden. A null barrier
            // view is skipped.
            view.setVisibility(8);
        }
    }

    /*
     * Hosts the photo makeup editor: it loads the source photo, finds faces, applies looks, records
     * fine-tune history and manages the visibility of the editing controls. A photo loaded by
     * loadBackgroundImage is stored in the view engine under a fixed session, and scanFace is then
     * called. scanFace picks one of four face-detection paths depending on the photo source and camera
     * mode. makeGlobalStateInfo and saveLocalHistory both read the current session id, face lists and
     * region utils from shared singletons and turn them into an ImageStateInfo. Most public fields are
     * plain shared state that other code reads and writes directly.
     */
    /**
     * Static, so it is shared by all instances. When true, scanFace takes the existing-faces path
     * even when the camera conditions do not hold.
     */
    public static boolean isManualAdjust;
    /**
     * Notified only by setViewerHidden, and only when its notifyListener argument is true.
     */
    public VisibilityListener viewerVisibilityListener;
    /**
     * Reported as the makeup-applied flag of the saving-page view event in trackSavingPage.
     */
    /**
     * Set to true by setSaveCustomLookEnabled when the save-look button is visible and enabled;
     * disabling the button does not clear it.
     */
    public boolean applyMakeupFlag;
    public PanelController panelController;
    public boolean watermarkShown;
    public boolean waitingForResult;
    public boolean isRestoring;
    public boolean colorPickerShown;
    /**
     * 4 equals View.INVISIBLE, so the toolbar and compare controls start out hidden but still take
     * up layout space.
     */
    public int toolbarVisibility = 4;
    /**
     * Holds six accessory modes: WIG is passed as the first element and the array supplies the
     * rest. onModeSelected closes the edit canvas when one of these modes is chosen.
     */
    /**
     * Immutable enum set of the wearable accessory modes. Any attempt to modify it throws.
     */
    public final Set<BeautyMode> faceAccessoryModes = Sets.immutableEnumSet(BeautyMode.WIG,
            new BeautyMode[]{BeautyMode.EYE_WEAR, BeautyMode.EARRINGS, BeautyMode.HAIR_BAND, BeautyMode.NECKLACE,
            BeautyMode.HAT});

    /**
     * Builds the global or fine-tune state on the caller's builder. Geometry, brows, mask and
     * label come from the stored state, while the face lists are fresh from FaceDataUnit. Returns
     * null when there is no viewer, or when the current face index does not fit the face lists.
     */
    @Nullable
    public final ImageStateInfo makeGlobalStateInfo(boolean useFineTune, ImageStateInfo.Builder builder) {
        GLImageView panZoomViewer = getPanZoomViewer();
        if (panZoomViewer == null) {
            Log.warn("EditViewActivity", "Can't make global state info. PanZoomViewer is null.");
            return null;
        }

        // current state
        long curSessionId = StatusManager.getInstance().getCurrentSessionId();
        ImageStateInfo curState;
        // useFineTune picks both the stored state read here and the FaceDataUnit session type used
        // below, so the two always agree.
        if (useFineTune) {
            curState = StatusManager.getInstance().getFineTuneState(curSessionId);
        } else {
            curState = StatusManager.getInstance().getGlobalState(curSessionId);
        }

        List<facedata.FaceInfo> newUiFacesAdjust = FaceDataUnit.getAdjustedFaces(useFineTune ? FaceDataUnit.SessionType.FINE_TUNE : FaceDataUnit.SessionType.GLOBAL);
        // Any Throwable is caught, including an index out of range. For example, with one adjusted
        // face and current face index 1, get throws, the sizes are reported and null is returned.
        try {
            // pre-check to avoid a crash
            FaceDataUnit.checkAdjusted(newUiFacesAdjust.get(FaceDataUnit.getCurrentFaceIndex()));
        } catch (Throwable e) {
            Log.report("EditView", "makeGlobalStateInfo", new IllegalStateException("makeGlobalStateInfo 1 uiFaceList.size:" + newUiFacesAdjust.size() + ", faceIndex:" + FaceDataUnit.getCurrentFaceIndex() + ", useFineTune:" + useFineTune));
            return null;
        }

        List<facedata.FaceInfo> newUiFacesOrigin = FaceDataUnit.getOriginalFaces(useFineTune ? FaceDataUnit.SessionType.FINE_TUNE : FaceDataUnit.SessionType.GLOBAL);
        // Both the adjusted and the original face at the current index are normalized and then
        // marked adjusted. A throw in any of the four calls returns null, and calls that already
        // ran stay applied.
        try {
            FaceDataUnit.normalize(newUiFacesAdjust.get(FaceDataUnit.getCurrentFaceIndex()));
            FaceDataUnit.normalize(newUiFacesOrigin.get(FaceDataUnit.getCurrentFaceIndex()));
            FaceDataUnit.markAdjusted(newUiFacesAdjust.get(FaceDataUnit.getCurrentFaceIndex()));
            FaceDataUnit.markAdjusted(newUiFacesOrigin.get(FaceDataUnit.getCurrentFaceIndex()));
        } catch (Throwable e) {
            Log.report("EditView", "makeGlobalStateInfo", new IllegalStateException("makeGlobalStateInfo uiFaceList.size:" + newUiFacesAdjust.size() + ", faceIndex:" + FaceDataUnit.getCurrentFaceIndex() + ", useFineTune:" + useFineTune));
            return null;
        }

        RegionUtils newRegionUtils = Stylist.getInstance().getRegionUtils();
        // With no stored state for the session, a fallback is built from the viewer's width,
        // height and rotation. Its brows come from the current adjusted face, its mask is null and
        // its label is empty.
        if (curState == null) {
            int faceIdx = FaceDataUnit.getCurrentFaceIndex();
            curState = ImageStateInfo.builder()
                    .sessionId(curSessionId)
                    .width(panZoomViewer.getInfo().width)
                    .height(panZoomViewer.getInfo().height)
                    .rotation(panZoomViewer.getInfo().rotation)
                    .adjustedFaces(newUiFacesAdjust)
                    .originalFaces(newUiFacesOrigin)
                    .leftBrow(newUiFacesAdjust.get(faceIdx).getFeatures().getLeftBrow())
                    .rightBrow(newUiFacesAdjust.get(faceIdx).getFeatures().getRightBrow())
                    .faceIndex(faceIdx)
                    .extraMask(null)
                    .regionUtils(newRegionUtils)
                    .label("")
                    .build();
        }

        // uses the latest region utils, bound to the current makeup state
        newRegionUtils = Stylist.getInstance().getRegionUtils();
        // The region utils are bound to the live makeup state before building, and the face
        // settings are derived from that same state, so both describe the same makeup.
        com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeupState = StatusManager.getInstance().getMakeupState();
        newRegionUtils.setMakeupState(makeupState);
        return builder
                .sessionId(curSessionId)
                .width(curState.width)
                .height(curState.height)
                .rotation(curState.rotation)
                .adjustedFaces(newUiFacesAdjust)
                .originalFaces(newUiFacesOrigin)
                .leftBrow(curState.getLeftBrow())
                .rightBrow(curState.getRightBrow())
                .faceIndex(curState.faceIndex)
                .extraMask(curState.getExtraMask())
                .regionUtils(newRegionUtils)
                .label(curState.getLabel())
                .faceSettings(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceSettings.of(makeupState))
                .build();
    }

    /**
     * Saves a fine-tune history entry. The returned future fails at once if there is no viewer, no
     * stored fine-tune state or no full-scale buffer. Otherwise it settles after the image is
     * reloaded and saved.
     */
    public ListenableFuture<Void> saveLocalHistory(FineTuneToolBar.FineTuneTabType tabType, BeautifierTaskInfo info) {
        if (getPanZoomViewer() == null) {
            Log.warn("EditViewActivity", "Can't save local history. PanZoomViewer is null.");
            return Futures.immediateFailedFuture(new RuntimeException("PanZoomViewer == null"));
        }

        long curSessionId = StatusManager.getInstance().getCurrentSessionId();
        ImageStateInfo curState = StatusManager.getInstance().getFineTuneState(curSessionId);
        if (curState == null) {
            Log.warn("EditViewActivity", "#saveLocalHistory, curState is null");
            return Futures.immediateFailedFuture(new RuntimeException("curState == null"));
        }
        // Create Local UIFace Info
        final int faceIdx = FaceDataUnit.getCurrentFaceIndex();
        // Unlike makeGlobalStateInfo, nothing here catches exceptions. A bad face index throws to
        // the caller instead of producing a failed future.
        List<facedata.FaceInfo> newUiFacesAdjust = FaceDataUnit.getAdjustedFaces(FaceDataUnit.SessionType.FINE_TUNE);
        FaceDataUnit.checkAdjusted(newUiFacesAdjust.get(faceIdx));
        List<facedata.FaceInfo> newUiFacesOrigin = FaceDataUnit.getOriginalFaces(FaceDataUnit.SessionType.FINE_TUNE);
        FaceDataUnit.checkOriginal(newUiFacesOrigin.get(faceIdx));
        FaceDataUnit.normalize(newUiFacesAdjust.get(faceIdx));
        FaceDataUnit.normalize(newUiFacesOrigin.get(faceIdx));
        FaceDataUnit.markAdjusted(newUiFacesAdjust.get(faceIdx));
        FaceDataUnit.markAdjusted(newUiFacesOrigin.get(faceIdx));

        // Scale 1.0 requests the full-size buffer, whose width and height size the saved state.
        // This lookup runs after the faces are normalized, so a missing buffer still leaves them
        // normalized and marked.
        ImageBufferWrapper resultBuffer = ViewEngine.getInstance().getImageBuffer(curSessionId, 1.0, null);
        RegionUtils newRegionUtils = Stylist.getInstance().getRegionUtils();

        UIFaceBrow leftBrow = curState.getLeftBrow();
        UIFaceBrow rightBrow = curState.getRightBrow();
        if (resultBuffer == null) {
            Log.warn("EditViewActivity", "Can't save local history. resultBuffer is null.");
            return Futures.immediateFailedFuture(new RuntimeException("resultBuffer == null"));
        }

        // Copies rotation, face index, brows, mask and label from the stored fine-tune state. Its
        // face settings come from the region utils' own makeup state.
        ImageStateInfo saveState = ImageStateInfo.builder()
                .sessionId(curSessionId)
                .width(resultBuffer.getWidth())
                .height(resultBuffer.getHeight())
                .rotation(curState.rotation)
                .adjustedFaces(newUiFacesAdjust)
                .originalFaces(newUiFacesOrigin)
                .leftBrow(leftBrow)
                .rightBrow(rightBrow)
                .faceIndex(curState.faceIndex)
                .extraMask(curState.getExtraMask())
                .regionUtils(newRegionUtils)
                .label(curState.getLabel())
                .faceSettings(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceSettings.of(newRegionUtils.getMakeupState()))
                .build();

        // Settles the returned future once the save is over, whatever its outcome.
        final class CompletionFuture implements SaveCallback {
            /**
             * Created once per call and returned to the caller, so every path below settles this
             * same future.
             */
            public final SettableFuture<Void> futureObj = SettableFuture.create();

            public static SettableFuture futureOf(CompletionFuture completionFuture) {
                return completionFuture.futureObj;
            }

            @Override
            public void onComplete() {
                // Completion, cancel and failure all set the future to null. The caller therefore
                // sees success in all three cases, and only a failed image load below settles it
                // exceptionally.
                futureOf(this).set(null);
            }

            @Override
            public void cancel() {
                futureOf(this).set(null);
            }

            @Override
            public void onFailed() {
                futureOf(this).set(null);
            }
        }
        final CompletionFuture c = new CompletionFuture();

        // The order is: reload the image for saveState's edit state, then hand the reloaded buffer
        // to saveFineTuneState with c as its callback, which settles the returned future.
        futures.FutureCallbacks.add(loadImageBuffer(saveState.getEditInfo().getState(), false), new futures.AsyncCallback<ImageBufferWrapper>() {
            @Override
            public void onSuccess(ImageBufferWrapper resultBuffer) {
                StatusManager.getInstance().saveFineTuneState(saveState, resultBuffer, tabType, c);
            }

            @Override
            public void onFailure(Throwable t) {
                // A load failure never reaches saveFineTuneState. Its cause is passed straight to
                // the returned future.
                CompletionFuture.futureOf(c).setException(t);
            }
        });
        return CompletionFuture.futureOf(c);
    }

    /**
     * Sends the manual-detection analytics event at once, then posts the dialog work to the
     * calling thread's looper. The posted work is wrapped in the lifecycle guard. If no full-size
     * image exists by then, the status manager is reset and neither listener is ever called.
     */
    public final void showManualAdjust(
            final int newFaceIndex,
            @Nullable final DialogInterface.OnCancelListener onCancelListener,
            @NonNull final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ManualAdjustDialog.ManualAdjustListener adjustListener) {
        YMKSavingPageEvent.setFaceDetectionClick(YMKSavingPageEvent.FaceDetectionClick.MANUAL);
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.DETECT).send();

        new Handler().post(guard.LifecycleGuard.wrapRunnable(guard.LifecycleGuard.of(this), new Runnable() {
            @Override
            public void run() {
                Log.debug("EditViewActivity_#141656", "showManualAdjust::run");
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ManualAdjustDialog dialog = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ManualAdjustDialog(EditViewActivity.this);
                dialog.setOnCancelListener(onCancelListener);
                dialog.setAdjustListener(adjustListener);
                long curSessionId = StatusManager.getInstance().getCurrentSessionId();
                ImageBufferWrapper in = ViewEngine.getInstance().getImageBuffer(curSessionId, 1.0, null);
                // Both a missing buffer and a buffer without an image abort the dialog. The dialog
                // was already built and given its listeners, but it is never shown.
                if (in == null || in.getImage() == null) {
                    Log.error("EditViewActivity", "ShowManualAdjust", new Throwable("get ViewEngine Buffer null"));
                    StatusManager.getInstance().reset();
                    return;
                }
                // The face index and bitmap must be set before show so the dialog opens on the
                // correct face.
                dialog.setFaceIndex(newFaceIndex);
                dialog.setImage(in.getBitmap());

                dialog.show();
                Log.debug("EditViewActivity_#141656", "showManualAdjust::ManualAdjustDialog#show");
            }
        }));
    }

    /**
     * Hides the editing overlays and records each view's prior visibility for the compare panel,
     * overlay, action view and before-image view. The top toolbar and makeup panel are hidden
     * without being recorded, so their prior state is not kept in the map.
     */
    public final void hideEditControls() {
        View comparePanel = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.EditViewComparePanel);
        if (comparePanel != null) {
            savedViewVisibility.put(comparePanel, comparePanel.getVisibility());
            comparePanel.setVisibility(View.INVISIBLE);
        }
        View overlay = overlayView;
        if (overlay != null) {
            savedViewVisibility.put(overlay, overlay.getVisibility());
            overlayView.setVisibility(View.INVISIBLE);
        }
        View action = actionView;
        if (action != null) {
            savedViewVisibility.put(action, action.getVisibility());
            // The action and before views are hidden through their setters rather than directly,
            // while their current visibility is still recorded from the view itself.
            setActionVisibility(View.INVISIBLE);
        }
        View before = beforeImageView;
        if (before != null) {
            savedViewVisibility.put(before, before.getVisibility());
            setBeforeButtonVisible(false);
        }
        TopToolBar toolbar = topToolbar;
        if (toolbar != null) {
            toolbar.setBarVisibility(View.INVISIBLE);
        }
        if (isMakeupPanelShown()) {
            hideMakeupPanel();
        }
        beautyMode = StatusManager.getInstance().getBeautyMode();
        YCVBCrossPromotionBannerHelper.hide();
    }

    /**
     * Builds viewer load options that always have a viewer task role and cannot be cancelled. When
     * skipState is true, the edit state is left unset and the colour picker is not touched.
     */
    public final ImageLoader.Options buildImageLoadOptions(com.torletro.youcammakeup.kernelctrl.dataeditcenter.ImageEditState ies, boolean skipState, boolean needHdBuffer) {
        ImageLoader.Options options = new ImageLoader.Options();
        options.needHdBuffer = needHdBuffer;
        options.taskConfig = new ViewEngine.TaskConfig(ViewEngine.TaskRole.ROLE_SV_VIEWER);
        options.taskConfig.cancelable = Boolean.FALSE;
        // Applying an edit state also closes the colour picker, so a reload that carries state
        // always starts with the picker hidden.
        if (!skipState) {
            options.setEditState(ies);
            setColorPickerShown(false);
        }
        return options;
    }

    /**
     * Chooses how faces are found. Sample photos use asynchronous sample detection. User photos
     * with existing camera faces, a forced scan or manual adjust reuse those faces. Live or
     * portrait camera sources have their own handler. Everything else runs full detection. Every
     * path ends in finishScan, onNoFaceFound or an after-scan runnable, or in an error log.
     */
    @RequiresPermission
    public void scanFace() {
        Log.trace("EditViewActivity", "EditViewActivity scanFace", new Throwable());
        // Returns without doing anything once the activity's lifecycle has ended, so no UI is
        // built for a dead screen.
        if (!guard.LifecycleGuard.of(this).isAlive()) {
            return;
        }
        StatusManager manager = StatusManager.getInstance();
        SamplePhoto mediaItem = findSamplePhoto(manager.getCurrentSessionId());
        // The busy indicator is shown with zero delay and stored, so repeated scans reuse the
        // first one instead of stacking indicators.
        if (!faceDetectionSetup.faceLoader.isSet()) {
            CloseableHolder dismissableUI = showBusyIndicator(0L, BusyIndicatorDialog.Text.LOOKS.stringResId);
            faceDetectionSetup.faceLoader.set(dismissableUI);
            if (hasImageSession() || isMakeupSelected()) {
                attachEmptyView((loading.LoadingIndicator) dismissableUI, this);
            }
        }

        // Compare mode is left before scanning so the scan works on the edited view.
        if (this.compareMode) {
            exitCompareMode();
        }

        // Analytics default to a user photo. The sample branch overwrites both the photo type and
        // the id.
        YMKShareLooksEvent.Face_Photo photo = YMKShareLooksEvent.Face_Photo.User_Photo;
        YMKShareLooksEvent.setFacePhoto(photo);
        YMKShareLooksEvent.setChosenPhoto(photo.getValue());

        // The comparison is by identity against the USER_PHOTO constant, so any other result
        // counts as a built-in sample.
        if (mediaItem != SamplePhoto.USER_PHOTO) {  // built-in sample photo
            YMKShareLooksEvent.setFacePhoto(YMKShareLooksEvent.Face_Photo.Built_In_Photo);
            YMKShareLooksEvent.setChosenPhoto(SamplePhotos.idOf(mediaItem));
            // The disposable is tied to the activity. Results and errors are delivered on the main
            // thread.
            addDisposable(VenusHelper.getInstance().detectSampleFaces(mediaItem, makeupstate.MakeupStateManager.INSTANCE.getDetectOptions())
                    .observeOn(schedulers.MainSchedulers.mainThread())
                    .subscribe(
                            face -> onSampleFaceDetected(face),
                            error -> onSampleDetectFailed(error)));
        } else {
            // && binds tighter than ||. For example, camera mode with a live source makes the
            // first group false, but the path is still taken if shouldScanCameraPhoto or
            // isManualAdjust is true.
            if ((makeupstate.MakeupStateManager.INSTANCE.isCameraMode() && !isLiveSource() && !isPortraitSource()) || shouldScanCameraPhoto() || isManualAdjust) {
                final List<facedata.FaceInfo> faceInfoList = StatusManager.getInstance().getFaces();
                // With no faces, the full-size image is still given to the face session before
                // onNoFaceFound, unless the buffer is missing, in which case the problem is only
                // reported.
                if (faceInfoList.isEmpty()) {
                    Log.debug("EditViewActivity", "camera photo has no face or is manual adjust: " + isManualAdjust);

                    ImageBufferWrapper input = ViewEngine.getInstance().getImageBuffer(manager.getCurrentSessionId(), 1.0, null);
                    if (input == null) {
                        Log.report("EditViewActivity", "#scanFace", new Throwable("srcBuffer null"));
                    } else {
                        VenusHelper.getFaceSession().setImage(input.getImage());
                    }

                    handleNoFace();
                } else {
                    manager.updateFaces(new VenusHelper.FaceCallback() {
                        @Override
                        public void onFacesReady(List<facedata.FaceInfo> faceList) {
                            // Face and stylist state are reset before any look is applied, so the
                            // new faces start from a clean state.
                            EditViewActivity.this.resetFaceAndStylist();

                            final Runnable afterScan = pendingAction;

                            // An automatic look is applied only when faces exist and auto makeup
                            // is enabled. Otherwise the after-scan step runs at once.
                            if (!faceList.isEmpty() && applyMakeupOnLaunch) {
                                final com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState newState = MakeupStates.create(isLiveSource());
                                EditViewActivity.this.addDisposable(LookApplier.apply(newState, guard.LifecycleGuard.of(EditViewActivity.this), true)
                                        .observeOn(schedulers.MainSchedulers.mainThread())
                                        .subscribe(
                                                applied -> applyLook(newState, afterScan, applied),
                                                error -> logDetectError(error)));
                            } else {
                                afterScan.run();
                            }
                        }

                        // Applies the new makeup state and then selects its look in the looks
                        // toolbar. afterScan is placed in onDone, separate from the look selection
                        // in onSuccess.
                        private void applyLook(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState newState, Runnable afterScan, Boolean applied) throws Exception {
                            futures.FutureCallbacks.add(applyMakeupState(newState),
                                    guard.LifecycleGuard.wrapCallback(guard.LifecycleGuard.of(EditViewActivity.this),
                                            new futures.AsyncCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void result) {
                                                    com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState mkState = makeupstate.MakeupStateManager.currentState();

                                                    // The toolbar may be absent, in which case no look
                                                    // is selected.
                                                    if (makeupLooksToolbar != null) {
                                                        makeupLooksToolbar.selectLook(mkState.getLookId());
                                                    }
                                                }

                                                @Override
                                                public void onDone() {
                                                    afterScan.run();
                                                }
                                            }));
                        }

                        public static void logDetectError(Throwable error) throws Exception {
                            Log.error("EditViewActivity", "from camera detectFaceAndUpdateFaceInfo and deepDetectHairDyeMask", error);
                        }

                        // A cancelled update still finishes the scan, so the busy state is not
                        // left open.
                        @Override
                        public void onCancel() {
                            onFaceScanned();
                        }
                    }, faceInfoList);
                }
            } else if (makeupstate.MakeupStateManager.INSTANCE.isCameraMode() && (isLiveSource() || isPortraitSource())) {
                handleLiveSourceScan();
            } else {
                // The auto-detect flag is set before detection starts, so the analytics record it
                // whatever the result.
                YMKSavingPageEvent.setAutoDetect(true);
                manager.detectFaces(new VenusHelper.FaceCallback() {
                    @Override
                    public void onFacesReady(List<facedata.FaceInfo> faceList) {
                        Log.debug("EditViewActivity_#141656", "after updateFaceInf::faceList size=" + faceList.size());

                        // Consultation mode is told only when at least one face is found.
                        // finishScan runs either way.
                        if (!CollectionChecks.isEmpty(faceList)) {
                            ConsultationModeUnit.onFaceFound();
                        }

                        onFaceScanned();
                    }

                    @Override
                    public void onCancel() {
                        onFaceScanned();
                    }
                });
            }
        }
    }

    /**
     * Decodes the image source, bounded by the maximum size on each side, behind a busy spinner.
     * The result is stored as the buffer of a fixed session and made current, and then the viewer
     * is prepared and faces are scanned. isRestoring stays true until the load succeeds or fails.
     */
    public final void loadBackgroundImage() {
        isRestoring = true;

        // Enables the spinner.
        final loading.LoadingIndicator dismissableUI = (loading.LoadingIndicator) getBusyIndicator();

        dismissableUI.setBusy(true);

        // Pressing back while loading closes the spinner and leaves the editor. The listener
        // returns false.
        dismissableUI.setOnBackPressedListener(new backpress.BackPressedListener() {
            @Override
            public boolean onBackPressed() {
                dismissableUI.close();
                EditViewActivity.this.navigateBack();
                return false;
            }
        });

        final int size = ImageSizes.getMaxSize();

        // Decoding prefers ARGB_8888, and the disk cache uses the default strategy.
        loadoptions.BaseLoadOptions options = (loadoptions.LoadOptions) new loadoptions.LoadOptions()
                .transform(new transforms.BitmapTransform())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .applyDefaults()
                .diskCache(diskcache.CacheStrategy.DEFAULT);

        // Hardware bitmaps exist from API 26. Disallowing them keeps the decoded bitmap in
        // ordinary memory, where its pixels can be read.
        if (Build.VERSION.SDK_INT >= 26) {
            options.disallowHardwareBitmaps();
        }

        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(getImageSource())
                .apply(options)
                .into(new SizedTarget<Bitmap>(size, size) {

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        dismissLoading();

                        showDecodeError();
                    }

                    // Called first in both callbacks, so restoring ends and the spinner closes
                    // whether or not the buffer can be built.
                    public final void dismissLoading() {
                        isRestoring = false;
                        dismissableUI.setBusy(false);
                        dismissableUI.setOnBackPressedListener(null);
                        dismissableUI.close();
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, imagetransition.ImageTransition<? super Bitmap> transition) {
                        dismissLoading();

                        ImageBufferWrapper image;
                        try {
                            // Any Throwable from wrapping the bitmap shows a buffer error and
                            // stops before the session changes.
                            image = new ImageBufferWrapper(bitmap);
                        } catch (Throwable th) {
                            showDecodeError();
                            return;
                        }
                        // The buffer must be stored under session -20 before that session is made
                        // current. scanFace then reads the current session's buffer.
                        ViewEngine.getInstance()
                                .putBuffer(-20L, image);
                        StatusManager.getInstance().setCurrentSession(-20L, EditViewActivity.sessionId);
                        EditViewActivity.this.prepareViewer();
                        EditViewActivity.this.onPreviewReady();
                        EditViewActivity.this.scanFace();
                    }
                });
    }

    /**
     * Selecting an accessory mode closes the edit canvas, but only while it is showing. Any other
     * mode leaves it open.
     */
    public void onModeSelected(BeautyMode mode) {
        if (editCanvas.isShowing() && this.faceAccessoryModes.contains(mode)) {
            closeEditCanvas();
        }
    }

    /**
     * The text appears only in the makeup panel. Without a panel, the looks toolbar is refreshed
     * instead and the text is dropped.
     */
    public void showStatusText(String text) {
        MakeupPanel ui = getMakeupPanel();
        if (ui != null) {
            ui.showText(text);
        } else {
            MakeupLooksBottomToolbar toolbar = makeupLooksToolbar;
            if (toolbar != null) {
                toolbar.refresh();
            }
        }
    }

    /**
     * Hidden uses INVISIBLE rather than GONE, so the viewer keeps its layout space.
     */
    public void setViewerHidden(boolean hidden, boolean notifyListener) {
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.viewerLayout)
                .setVisibility(visibility);
        VisibilityListener listener = viewerVisibilityListener;
        if (listener != null && notifyListener) {
            if (hidden) {
                listener.onViewerHidden();
            } else {
                listener.onViewerShown();
            }
        }
    }

    /**
     * The extra is looked up by a key read from a string resource, and defaults to false when
     * absent.
     */
    public final boolean shouldFinishOnBack() {
        return getIntent()
                .getBooleanExtra(Globals.getContext()
                .getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.BACK_TARGET_FINISH),
                false);
    }

    /*
     * Runs the makeup editor screen. At start-up it registers itself with StatusManager as a listener
     * and chooses one of three ways in from the launching intent: a shared image, an image URL, or the
     * image already current in StatusManager. For the current image it either reuses stored face data
     * or starts a face scan. A finished scan goes through buildFaceScanAction, which clears effect
     * caches and returns the follow-up action: manual face adjust, a face selector for several faces,
     * or a face switch for one face. openFineTune and showFineTuneToolbar enter fine-tune mode,
     * pausing the consultation session and hiding the AI entry panel; hideFineTuneToolbar and
     * resetFineTuneState undo both. Async work (Venus init, premium looks, IAP) is registered through
     * addDisposable, and errors can go to completionSink.
     */
    public FPSampleController samplePanelController;

    @Nullable
    public session.ConsultationSession consultationSession;
    public OverlayController overlayController;
    public ImageView tipImageView;
    public ImageView logoImageView;
    public int previewOrientation;
    public boolean initialized;

    /**
     * The mask view is made visible but fully transparent (alpha 0), so nothing shows until its
     * alpha is raised elsewhere.
     */
    @UiThread
    /**
     * Finds the person on the open photo and writes its cutout mask, so that the mask can be read
     * once this completes (it completes also when nothing was found; reading the mask then fails).
     */
    public xt.a_2 prepareMaskDetection()
    {
        return xt.a_2.n(() -> io.reactivex.Completable.create(emitter ->
                com.torletro.youcammakeup.kernelctrl.ModelHelper.detectMask(getSupportFragmentManager(), this,
                        busy -> { }, found -> found, emitter::onComplete)));
    }

    /** Whether the user has the premium subscription (what a picked custom background counts as). */
    public boolean isPremiumUser()
    {
        return IAPInfo.getInstance().isPremium();
    }

    public void showBackgroundMask(@NonNull Bitmap mask)
    {
        backgroundMaskView.setBackgroundMaskBitmap(mask);
        backgroundMaskView.setVisibility(View.VISIBLE);
        backgroundMaskView.setAlpha(0f);
    }

    /**
     * The field is read once into a local, so a concurrent reset to null can't fail the checks
     * below. With no session this does nothing. Resume happens only when resume is true and no
     * action is pending; every other case pauses. For example, resume=true with
     * hasPendingAction=true pauses.
     */
    public void updateConsultation(boolean resume)
    {
        session.ConsultationSession session = consultationSession;
        if (session == null)
        {
            return;
        }
        if (resume && !hasPendingAction)
        {
            VideoConsultationUtility.resumeSession(session);
        }
        else
        {
            session.pause();
        }
    }

    /**
     * Does nothing when the looks toolbar has not been created.
     */
    public void setMakeupLooksEnabled(boolean enabled) {
        MakeupLooksBottomToolbar toolbar = makeupLooksToolbar;
        if (toolbar != null) {
            toolbar.setLooksEnabled(enabled);
        }
    }

    /**
     * Reverses openFineTune: it leaves fine-tune mode on the viewer, hides the sample panel and
     * feature points, and redraws the image with the current edit data. It then resumes the
     * consultation and re-evaluates the AI entry panel, and finally tells the page controller the
     * page closed with CLOSE.
     */
    public void resetFineTuneState()
    {
        contentView2.setSelected(false);
        GLImageView pzv = getPanZoomViewer();
        if (pzv != null)
        {
            pzv.setFineTuneMode(false);
            setSamplePanelActive(false);
            pzv.setFeaturePtVisibility(false);
        }
        SessionManager session = StatusManager.getInstance().getSession(StatusManager.getInstance().getCurrentImageId());
        // Passes null edit data when there is no session for the current image or the session has
        // no state info.
        showImageInView(session != null && session.getImageStateInfo() != null ? session.getImageStateInfo().getMakeupInfo().getEditData() : null, isOriginalShown());

        updateConsultation(true);
        updateZoomPanel(true);

        fineTunePageController.onLeave(FineTunePageController.Source.CLOSE);
    }

    /**
     * Marks "editView" as the active page, then sends the stay-time event before the saving-page
     * view event. The view event carries the consultation state, the makeup flag and whether the
     * look panel is active.
     */
    public void trackSavingPage(){
        final Globals globals = Globals.getInstance();
        globals.setActivePage("editView");
        new YMKFeatureRoomOperationEvent.StayTimeEvent().send();
        final YMKSavingPageEvent event = new YMKSavingPageEvent.PageViewEvent();
        final session.ConsultationSession session = consultationSession;
        event.setConsultationActive(session != null && session.isActive())
                .setMakeupApplied(applyMakeupFlag)
                .setNorviTixActive(hasLookChanges(makeupLooksToolbar))
                .send();
    }

    /**
     * Does nothing unless all four views exist. For example, interactive=false with
     * compareMode=true keeps the current touch listener and clickability on the preview but still
     * disables undo, redo, overlay and content; interactive=true with compareMode=false attaches
     * previewTouchListener and makes all of them clickable.
     */
    public void setPreviewInteractive(Boolean interactive)
    {
        if (beautyImageView != null && undoButton != null && redoButton != null && overlayView != null)
        {
            if (interactive)
            {
                beautyImageView.setOnTouchListener(compareTouchListener);
            }
            else if (!compareMode)
            {
                beautyImageView.setOnTouchListener(null);
            }
            if (!compareMode)
            {
                beautyImageView.setClickable(interactive);
            }
            if (interactive && !compareMode)
            {
                undoButton.setClickable(true);
                redoButton.setClickable(true);
                overlayView.setClickable(true);
                contentView2.setClickable(true);
            }
            else
            {
                disableClick(undoButton);
                disableClick(redoButton);
                disableClick(overlayView);
                disableClick(contentView2);
            }
        }
    }

    /**
     * When the upsell applies, the action is handed to the look-information or action dialog and
     * true is returned, so the caller must not run it again. False means nothing was shown and the
     * caller keeps the action. The click event is sent only on the look-information path.
     */
    public boolean runWithPromotion(Runnable action)
    {
        if (shouldShowUpsell())
        {
            YCVBCrossPromotionBannerHelper.refresh();
            LookInfoClickEvent.Builder clicker = new LookInfoClickEvent.Builder().withPage(resolvePanelId(makeupstate.MakeupStateManager.getCurrentState()));
            if (canApplyEdit()) {
                showLookInformation(action);
                clicker.send();
            } else {
                showActionDialog(action, resolvePanelName(makeupstate.MakeupStateManager.getCurrentState()), null);
            }
            return true;
        }
        return false;
    }

    /**
     * Safe no-op when the viewer has not been created yet.
     */
    public void enableZoomView()
    {
        View panZoomViewer = getPanZoomViewer();
        if (panZoomViewer != null)
        {
            panZoomViewer.setEnabled(true);
        }
    }

    /**
     * INVISIBLE keeps the toolbar's layout space, unlike GONE; the looks are disabled too, so they
     * can't be picked while hidden.
     */
    public void hideMakeupLooks()
    {
        makeupLooksToolbar.setPanelVisibility(View.INVISIBLE);
        setMakeupLooksEnabled(false);
    }

    /** A look was applied from the live preview page: the looks bar steps aside (as hideMakeupLooks). */
    public void hideLooksPanel()
    {
        if (makeupLooksToolbar != null) {
            hideMakeupLooks();
        }
    }

    /**
     * Start-up in a fixed order. It reads the extra, restarts editing, registers the StatusManager
     * listeners, publishes this activity in Globals, restores editor state, activates editing,
     * resets the Stylist, unpauses rendering and enables looks; only then does it load an image.
     * If recoverIfStateInvalid reports true, the method returns before the panel callback, asset
     * check, look panel and ad setup.
     */
    public final void initFromSavedState(final Bundle savedInstanceState) {
        Log.trace("EditViewActivity", "Activity context=" + System.identityHashCode(this) + ", isFinishing=" + isFinishing(), new NotAnError());

        applyMakeupOnLaunch = this.getIntent().getBooleanExtra("ApplyMakeup", false);
        restartEditing();

        final StatusManager stMgr = StatusManager.getInstance();
        stMgr.setCurrentPage("editView");
        stMgr.addImageIdChangeListener(this);
        stMgr.addSessionStateListener(this);
        stMgr.addPanelStateListener(this);
        // Clears any image-loaded callback left by a previous screen, so it can't fire into this
        // one.
        stMgr.setOnImageLoadedCallback(null);
        stMgr.addMakeupModeListener(this);

        Globals.getInstance().setEditViewActivity(this);

        restoreEditorState();

        setEditingActive(true);

        Stylist.getInstance().reset();

        setRenderPaused(false);

        Stylist.getInstance().setLookEnabled(true);

        final StatusManager st = StatusManager.getInstance();
        if (isSendIntent())
        {
            // An image sent from another app becomes current under id -1L and the shared sessionId
            // before it is handled.
            st.setCurrentImage(-1L, sessionId);
            handleSendIntent();
        }
        else if (hasImageUrl())
        {
            st.setCurrentImage(-1L, sessionId);
            loadBackgroundImage();
            initNorviTix(false);
        }
        else
        {
            if (recoverIfStateInvalid())
            {
                return;
            }
            final long imageId = st.getCurrentImageId();
            final ImageStateInfo imageStatusInfo = st.getImageStateInfo(imageId);
            // A saved no-face flag sends the user straight to manual face adjustment instead of
            // scanning again.
            if (savedInstanceState != null && savedInstanceState.getBoolean("IS_NO_FACE"))
            {
                Log.d("EditViewActivity", "savedInstanceState contains no face flag, pop up manual adjust dialog");
                handleNoFace();
            }
            else if (makeupstate.MakeupStateManager.sessions.forImage(imageId).hasFaceData() && (imageStatusInfo == null || imageStatusInfo.faceIndex != -2))
            {
                onFaceSwitchedOrScanned(true, false);
            }
            else
            {
                scanFace();
            }
        }

        savedViewVisibility = new HashMap<>();

        setPanelCallback(new VisibilityListener()
        {
            @Override
            public void onPanelShown()
            {
                AccessoryOverlay.getInstance().setVisibility(View.INVISIBLE);
                AccessoryDrawingCtrl.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPanelHidden()
            {
                AccessoryOverlay.getInstance().setVisibility(View.VISIBLE);
                AccessoryDrawingCtrl.setVisibility(View.VISIBLE);
            }
        });
        updateAssetAvailability();

        if (applyMakeupOnLaunch)
        {
            initNorviTix(true);
        }

        // TextUtils.equals returns false when either string is null, so a missing "Type" string
        // simply skips the dialog.
        if (TextUtils.equals(getIntent().getStringExtra("Type"), BeautyMode.ANIMATION.getDeepLinkType())) {
            showAnimatedEffectDialog();
        }

        // Ad setup runs last; the result-page ad is preloaded only when result ads are enabled.
        initAdController();
        AdController.preload();
        if (AdController.isResultAdEnabled()) {
            preloadResultPageAd();
        }
    }

    /**
     * The makeup state is read when this method is called, so later changes in makeup.MakeupStateManager
     * don't change the look converted by toPrimitiveLook. The resulting look goes to applyLook
     * along with runnable.
     */
    public Single<Boolean> applyCurrentMakeupState(Runnable runnable)
    {
        MakeupState state = makeupstate.MakeupStateManager.getCurrentState();
        EditViewActivity activity = this;
        return Single.fromCallable(() -> toPrimitiveLook(state)).subscribeOn(AppSchedulers.BACKGROUND).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(look -> activity.applyLook(runnable, look));
    }

    /**
     * Works only when the viewer has face info with at least one face and a current face index of
     * 0 or more; otherwise nothing happens. It pauses the consultation and hides the AI panel,
     * both undone by resetFineTuneState. If the toolbar or sample controller is missing, the image
     * is still redrawn but no tab opens.
     */
    public void openFineTune(FineTuneTabs.Tab tab)
    {
        GLImageView pzv = getPanZoomViewer();
        if (pzv != null && pzv.getInfo() != null && !CollectionUtils.isEmpty(pzv.getInfo().getFaceList()) && FaceDataUnit.getCurrentFaceIndex() >= 0)
        {
            new YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.FINETUNE).send();
            updateConsultation(false);
            updateZoomPanel(false);
            long imageId = StatusManager.getInstance().getCurrentImageId();
            SessionManager session = StatusManager.getInstance().getSession(imageId);
            if (fineTuneToolBar != null && samplePanelController != null)
            {
                prepareFineTune(session.getImageStateInfo());
                setSamplePanelActive(true);
                pzv.setFeaturePtVisibility(true);
                fineTuneToolBar.openTab(tab);
            }
            showImageInView(session.getImageStateInfo().getMakeupInfo().getEditData(), isOriginalShown());
        }
    }

    /**
     * The caller's runnable runs first, before the loading view is hidden and the collection label
     * shown; panel state is then restored with false.
     */
    public void finishLoading(@Nullable Runnable runnable)
    {
        if (runnable != null)
        {
            runnable.run();
        }
        View loading = loadingView;
        if (loading != null)
        {
            loading.setVisibility(View.INVISIBLE);
        }
        View collection = collectionTextView;
        if (collection != null)
        {
            collection.setVisibility(View.VISIBLE);
        }
        restorePanelState(false);
    }

    /**
     * enterPanel is passed on to onVenusInitialized. Success goes to onVenusReady and failure to
     * onVenusError, and the subscription is handed to addDisposable with the screen's other work.
     */
    public final void initVenus(boolean enterPanel)
    {
        EditViewActivity activity = this;
        addDisposable(VenusHelper.getInstance().initialize(ActivityHelper.from(this), true).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(() -> activity.onVenusInitialized(enterPanel)).subscribe(result -> onVenusReady(result), error -> onVenusError(error)));
    }

    /**
     * Phones get bottom enter and exit animations and tablets none. The transaction receives
     * animationRoomLayout, a new panels.RemovalPanelFragment and the tag "RemovalPanel". Always returns
     * true.
     */
    public boolean showAnimationRoom()
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!DeviceInfo.isTablet())
        {
            fragmentTransaction.setCustomAnimations(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.anim.enter_from_bottom, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.anim.exit_to_bottom);
        }

        fragmentTransaction.replace(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.animationRoomLayout, new RemovalPanelFragment(), "RemovalPanel");
        fragmentTransaction.commitAllowingStateLoss();

        return true;
    }

    /**
     * Runs only while the activity is alive and both fine-tune collaborators exist. Sliders,
     * compare state and selection are reset before the toolbar is made visible. The sample panel
     * is shown only if its controller already reports itself visible.
     */
    public void showFineTuneToolbar()
    {
        if (fineTuneToolBar != null && samplePanelController != null && ActivityHelper.from(this).isAlive())
        {
            prepareFineTunePanel();
            fineTuneToolBar.resetSliders();
            fineTuneToolBar.resetCompare();
            fineTuneToolBar.restoreSelection();
            getSupportFragmentManager().beginTransaction().show(fineTuneToolBar).commitAllowingStateLoss();
            fineTuneToolBar.setToolbarVisibility(View.VISIBLE);
            if (!samplePanelController.isVisible())
            {
                return;
            }
            showSamplePanel();
        }
    }

    /**
     * No-op before the watermark toolbar is created; toolbar state is reset before the transaction
     * on it.
     */
    public final void hideWatermarkToolbar()
    {
        if (watermarkToolbar == null)
        {
            return;
        }
        resetToolbarState();
        getSupportFragmentManager().beginTransaction().hide(watermarkToolbar).commit();
    }

    /**
     * Passes the failure to the sink and then signals completion on it; without a sink the error
     * is ignored.
     */
    public final void emitError(Throwable error)
    {
        io.reactivex.Observer<Object> observer = completionSink;
        if (observer != null)
        {
            observer.onError(error);
            completionSink.onComplete();
        }
    }

    public void setTipVisible(boolean visible)
    {
        ImageView tip = tipImageView;
        if (tip != null)
        {
            tip.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The order matters: toolbar state is reset first, then defaults are restored and the toolbar
     * hidden. Its state is saved before StatusManager is told fine-tune closed, so listeners see
     * the saved state.
     */
    public void hideFineTuneToolbar()
    {
        if (fineTuneToolBar == null)
        {
            return;
        }
        resetToolbarState();
        getSupportFragmentManager().beginTransaction().hide(fineTuneToolBar).commitAllowingStateLoss();
        FineTuneToolBar.resetDefaults();
        fineTuneToolBar.setToolbarVisibility(View.INVISIBLE);
        fineTuneToolBar.saveState();
        StatusManager.getInstance().onFineTuneClosed();
    }

    /**
     * Missing makeup info means no refresh. A missing makeup state gives an empty look guid, which
     * still refreshes. Only the LOOKS mode with "default_original_looks" skips the refresh.
     */
    public final void refreshPromotionBanner(@NonNull ImageStateInfo info)
    {
        ImageMakeupInfo makeupInfo = info.getMakeupInfo();
        if (makeupInfo != null)
        {
            MakeupState state = makeupInfo.getMakeupState();
            String lookGuid = state != null ? state.getLookGuid() : "";
            if (info.makeupMode == MakeupMode.LOOKS && "default_original_looks".equals(lookGuid))
            {
                return;
            }
            YCVBCrossPromotionBannerHelper.refresh();
        }
    }

    /**
     * The action built for the scan result runs at once on the calling thread.
     */
    public final void onFaceScanned() {
        Log.trace("EditViewActivity_#141656", "onFaceScanned", new NotAnError());
        buildFaceScanAction().run();
    }

    /**
     * The color filter is set before the bitmap, and the view starts fully transparent (alpha 0)
     * like the background mask.
     */
    @UiThread
    public void showConcealer(@NonNull Bitmap concealMask, @NonNull LightingColorFilter colorFilter)
    {
        concealerView.setColorFilter(colorFilter);
        concealerView.setConcealerBitmap(concealMask);
        concealerView.setVisibility(View.VISIBLE);
        concealerView.setAlpha(0f);
    }

    /**
     * The product button qualifies only when makeup is applied, shopping is enabled, the active
     * controller is ready, and the active look is shoppable and on the shelf. The show event is
     * sent only if it qualifies and panelActive is true. The button is then hidden anyway while a
     * toolbar is visible, so the event can be sent for a button that stays hidden.
     */
    public final void updateProductButton(boolean makeupApplied, boolean panelActive)
    {
        final String activeLook = LookPrefs.getActiveLookGuid();
        int visibleState = View.VISIBLE;
        int showButton;
        if (makeupApplied && PackageUtils.isShoppingEnabled() && isActiveControllerReady() && LookPrefs.isShoppableLook(activeLook) && makeupLooksToolbar.isLookOnShelf(activeLook))
        {
            showButton = 1;
        }
        else
        {
            showButton = 0;
        }
        if (showButton != 0 && panelActive)
        {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.PRODUCT_BUTTON_SHOW)
                    .setProductGuid(LookPrefs.getLookSkuGuid(LookPrefs.getActiveLookGuid()))
                    .setLookGuid(activeLook)
                    .send();
        }
        afterImageView.setVisibility(showButton == 0 || isToolbarVisible() ? View.INVISIBLE : visibleState);
    }

    /**
     * With both arguments empty, the premium looks list opens instead of loading anything.
     * Otherwise the product guid is recorded, a loading indicator is shown, and an empty
     * adConditionId is turned into null for the loader, while downloadPremiumLook still gets the
     * raw value. The indicator's close is attached to the chain; success goes to
     * onPremiumLookReady with both guids, and errors go to emitError.
     */
    public final void showProductPanel(final String productGuid, final String adConditionId)
    {
        if (TextUtils.isEmpty(productGuid) && TextUtils.isEmpty(adConditionId))
        {
            makeupLooksToolbar.openLooks(new MakeupLooksBottomToolbar.OpenRequest(PanelDataCenter.LookType.PREMIUM));
        }
        else
        {
            PurchaseTracker.setLookGuid(productGuid);
            final CloseableHolder loader = showLoadingIndicator();
            final String conditionId = !StringUtils2.isEmpty(adConditionId) ? adConditionId : null;
            final EditViewActivity activity = this;
            addDisposable(PremiumLookLoader.load(productGuid, conditionId)
                    .flatMap(result -> activity.downloadPremiumLook(productGuid, adConditionId, result))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(loader::close)
                    .subscribe(lookGuid -> activity.onPremiumLookReady(productGuid, lookGuid), error -> activity.emitError(error)));
        }
    }

    /**
     * Runs only in Play Store builds outside the China store for users without a subscription. The
     * init result is handled by IAPUtils, and the outcome is only logged.
     */
    public final boolean checkIapUpgrade()
    {
        if (PackageUtils.isPlayStoreBuild() && !StoreProvider.CURRENT.isChina() && !IAPInfo.getInstance().isSubscribed())
        {
            final IAPUtils iapUtils = new IAPUtils();
            addDisposable(iapUtils.initialize(false)
                    .r(iapUtils::handleInitResult)
                    .P(() -> logSubscriptionQuerySuccess(), error -> logSubscriptionQueryFailure(error)));
            return true;
        }
        return false;
    }

    /**
     * Turns the current image's scan result into the action to run next. A 10-second busy
     * indicator (10000 ms) is stored as makeupLoader. If the activity is no longer alive or there
     * is no state info, a do-nothing action is returned and that indicator is left stored.
     */
    public final Runnable buildFaceScanAction() {
        final long timeout = TimeUnit.SECONDS.toMillis(10L);
        final BusyIndicatorDialog.Text message = BusyIndicatorDialog.Text.NO_CHANGE;
        final CloseableHolder makeupIndicator = showBusyIndicator(timeout, message.stringResId);
        faceDetectionSetup.makeupLoader.set(makeupIndicator);

        final StatusManager stMgr = StatusManager.getInstance();
        final ImageStateInfo imageInfo = stMgr.getImageStateInfo(stMgr.getCurrentImageId());

        if (ActivityHelper.from(this).isAlive() && imageInfo != null)
        {
            final int faceIndex = imageInfo.faceIndex;
            final boolean defaultFitting = false;
            // Face index -1 means no usable face. The intent is marked to reopen the library
            // camera when it came from there, and manual adjustment replaces any follow-up action.
            if (faceIndex == -1)
            {
                Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::UNKNOWN_FACE_INDEX");

                final Intent intent = getIntent();
                if (intent != null && intent.getBooleanExtra("IS_INTENT_FROM_LIBRARY_CAMERA", false))
                {
                    intent.putExtra("SHOULD_REOPEN_LIBRARY_CAMERA", true);
                }

                handleNoFace();
                return Runnables.doNothing();
            }
            Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::else");

            final Intent intent = getIntent();
            if (intent != null && intent.getBooleanExtra("IS_INTENT_FROM_LIBRARY_CAMERA", false))
            {
                // Clears the reopen flag for a library-camera intent, since a face was found.
                intent.putExtra("SHOULD_REOPEN_LIBRARY_CAMERA", false);
            }

            // The skin indicator replaces the face and makeup indicators, which are closed here;
            // aliveness is checked again after these UI calls.
            final CloseableHolder skinIndicator = showBusyIndicator(0L, message.stringResId);
            faceDetectionSetup.skinLoader.set(skinIndicator);
            faceDetectionSetup.faceLoader.close();
            faceDetectionSetup.makeupLoader.close();

            if (!ActivityHelper.from(this).isAlive())
            {
                Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::return 2");
                return Runnables.doNothing();
            }

            final facedata.FaceInfo faceInfo = (facedata.FaceInfo) imageInfo.getFaces().get(imageInfo.faceIndex);
            // Face height is rect bottom minus top. For example, top 100 and bottom 300 give 200,
            // and a detectionTime of 1200 then gives 6, which is at least 5, so the event reports
            // fitting true; below 5 it falls back to defaultFitting, which is false.
            final int faceHeight = faceInfo.getRect().getBottom() - faceInfo.getRect().getTop();
            // Detection time relative to the face size decides the fitting flag of the scan event.
            final boolean fittingToFace = imageInfo.detectionTime / faceHeight >= 5L ? true : defaultFitting;
            new FaceScanEvent(fittingToFace).send();

            // Face effects, Venus alignment and results, the Stylist cache and the effect cache
            // are cleared before any follow-up action, so the next face starts from a clean state.
            resetFaceEffects();
            VenusHelper.getInstance().resetFaceAlignment();
            VenusHelper.getInstance().clearResult();

            Stylist.getInstance().clearCache();
            EffectCache.clear();
            // With more than one face, the skin indicator is closed at once, and the returned
            // action opens a face selector bounded by this activity's selector edges and height.
            // It then refreshes the toolbars and asks the loading controller, if present, for a
            // slide-in with false.
            if (imageInfo.getFaces().size() > 1)
            {
                Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::multiple faces");
                faceDetectionSetup.skinLoader.close();

                return new Runnable() {
                    @Override
                    public void run() {
                        final FaceSelectorParams params = new FaceSelectorParams.Builder()
                                .setTop(getViewerBounds().top)
                                .setBottom(getViewerBounds().bottom)
                                .setLeft(getViewerBounds().left)
                                .setRight(getViewerBounds().right)
                                .setHeight(getViewerBounds().height())
                                .build();
                        EditViewActivity.this.showFaceSelector(params);
                        EditViewActivity.this.refreshToolbars();
                        if (loadingController != null)
                        {
                            loadingController.showToolBarSlideIn(false);
                        }
                    }
                };
            }
            // A selected face gets an action that reports a face switch with (true, false); unlike
            // the multi-face branch, the skin indicator stays open here.
            if (imageInfo.faceIndex != -1)
            {
                Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::single faces");
                return new Runnable() {
                    @Override
                    public void run() {
                        onFaceSwitchedOrScanned(true, false);
                    }
                };
            }

            Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::error handling");
            // The fallback action only asks the loading controller, if present, for a slide-in
            // with true.
            return new Runnable() {
                @Override
                public void run() {
                    if (loadingController != null)
                    {
                        loadingController.showToolBarSlideIn(true);
                    }
                }
            };
        }
        Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::return 1");
        return Runnables.doNothing();
    }

    /**
     * The panel is shown only when requested and its shouldShow accepts the current face state,
     * and each show also refreshes the promotion banner. Any other case hides it. The resulting
     * visibility is cached in panelVisibility.
     */
    public void updateZoomPanel(boolean isVisible) {
        AiEntryPanel panel = aiEntryPanel;
        if (panel == null) {
            return;
        }

        if (isVisible && panel.shouldShow(StatusManager.getInstance().getFaceState())) {
            aiEntryPanel.show();
            YCVBCrossPromotionBannerHelper.refresh();
        } else {
            aiEntryPanel.hide();
        }
        panelVisibility = aiEntryPanel.getVisibility();
    }

    /**
     * Nothing is created when result-page ads are unavailable, so adController can stay null. When
     * created, it is bound to this activity as both host and listener with the result-page unit id
     * and the SCALE animation.
     */
    public void initAdController() {
        if (!AdController.isResultPageAdAvailable()) {
            return;
        }
        adController = new AdController();
        Log.d("EditViewActivity", "init result page ad");
        adController.init(this, this, ActivityCallbacks.getResultPageAdUnitId(), true);
        adController.setAnimationType(AdController.AnimationType.SCALE);
    }

    /*
     * Activity behind the photo-editing screen: it reacts to StatusManager decode, image, state,
     * viewer and exit events, ad events and session-panel events, and it coordinates the toolbars, a
     * compare fragment, the edit canvas and several overlays. The methods share their views, flags and
     * per-BeautyMode state through public fields. compareMode, toolbarController and lastBitmap are
     * set by startCompareFragment and cleared by stopCompareFragment or clearCompareState. Face
     * switches, beautifier tasks and downloaded-template applies run through futures or Rx
     * subscriptions, and their results come back to the main thread. There they restore toolbars,
     * apply panel visibilities and notify completion listeners.
     */
    public boolean faceSwitched;
    public EditCanvas editCanvas;
    public ColorStateList tintColors;
    /**
     * This one-shot request is consumed by resetToolbarState.
     */
    public boolean menuResetPending;
    public View headerView;
    public ImageView previewImageView;
    public ImageView originalImageView;
    public ImageView iconImageView;
    /**
     * When true, applyDownloadedTemplate skips recoverIfStateInvalid and goes straight to the
     * template query.
     */
    public boolean skipStateCheck;
    /**
     * When true, initPendingSubject keeps the existing completionSink instead of creating a new
     * one.
     */
    public boolean hasCompletionSubject;
    public int selectedIndex;
    public LivePreviewWebViewFragment editController;
    public boolean started = false;
    /**
     * Dialogs are held through weak references, so this list does not by itself keep a dialog
     * reachable.
     */
    public final Collection<WeakReference<Dialog>> dialogs = new ArrayList<>();
    public int bottomVisibility = 4;
    public final List<FaceChangeListener> faceChangeListeners = new ArrayList<>();
    /**
     * startCompareFragment assigns the compare-bitmap load subscription here, and
     * clearCompareState disposes it.
     */
    public io.reactivex.disposables.Disposable compareDisposable = Disposables.empty();

    /**
     * Leaves compare mode. With no fragment manager it returns false and changes nothing. With no
     * compare fragment it returns false after only clearing compareMode. Otherwise it recycles
     * lastBitmap, releases and detaches the fragment, empties the compareView container, restores
     * preview interaction and updates the bottom toolbar, and it returns true even if the
     * transaction call threw.
     */
    public final boolean stopCompareFragment() {
        FragmentManager fmgr = this.getSupportFragmentManager();
        if (fmgr == null) {
            return false;
        }
        // compareMode is cleared before the fragment null check, so a call without a fragment
        // still ends compare mode.
        this.compareMode = false;
        if (this.toolbarController == null) {
            return false;
        }
        if (this.lastBitmap != null) {
            this.lastBitmap.recycle();
            this.lastBitmap = null;
        }
        FragmentTransaction transaction = fmgr.beginTransaction();
        this.toolbarController.release();
        transaction.remove(this.toolbarController);
        // Only a call that does not throw sets toolbarController to null; the exception is
        // swallowed and the view cleanup below still runs.
        try {
            transaction.commit();
            this.toolbarController = null;
        } catch (Exception e) {
            // the compare fragment stays referenced when the commit is refused
        }
        ((FrameLayout) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.compareView))
                .removeAllViews();
        // startCompareFragment turned preview interaction off, and this turns it back on.
        this.setPreviewInteractive(Boolean.TRUE);
        this.updateBottomToolbar(false, true);
        return true;
    }

    /**
     * Records that a mode was used. The two lip modes share one flag, so LIP_WRINKLE is never
     * stored itself: markBeautyMode(LIP_WRINKLE) leaves only LIP_PLUMPER=TRUE in
     * beautyModeEnabled.
     */
    public void markBeautyMode(BeautyMode mode) {
        if (mode != BeautyMode.LIP_PLUMPER && mode != BeautyMode.LIP_WRINKLE) {
            this.beautyModeEnabled.put(mode, Boolean.TRUE);
        } else {
            this.beautyModeEnabled.put(BeautyMode.LIP_PLUMPER, Boolean.TRUE);
        }
    }

    /**
     * Shows the look-information panel. It selects the hair-dye tab, builds the InfoPanel and
     * queues it, together with onDismissed, to be shown once editController is ready. Meanwhile
     * the loading view is shown and the collection label is hidden.
     */
    public void showLookInformation(@Nullable Runnable onDismissed) {
        selectHairDyeTab();
        final InfoPanel panel = InfoPanel.create(this, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.lookInformation, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.switchButtonContainer);
        panel.setOnCloseClickListener(view -> hideLookInformation(view));
        editController.runWhenReady(() -> showLookInformationPanel(panel, onDismissed));
        // loadingView and editController are dereferenced without null checks, so both must be set
        // up before this method runs; collectionTextView may be null.
        loadingView.setVisibility(View.VISIBLE);
        if (collectionTextView != null) {
            collectionTextView.setVisibility(View.GONE);
        }
        editController.show();
        setLookInformationVisible(true);
    }

    /**
     * Hides the collection label while a session panel reports a close handle other than NONE; a
     * null handle or NONE shows the label again.
     */
    public void onPanelStateChanged(EditingSessionPanel.CloseHandle handle) {
        if (this.collectionTextView != null) {
            if (handle != null && handle != EditingSessionPanel.CloseHandle.NO_OP) {
                this.collectionTextView.setVisibility(View.GONE);
            } else {
                this.collectionTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A listener already in the list, by equals, is ignored, so each listener is held at most
     * once.
     */
    public void addStringListener(FaceChangeListener listener) {
        if (!this.faceChangeListeners.contains(listener)) {
            this.faceChangeListeners.add(listener);
        }
    }

    /**
     * Passes the live mask bitmap through Bitmap.createBitmap only when a HAIR_DYE state exists,
     * its first flag is set and a mask is available; otherwise it returns null. If the stored
     * HAIR_DYE state is a ModeState other than FlagPair, the cast throws ClassCastException.
     */
    @Nullable
    public final Bitmap getHairDyeBitmap() {
        FlagPair state = (FlagPair) this.getModeState(BeautyMode.HAIR_DYE);
        Bitmap bitmap = LiveMakeupCtrl.getMaskBitmap();
        Bitmap result;
        if (state != null && FlagPair.getActive(state) && bitmap != null) {
            result = Bitmap.createBitmap(bitmap);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * The close button inside the color picker container is wired only when the ColorPicker
     * feature flag is on; with the flag off, the button keeps whatever listener it already had.
     */
    public final void bindColorPickerClose() {
        if (FeatureFlags.ColorPicker.isEnabled()) {
            this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.editingNewColorPickerButtonContainer).findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.editingNewColorPickerCloseButton).setOnClickListener((view) -> this.onColorPickerClose(view));
        }
    }

    /**
     * Resets compare state without touching fragments. It turns compareMode off, restores
     * interaction and the saved tint colors, ends the compare-bitmap subscription, clears the
     * canvas and recycles lastBitmap. Unlike stopCompareFragment, it dereferences editCanvas
     * without a check, so editCanvas must be non-null.
     */
    public final void clearCompareState() {
        this.compareMode = false;
        this.setPreviewInteractive(Boolean.TRUE);
        this.setBeautyIconTint(this.tintColors);
        this.compareDisposable.dispose();
        this.editCanvas.clear();
        if (this.lastBitmap != null) {
            this.lastBitmap.recycle();
            this.lastBitmap = null;
        }

    }

    /**
     * Saves the path of a user-chosen background image. This happens only when the entry's
     * template has at least one file and its guid is exactly Background_custom_image; the path is
     * the first file name joined to the template root folder through IO.appendSeparator.
     */
    public void saveBackgroundPreference(MakeupState.Entry entry) {
        if (entry != null && !CollectionHelper.isEmpty(entry.getTemplate().getFiles())) {
            String guid = entry.getTemplate().guid;
            // guid.equals is called on the template's guid, so an entry that passes the file check
            // must carry a non-null guid.
            if (guid.equals("Background_custom_image")) {
                String filename = ((TemplateInfo.FileEntry) entry.getTemplate().getFiles().get(0)).fileName;
                PreferenceHelper.setCustomBackgroundPath(IO.withTrailingSeparator(entry.getTemplate().rootFolder) + filename);
            }
        }
    }

    /**
     * Fills the cross-promotion banner views from banner, loads the icon if there is one, wires
     * the close and tap handlers, makes the banner content visible and then sends a show event
     * carrying the banner id.
     */
    public final void initCrossPromotionBanner(CrossPromotion.CrossPromotionBanner banner) {
        View closeView = this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionClose);
        TextView titleView = (TextView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionTitle);
        TextView descriptionView = (TextView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionDescription);
        TextView actionTextView = (TextView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionAction);
        ImageView iconView = (ImageView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionIcon);
        titleView.setText(banner.getTitle());
        descriptionView.setText(banner.getDescription());
        actionTextView.setText(banner.getActionText());

        // Only Error is caught, so an icon load that fails with an Error is logged and the banner
        // is still shown; exceptions are not caught here.
        try {
            if (banner.getIcon() != null) {
                com.bumptech.glide.Glide.with(appcontext.AppContextProvider.getContext()).load(banner.getIcon().getImageUrl()).into(iconView);
            }
        } catch (Error e) {
            Log.error("EditViewActivity", "initYCVBCrossPromotionBanner, error when load image", e);
        }

        closeView.setOnClickListener((view) -> dismissCrossPromoBanner(view));
        // A tap on the content view passes both the banner and the tapped view to
        // onCrossPromotionBannerClick.
        this.contentView.setOnClickListener((view) -> this.onCrossPromotionBannerClick(banner, view));
        this.contentView.setVisibility(View.VISIBLE);
        // One show event is sent per call, after the content view has been made visible.
        HashMap<String, String> params = new HashMap<>();
        params.put("operation", "show");
        params.put("banner_id", banner.getId());
        CrossPromotionEvent.create(params).send();
    }

    /**
     * Picks one of three outcomes. With consultation off, both watermarks are hidden. With
     * consultation on and an empty brand logo URI, the plain watermark is shown. With a non-empty
     * URI, the logo is loaded into the brand watermark, which is shown instead. TextUtils.isEmpty
     * treats null and the empty string alike.
     */
    public final void updateWatermark() {
        ImageView watermarkView = (ImageView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.consultation_watermark);
        ImageView brandWatermarkView = (ImageView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.consultation_watermark_with_brand);
        if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            String logoUri = QuickLaunchPreferenceHelper.Consultation.getBrandLogoUri();
            if (TextUtils.isEmpty(logoUri)) {
                brandWatermarkView.setVisibility(View.GONE);
                watermarkView.setVisibility(View.VISIBLE);
            } else {
                brandWatermarkView.setImageURI(Uri.parse(logoUri));
                brandWatermarkView.setVisibility(View.VISIBLE);
                watermarkView.setVisibility(View.GONE);
            }
        } else {
            brandWatermarkView.setVisibility(View.GONE);
            watermarkView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing unless a reset was requested. The flag is cleared even when makeupMenuToolbar
     * is null, so a request made before the toolbar exists is dropped.
     */
    public final void resetToolbarState() {
        if (this.menuResetPending) {
            this.menuResetPending = false;
            if (this.makeupMenuToolbar != null) {
                this.makeupMenuToolbar.resetState();
            }
        }

    }

    /**
     * Hands the favorite button group an empty callback; a null group makes this a no-op.
     */
    public void cancelProcessing() {
        if (this.favoriteButtonGroup != null) {
            this.favoriteButtonGroup.playAddAnimation(FavoriteButtonGroup.EMPTY_CALLBACK);
        }

    }

    /** The look's information is closed: editing goes on where it was. */
    public void resumeProcessing() {
        resumeEditing();
    }

    /** Each text listener hears the text (a look's guid once its new name is entered). */
    public void notifyMessageListeners(String text) {
        for (TextListener listener : new ArrayList<>(textListeners)) {
            listener.onText(text);
        }
    }

    /**
     * Runs after the user switches or scans a face. It marks the switch, prepares state and waits
     * for prepareFaceData before picking one follow-up action, in this order: pending slots, then
     * a deep-link apply, then showToolbars, else the first-face action. stateInfo is read now,
     * before the future completes, so the callback works with the image state from the time of the
     * call.
     */
    public final void onFaceSwitchedOrScanned(boolean showToolbars, boolean scanned) {
        Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned", new NotAnError());
        this.faceSwitched = true;
        prepareFaceSwitch();
        long imageId = StatusManager.getInstance().getCurrentImageId();
        ImageStateInfo stateInfo = StatusManager.getInstance().getImageStateInfo(imageId);
        futures.Futures2.addCallback(this.prepareFaceData(), new futures.AsyncCallback<Void>() {
            @Override
            public void onComplete() {
                onFaceDataPrepared(stateInfo, scanned);
                io.reactivex.functions.Consumer afterFaceAction;
                // Pending slots take priority: both loaders are closed, the flag is cleared and no
                // follow-up action runs.
                if (pendingSlots) {
                    faceDetectionSetup.skinLoader.close();
                    faceDetectionSetup.hairLoader.close();
                    pendingSlots = false;
                    afterFaceAction = Callbacks.emptyConsumer();
                } else if (applyMakeupOnLaunch) {
                    Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned::mApplyMakeupFromDeepLink", new NotAnError());
                    afterFaceAction = Callbacks.emptyConsumer();
                } else if (showToolbars) {
                    Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned::isNeedToShowToolBars", new NotAnError());
                    afterFaceAction = EditViewActivity.this.createUndoConsumer();
                } else {
                    // The finally block closes hairLoader on every path except the first-face one,
                    // which sets the local to null and leaves the loader open; if
                    // getFirstFaceAction throws, the loader is still closed.
                    CloseableHolder hairLoader = faceDetectionSetup.hairLoader;
                    try {
                        if (firstChooseFace) {
                            Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned::firstChooseFace", new NotAnError());
                            afterFaceAction = EditViewActivity.this.afterFaceAction;
                            // Cleared at once, so later face switches in this activity take the
                            // else branch.
                            firstChooseFace = false;
                            hairLoader = null;
                        } else {
                            Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned::else", new NotAnError());
                            afterFaceAction = Callbacks.emptyConsumer();
                        }
                    } finally {
                        if (hairLoader != null) {
                            hairLoader.close();
                        }

                    }
                }

                EditViewActivity.this.afterFaceAction = afterFaceAction;
                // the chosen action runs once the editor is ready (at once when nothing is pending)
                runWhenReady(afterFaceAction::accept);
                switchPending = false;
                EditViewActivity.this.restoreToolbarState();
                // Top, bottom and side bars get the same visibility value, and the panel follows
                // the stored menu visibility.
                PanelParams params = (new PanelParams.Builder()).topVisibility(0).bottomVisibility(0).sideVisibility(0).menuVisibility(4).panelVisibility(presetMenuVisibility).build();
                EditViewActivity.this.applyPanelParams(params);
                // The face-detected analytics flag and onFaceScanned apply only to a scan, not to
                // a plain switch.
                if (scanned) {
                    EventHelper.setFaceDetected(true);
                    onFaceScanned();
                }

                // getFaceSwitchRunnable must return non-null, since it is run unconditionally on
                // every path.
                pendingAction.run();
                // onFaceReady runs only in debug builds, and only when this launch did not come
                // from a deep link.
                if (PackageUtils.isDebugBuild() && !EditViewActivity.this.getIntent().getBooleanExtra("FROM_DEEPLINK", false)) {
                    onFaceReady();
                }

                // The FROM_DEEPLINK extra is removed after its first use, so a later face switch
                // in the same activity counts as not coming from a deep link.
                EditViewActivity.this.getIntent().removeExtra("FROM_DEEPLINK");
            }
        });
    }

    /**
     * A ReplaySubject replays earlier items to late subscribers, so anything emitted into
     * completionSink before a subscriber attaches is still delivered to it.
     */
    public final void initPendingSubject() {
        if (!this.hasCompletionSubject) {
            this.completionSink = ReplaySubject.create();
        }

    }

    /**
     * Applies a template found by the download query. Unless skipStateCheck is set,
     * recoverIfStateInvalid may end the call first. The query result is then handled on the main
     * thread: an apply starts only if the template can be applied, no apply is running and both
     * toolbars exist. Either way, saving state is reset, a stale compare view is closed, the live
     * mask is refreshed and the editing views are shown.
     */
    public final void applyDownloadedTemplate() {
        if (!skipStateCheck && recoverIfStateInvalid()) {
            return;
        }
        StatusManager.getInstance().setPageId("editView");
        addDisposable(DownloadUseUtils.queryUseTemplate(this).observeOn(UiSchedulers.mainThread()).subscribe(new RxConsumer<AtomicReference<DownloadUseUtils.UseTemplate>>() {
            @Override
            public void accept(AtomicReference<DownloadUseUtils.UseTemplate> reference) throws Exception {
                // The isTemplateApplying check and the flag set below stop a second emission from
                // starting another apply while one is in progress; onTemplateApplied runs when the
                // menu toolbar reports completion.
                if (editpanel.MakeupPanel.canApply(reference.get()) && !templateApplying
                        && topToolbar != null
                        && makeupMenuToolbar != null) {
                    templateApplying = true;
                    EditViewActivity.this.setToolbarsEnabled(false);
                    makeupMenuToolbar.addOnCompleteListener(new editpanel.MakeupPanel.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // The listener removes itself before anything else, so it fires once
                            // even if the toolbar completes more applies later.
                            makeupMenuToolbar.removeOnCompleteListener(this);
                            onTemplateApplied();
                        }
                    });
                }

                YMKSavingPageEvent.resetSession();
                EditViewActivity.this.resetSavingEvents();
                // The compare view is closed only when a compare fragment still exists while
                // compareMode is already off.
                if (!EditViewActivity.this.compareMode && toolbarController != null) {
                    stopCompareFragment();
                }

                // In live makeup, the canvas gets the current mask bitmap and the free-trial state
                // is refreshed.
                if (StatusManager.getInstance().isLiveMakeup()) {
                    EditViewActivity.this.editCanvas.setBitmap(LiveMakeupCtrl.getMaskBitmap());
                    PremiumFeatureFreeTrialUtils.refreshTrialState();
                }

                EditViewActivity.this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.viewerLayout).setVisibility(View.VISIBLE);
                restoreCompareViews();
                StatusManager.getInstance().addMakeupModeListener(EditViewActivity.this);
                EditTracker.getInstance().flush();
                EditViewActivity.finishPendingSave();
            }
        }, ErrorHandler.DEFAULT));
    }

    /**
     * No-op while actionView is null.
     */
    public final void setActionEnabled(boolean enabled) {
        if (this.actionView != null) {
            this.actionView.setEnabled(enabled);
        }

    }

    /**
     * The listener unregisters before the failure is shown, so the failure is reported once. After
     * destroyed is set, the event is ignored and the listener stays registered.
     */
    @Override
    public void onDecodeFailed() {
        if (!this.destroyed) {
            StatusManager.getInstance().removeDecodeListener(this);
            this.showDecodeError();
        }
    }

    /**
     * Has three outcomes. A null taskInfo marks face data ready, notifies completion listeners and
     * resolves at once. A non-global task resolves at once with the same taskInfo and neither
     * marks nor notifies. A global task saves a GLOBAL image state from the loaded buffer; its
     * completion callback records face alignment, marks face data ready and notifies listeners.
     */
    public ListenableFuture<BeautifierTaskInfo> applyBeautifierTask(final @Nullable BeautifierTaskInfo taskInfo) {
        if (taskInfo != null) {
            ListenableFuture<ImageBufferWrapper> bufferFuture = loadImageBuffer(taskInfo.getEditData(), false);
            if (taskInfo.isGlobal()) {
                return futures.TaskFuture.from(saveImageState(isToolbarVisible(), false,
                        ImageStateInfo.builder().setType(ImageStateInfo.Type.GLOBAL), null, taskInfo.getEffectInfo(),
                        bufferFuture, taskInfo.getFeature())).addCallback(lifecycle.ActivityUtils.guard(lifecycle.ActivityUtils.from(this), new futures.AsyncCallback<ImageStateInfo>() {
                    @Override public void onSuccess(ImageStateInfo result) {
                        restoreToolbarState();
                    }

                    @Override public void onFailure(Throwable t) {
                        Log.error("EditViewActivity", "afterLookApplied::saveGlobalHistory", t);
                    }

                    @Override public void onComplete() {
                        // The chosen face is read without a null check, so the scan must have
                        // found a face by the time the save completes.
                        facedata.FaceInfo face = FaceDataUnit.getFaceInfo();
                        FaceAlignmentRecorder.record(taskInfo, face.getFaceRect(), face.getLandmarks(), face.getIndex(), FaceDataUnit.getAdjustedFaces(FaceDataUnit.SessionType.GLOBAL).size());
                        StatusManager.getInstance().setFaceDataReady(true);
                        notifyComplete();
                    }

                })).transform(new Function<ImageStateInfo, BeautifierTaskInfo>() {
                    // The saved ImageStateInfo is discarded, and the future is mapped back to the
                    // caller's own taskInfo on the main thread.
                    @Override public BeautifierTaskInfo apply(@Nullable ImageStateInfo result) {
                        return taskInfo;
                    }
                }, CallingThread.MAIN);
            }
            return Futures.immediateFuture(taskInfo);
        }

        StatusManager.getInstance().setFaceDataReady(true);
        notifyComplete();
        return Futures.immediateFuture(taskInfo);
    }

    /**
     * Enters compare mode. With no fragment manager it returns false; otherwise it sets
     * compareMode, disables preview interaction, creates a new CompareFragment and starts loading
     * the bitmap for StatusManager's compare image id. It then places the fragment in the
     * compareView container and returns true. The bitmap arrives on the main thread and replaces
     * the preview; a load error goes to logCompareBitmapFailure.
     */
    public final boolean startCompareFragment() {
        FragmentManager fmgr = this.getSupportFragmentManager();
        if (fmgr == null) {
            return false;
        } else {
            FragmentTransaction transaction = fmgr.beginTransaction();
            // compareMode and interaction change before the fragment is placed, so the preview is
            // already locked while the bitmap loads.
            this.compareMode = true;
            this.setPreviewInteractive(Boolean.FALSE);
            this.toolbarController = new CompareFragment();
            this.compareDisposable = CompareFragment.loadCompareBitmap(StatusManager.getInstance().getCompareImageId()).observeOn(UiSchedulers.mainThread()).subscribe((bitmap) -> {
                this.setPreviewBitmap(bitmap);
            }, (error) -> {
                logCompareBitmapFailure(error);
            });
            transaction.replace(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.compareView, this.toolbarController);
            transaction.commitAllowingStateLoss();
            return true;
        }
    }

    /**
     * The old visibility is read before the new one is set, so toggleViewWithAnimation receives
     * both; a null actionView makes this a no-op.
     */
    public final void setActionVisibility(int visibility) {
        if (this.actionView != null) {
            int oldVisibility = this.actionView.getVisibility();
            this.actionView.setVisibility(visibility);
            toggleViewWithAnimation(this.actionView, oldVisibility);
        }

    }

    /**
     * Pulses the background mask: alpha rises from 0 to 0.5 over 1400 ms, then falls back to 0
     * over 600 ms, 2000 ms in all. If the activity is no longer alive, the mask is hidden at once
     * and callback is never called.
     */
    @UiThread
    public void playBackgroundMaskAnimation(final BackgroundPanel.ActionCallback callback) {
        if (!common.ActivityUtils.checker(this).isAlive()) {
            this.backgroundMaskView.hide();
        } else {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.backgroundMaskView, "alpha", new float[]{0.0F, 0.5F});
            fadeIn.setDuration(1400L);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.backgroundMaskView, "alpha", new float[]{0.5F, 0.0F});
            fadeOut.setDuration(600L);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(fadeIn, fadeOut);
            animatorSet.addListener(new Animator.AnimatorListener() {
                // The busy holder is acquired when the listener is built, before start, so the
                // busy state spans the whole animation until end or cancel closes it.
                public final CloseableHolder busyHolder = EditViewActivity.this.showBusyIndicator();

                // Cancel is handled the same way as a normal end: the mask is hidden, the busy
                // holder is released and callback.onFinished is called.
                @Override
                public void onAnimationCancel(Animator animator) {
                    Log.info("EditViewActivity", "backgroundMaskView onAnimationCancel");
                    backgroundMaskView.hide();
                    this.busyHolder.close();
                    callback.run();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Log.info("EditViewActivity", "backgroundMaskView onAnimationEnd");
                    backgroundMaskView.hide();
                    this.busyHolder.close();
                    callback.run();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

            });
            animatorSet.start();
        }

    }

    /*
     * Hosts the photo makeup editor and ties the on-screen controls to the shared editing singletons
     * (StatusManager, Stylist, VenusHelper, ViewEngine, Globals). Startup runs initializeOnCreate,
     * then handleLaunchIntent picks a flow from the intent, and saveCurrentState or initLocalSession
     * builds ImageStateInfo snapshots for StatusManager. Style and live-effect work returns futures
     * that are tracked in pendingFutures and paired with busy-indicator holders. finish() is the
     * single teardown path: it unregisters listeners, cancels tracked futures and, unless navigation
     * is locked, releases every session singleton through releaseSessionResources. The public view
     * fields and cached visibility ints are shared state that other methods read and update.
     */
    public boolean isEditing;
    public FavoriteButtonGroup compareTask;

    /**
     * These five ints mirror the last visibility applied by applyToolbarVisibility: undo goes to
     * leftPanelVisibility, redo to cachedX, original to cachedY, edit to cachedZ and content to
     * cachedA. Until the first update each one holds View.INVISIBLE.
     */
    /**
     * The value 4 is View.INVISIBLE. releaseViews writes the same value back to this field and the
     * two after it.
     */
    /**
     * The five panel visibilities hold View visibility constants and all start INVISIBLE; each has
     * its own static getter.
     */
    public int leftPanelVisibility = View.INVISIBLE;
    public int cachedA = View.INVISIBLE;
    public final Map<String, Boolean> keyStates = new ConcurrentHashMap<>();

    /**
     * Teardown runs at most once. When destroyed is already set, the call goes straight to the
     * platform finish.
     */
    @Override
    public void finish() {
        if (destroyed) {
            super.finish();
        } else {
            // NotAnError is only a marker throwable, so the trace log carries the call stack of
            // whoever requested finish.
            Log.trace("EditViewActivity", "finish", new NotAnError());
            releaseViews();
            unregisterStatusListeners();
            if (makeupLooksToolbar != null) {
                makeupLooksToolbar.release();
            }
            // cancel(false) lets running work finish without an interrupt. Each entry was added by
            // applyStyle and would otherwise outlive the screen.
            for (ListenableFuture<?> pendingFuture : pendingFutures) {
                pendingFuture.cancel(false);
            }
            // When navigation is locked, the shared session singletons are left intact and only
            // this activity's views and listeners are released.
            if (!isNavigationLocked()) {
                releaseSessionResources();
            }
            super.finish();
        }
    }

    /**
     * The checks are ordered and the first match wins: a try-makeup collection, then a SKU intent,
     * then a panel intent, then a look or NFT GUID download. Anything else is treated as a
     * downloaded template. For example, an intent that is both a SKU and a look intent takes the
     * SKU branch.
     */
    public final void handleLaunchIntent(boolean isBaseActivity) {

        if (hasTryMakeupCollection()) {
            handleCollectionIntent(getIntent(), isBaseActivity);
        } else if (isSkuIntent()) {
            handleSkuIntent(getIntent(), isBaseActivity);
        } else if (hasPanelIntent()) {
            applyDownloadedTemplate();
        } else if (isLookIntent() || isNftIntent()) {
            handleTemplateIntent(getIntent(), isBaseActivity);
        } else {
            prepareDownloadedTemplate(getIntent());
        }

    }

    /**
     * Does nothing when no pan-zoom viewer exists. The feature sets come from the current makeup
     * and beauty modes together.
     */
    public final void applyImageState(@NonNull ImageStateInfo curState) {
        GLImageView imageView = getPanZoomViewer();
        if (imageView != null) {
            FeaturePointsDef.FeatureSets featureSets = FineTuneToolBar.getFeatureSets(
                    StatusManager.getInstance().getMakeupMode(), StatusManager.getInstance().getBeautyMode());
            boolean isHairDyeActive = isHairDyeActive(curState);
            // The canvas hair-dye flag is set before the viewer gets the new feature sets, so the
            // redraw sees a matching flag.
            editCanvas.setHairDyeActive(isHairDyeActive);
            imageView.updateFeatureSets(featureSets, curState);
        }
    }

    /**
     * Enters compare mode: it sets the flag, disables interaction with the preview and tints the
     * compare button. It then starts loading the photo as opened, with setPreviewBitmap and
     * logCompareBitmapError as the handlers.
     */
    public final void startCompareLoad() {
        compareMode = true;
        setPreviewInteractive(false);
        tintColors = applyIconTint(getCompareButtonColor());
        // The subscription field is overwritten with the handle of this load, replacing whatever
        // handle it held before.
        subscription = CompareFragment.loadCompareBitmap(StatusManager.getInstance().getCompareImageId())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(bitmap -> setPreviewBitmap(bitmap), e2 -> logCompareBitmapError(e2));
    }

    @UiThread
    public void animateConcealerView() {
        // When the activity isn't visible it makes the same concealerView.a() call that the
        // animation's end would make, with no fade shown.
        if (!ActivityUtils.state(EditViewActivity.this).isVisible()) {
            concealerView.a();
            return;
        }

        // Runs in sequence: alpha holds at 0 for 233 ms, fades in over 750 ms, holds at 1 for 400
        // ms, then fades out in 83 ms. The whole run takes 233+750+400+83 = 1466 ms.
        Animator showAnimator1 = ObjectAnimator.ofFloat(concealerView, "alpha", 0f, 0f).setDuration(233);
        Animator showAnimator2 = ObjectAnimator.ofFloat(concealerView, "alpha", 0f, 1f).setDuration(750);
        Animator showAnimator3 = ObjectAnimator.ofFloat(concealerView, "alpha", 1f, 1f).setDuration(400);
        Animator hideAnimator = ObjectAnimator.ofFloat(concealerView, "alpha", 1f, 0f).setDuration(83);

        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(showAnimator1, showAnimator2, showAnimator3, hideAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.info("EditViewActivity", "concealerView onAnimationEnd");
                concealerView.a();
            }

            // Cancel makes the same call as end, so concealerView.a() runs whether the sequence
            // completes or is interrupted.
            @Override
            public void onAnimationCancel(Animator animation) {
                Log.info("EditViewActivity", "concealerView onAnimationCancel");
                concealerView.a();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @SuppressWarnings("PointlessBooleanExpression")
    public final ListenableFuture<Void> applyLiveEffectAsync(@NonNull MakeupState makeupState) {
        // A flattened effect is only logged and never rejected, so the live effect is still
        // applied.
        if (true == isEffectFlattened()) {
            Log.info("EditViewActivity", "applyLiveEffect at wrong timing, isEffectFlattened is true!!");
        }

        final SettableFuture<Void> future = SettableFuture.create();
        // Opens a busy session of TimeUnit.SECONDS.toMillis(2) = 2000 ms in mode 0. The holder
        // goes to applyLiveEffect so it can be closed there.
        final CloseableHolder releaser = createTimedSession(TimeUnit.SECONDS.toMillis(2), 0);

        // The chain starts from prepareLookState and loadLookState, and addDisposable
        // ties its lifetime to the activity.
        addDisposable(Single.fromCallable(
                () -> prepareLookState(makeupState)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(EditViewActivity::loadLookState)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        state -> applyLiveEffect(future, releaser, state),
                        e2 -> failLiveMakeup(future, e2)));
        return future;
    }

    /**
     * Does nothing once the activity is no longer alive. bottomBarHidden is set before the splash
     * starts, and the result comes back through onActivityResult with request code 31715.
     */
    public final void startSplashForResult() {
        if (ActivityUtils.isAlive(this)) {
            bottomBarHidden = true;
            final Intent intent = new Intent(this, SplashActivityForResult.class);
            // LEAVE_SPECIAL_MODE is added only while BaseFragmentActivity.Support reports special
            // mode.
            if (BaseFragmentActivity.Support.isSpecialMode()) {
                intent.putExtra("LEAVE_SPECIAL_MODE", true);
            }

            startActivityForResult(intent, 31715);
        }
    }

    public void playFavoriteDelete() {
        if (compareTask != null) {
            compareTask.playDeleteAnimation();
        }
    }

    public void playFavoriteRemove() {
        if (compareTask != null) {
            compareTask.playRemoveAnimation();
        }
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        // Events after teardown are ignored, and the listener is not removed in that case.
        if (destroyed) {
            return;
        }

        // The listener removes itself when the activity is finishing or on the first INIT event.
        // unregisterStatusListeners does not remove this listener, so this method is where that
        // happens. Events in any other direction keep it subscribed.
        if (isFinishing()) {
            StatusManager.getInstance().removeImageStateChangeListener(this);
        } else if (event.getDirection() == ImageStateChangedEvent.ActionDirection.INIT) {
            StatusManager.getInstance().removeImageStateChangeListener(this);
            scanFace();
        }
    }

    /**
     * Builds on LookBindingUtils.getRemovedTasks for the given removal type, with
     * runBeautifierCompletable supplied as the step for each task.
     */
    public xt.a_2 removeBeautifierTasks(SessionManager.RemoveType removeType) {
        return LookBindingUtils.getRemovedTasks(removeType).flatMapCompletable(this::runBeautifierCompletable).to(xt.a_2::new);
    }

    /**
     * Returns without side effects when any of these holds: the activity is not alive, a local
     * session already exists for the current image, or the current session, the viewer, the source
     * buffer or the image state is missing. Repeated calls for the same image are therefore
     * no-ops.
     */
    public void initLocalSession() {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }

        final StatusManager manager = StatusManager.getInstance();
        final long imageId = manager.getCurrentImageId();

        if (manager.hasLocalSession(imageId)) {
            return;
        }
        SessionState currentSession = manager.getSessionManager().getCurrentSession();
        if (currentSession == null) {
            Log.info("EditViewActivity", "Can't initialize local session. CurrentSession is null.");
            return;
        }
        ImageBufferWrapper newSrcBuffer = currentSession.getSourceBuffer();
        ImageStateInfo curState = manager.getImageState(imageId);
        GLPanZoomView panZoomViewer = (GLPanZoomView) findViewById(R.id.glPanZoomViewer);
        if (panZoomViewer == null) {
            Log.info("EditViewActivity", "Can't initialize local session. PanZoomViewer is null.");
            return;
        }
        if (newSrcBuffer == null) {
            Log.info("EditViewActivity", "Can't initialize local session. newSrcBuffer is null.");
            return;
        }
        if (curState == null) {
            Log.info("EditViewActivity", "Can't initialize fine tune local session. curState is null.");
            return;
        }

        // Before the state's RegionUtils is copied, it takes the Stylist's current state; a step
        // saved without one (an applied look's) gets a new one, as the session's first step does.
        RegionUtils regionUtils = curState.getRegionUtils() != null ? curState.getRegionUtils() : new RegionUtils();
        regionUtils.getSettings().setEnabled(regionUtils.getSettings().isEnabled());
        regionUtils.setState(Stylist.getInstance().getCurrentState());

        // Everything is copied from the current image state except width and height, which come
        // from the session source buffer. For example, a 1080x1440 source buffer gives a 1080x1440
        // local state even if the stored state recorded other dimensions.
        ImageStateInfo info = ImageStateInfo.builder()
                .imageId(imageId)
                .width(newSrcBuffer.getWidth())
                .height(newSrcBuffer.getHeight())
                .orientation(curState.orientation)
                .lookEffects(curState.getLookEffects())
                .previousEffects(curState.getPreviousEffects())
                .faceInfo(curState.getFaceInfo())
                .landmarks(curState.getLandmarks())
                .frameIndex(curState.frameIndex)
                .focusedFrame(curState.getFocusedFrame())
                .regionUtils(regionUtils)
                .bufferId(curState.getBufferId())
                .build();
        StatusManager.getInstance().initLocalSession(info, newSrcBuffer);
    }

    /**
     * Does nothing when no feature panel is present.
     */
    public void setBusyState(boolean shown) {
        FeaturePanel panel = getCurrentPanel();
        if (panel != null) {
            panel.setBusy(shown);
        }
    }

    /**
     * Applies the style.
     *
     * @param request
     * @return the {@link BeautifierTaskInfo} that finally produce the result.
     */
    @NonNull
    public ListenableFuture<BeautifierTaskInfo> applyStyle(@NonNull final Stylist.StyleRequest request) {
        // A destroyed activity gets an already-failed future carrying IllegalStateException, and
        // no Stylist work starts.
        if (!ActivityUtils.isAlive(this)) {
            return Futures.immediateFailedFuture(new IllegalStateException("EditViewActivity already been destroyed"));
        }
        // CloseableHolder.EMPTY stands in when no indicator is requested, so onComplete can close
        // unconditionally.
        final CloseableHolder releaser = request.showBusyIndicator
                ? createTimedSession(request.busyTimeoutMillis, request.busyMode) : CloseableHolder.EMPTY;
        final ListenableFuture<BeautifierTaskInfo> future = Stylist.getInstance().applyStyle(request);
        // The future is registered before the callback is attached, so finish() can cancel it, and
        // the completion callback removes it again.
        pendingFutures.add(future);
        return futures.FutureCallbacks.attach(future, new CompletionCallback<BeautifierTaskInfo>() {
            @Override
            public void onComplete() {
                releaser.close();
                pendingFutures.remove(future);
            }

            @Override
            public void onSuccess(BeautifierTaskInfo result) {
            }

            // Failures are only logged here. The caller still sees the failure through the
            // returned future.
            @Override
            public void onFailure(@NonNull Throwable t) {
                Log.error("EditViewActivity", "applyStyle", t);
            }
        });
    }

    public void initializeOnCreate() {
        LaunchTracker.mark();
        // The save state is reset and then marked pending, so a fresh editor always begins with a
        // save outstanding.
        resetSavingEvents();
        hasPendingSave = true;

        SkuCache.clear();
        // Loads the makeup item tree for all display types. addDisposable ties the load to this
        // activity.
        addDisposable(Single.wrap(MakeupItemLoader.loadMakeupCategory(MakeupItemTreeManager.DisplayMakeupType.All)).subscribe(eu.RxHandlers.ignore(), eu.RxHandlers.ignore()));

        Globals.getInstance().registerActivity(Globals.ActivityType.EditView, this);
        Intent intent = getIntent();
        Log.info("EditViewActivity", "onCreate intent=" + intent + ", bundle=" + intent.getExtras());

        // The extra defaults to true, so an intent without it finishes all other registered
        // activities.
        if (intent.getBooleanExtra("EXTRA_FINISH_ALL_ACTIVITIES", true)) {
            Globals.finishAllActivities();
        }

        // Both modes are reset to UNDEFINED before the help screen opens. Listeners therefore
        // start from a neutral mode.
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
        StatusManager.getInstance().setBeautyMode(BeautyMode.UNDEFINED);

        openHelp();
    }

    /**
     * A null argument leaves that control unchanged. Each view is also touched only if it exists.
     */
    public void updateButtonStates(Boolean curEditEnabled, Boolean undoEnabled, Boolean redoEnabled, Boolean originalEnabled) {
        BeautyMode beautyMode = StatusManager.getInstance().getBeautyMode();
        // With a defined beauty mode the beauty view is enabled no matter what curEditEnabled
        // says.
        if (beautyMode != BeautyMode.UNDEFINED) {
            if (beautyImageView != null) {
                beautyImageView.setEnabled(true);
            }
        } else {
            if (beautyImageView != null && curEditEnabled != null) {
                beautyImageView.setEnabled(curEditEnabled);
            }
        }

        if (undoButton != null && undoEnabled != null) {
            undoButton.setEnabled(undoEnabled);
            // The undo flag is applied last and overrides the earlier choice for beautyImageView.
            // For example, with mode UNDEFINED, curEditEnabled true and undoEnabled false, the
            // view ends up disabled.
            if (beautyImageView != null) {
                beautyImageView.setEnabled(undoEnabled);
            }
        }

        if (redoButton != null && redoEnabled != null) {
            redoButton.setEnabled(redoEnabled);
        }

        if (overlayView != null && originalEnabled != null) {
            overlayView.setEnabled(originalEnabled);
        }
    }

    /**
     * Resets the process-wide caches and configuration before a new editing run. The PerfectColor
     * refresh is skipped while quick launch is enabled, and the brand-edition helper is reset only
     * on brand builds.
     */
    public void resetCachedState() {
        RegionInfoLoader.refreshRegion();
        if (!QuickLaunchPreferenceHelper.Settings.isEnabled()) {
            PerfectColorProductHelper.getInstance().fetchProducts();
        }
        ConfigCache.INSTANCE.reset();
        CloudSettingUtils.INSTANCE.refresh();
        checkIapUpgrade();
        if (PackageUtils.isBrandEdition()) {
            SmashboxAIHelper.clearPreference();
        }
        TemplateCache.clear();
        PreferenceHelper.setSelectedLookIndex(-1);
        YMKSaveEvent.source = YMKSaveEvent.Source.PHOTO_PICKER;
    }

    /**
     * A field value of -1 means leave that control alone. Any other value is applied to the view
     * and recorded in the matching cached field, which happens only if that view exists.
     */
    public void applyToolbarVisibility(ToolbarVisibility visibility) {
        if (beautyImageView != null) {
            if (visibility.editVisibility != -1) {
                beautyImageView.setVisibility(visibility.editVisibility);
                this.cachedZ = visibility.editVisibility;
            }
        }
        if (contentView2 != null) {
            if (visibility.contentVisibility != -1) {
                contentView2.setVisibility(visibility.contentVisibility);
                this.cachedA = visibility.contentVisibility;
            }
        }

        if (undoButton != null) {
            if (visibility.undoVisibility != -1) {
                undoButton.setVisibility(visibility.undoVisibility);
                this.leftPanelVisibility = visibility.undoVisibility;
            }
        }

        if (redoButton != null) {
            if (visibility.redoVisibility != -1) {
                redoButton.setVisibility(visibility.redoVisibility);
                this.cachedX = visibility.redoVisibility;
            }
        }

        if (overlayView != null) {

            if (visibility.originalVisibility != -1) {
                overlayView.setVisibility(visibility.originalVisibility);
                this.cachedY = visibility.originalVisibility;
            }
        }
    }

    /**
     * Returns early while a switcher dialog is held, so at most one is shown at a time.
     */
    public void showFaceSwitcher() {
        if (faceSwitcherDialog != null) {
            return;
        }

        // The image id, face index and bitmap are captured before releaseMakeupResources runs, and
        // FaceSwitchCallback receives the id and index taken before that release.
        long imageId = StatusManager.getInstance().getCurrentImageId();
        int currentFaceIndex = FaceDataUnit.getCurrentFaceIndex();
        Bitmap originalBmp = getHairDyeBitmap();
        releaseMakeupResources();

        faceSwitcherDialog = FaceSwitcherUtils.showSwitcher(
                this,
                originalBmp,
                new FaceSwitchCallback(this, currentFaceIndex, imageId));
    }

    /** The face switcher, laid over the part of the screen that the params bound (the photo's viewer). */
    public void showFaceSelector(FaceSelectorParams params) {
        showFaceSwitcher();
        if (faceSwitcherDialog != null && faceSwitcherDialog.getWindow() != null) {
            android.view.WindowManager.LayoutParams attributes = faceSwitcherDialog.getWindow().getAttributes();
            attributes.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
            attributes.x = params.left;
            attributes.y = params.top;
            attributes.width = params.right - params.left;
            attributes.height = params.height;
            faceSwitcherDialog.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Starts the camera first and then finishes, so the full teardown in finish() runs after the
     * new screen is launched.
     */
    public final void openCameraAndFinish() {
        if (ActivityUtils.isAlive(this)) {
            startActivity(new Intent(this, CameraActivity.class));
            finish();
        }
    }

    /**
     * Builds the consultation ad controller for the oneOnOneADContainer view. Logging is hooked to
     * the shown event and startOneToOneConsultation to clicks.
     */
    public final void setupOneOnOneAD() {
        consultationSession = new ConsultationAdController.Builder(this,
                R.dimen.t237dp,
                R.id.oneOnOneADContainer)
                .onShown(EditViewActivity::trackOneToOneIcon)
                .onClick(this::startOneToOneConsultation)
                .delay(7L)
                .build();
    }

    /**
     * Does nothing when the fine-tune toolbar is absent.
     */
    public void setToolBarFlags(boolean canAddHighlight, boolean canAddShadow) {
        if (fineTuneToolBar != null) {
            fineTuneToolBar.setHighlightEnabled(canAddHighlight);
            fineTuneToolBar.setShadowEnabled(canAddShadow);
        }
    }

    /**
     * Removes four of the five StatusManager registrations. The image-state listener is removed in
     * onImageStateChanged instead.
     */
    public final void unregisterStatusListeners() {
        // Unregister status listeners
        StatusManager.getInstance().removeBeautyModeListener(this);
        StatusManager.getInstance().removeFaceChangeListener(this);
        StatusManager.getInstance().removeSessionListener(this);
        StatusManager.getInstance().removeMakeupModeListener(this);
    }

    @RequiresPermission
    public void saveCurrentState() {
        // Starts a brand-new session from the full-scale (1.0) buffer of the current image. When
        // no buffer is available, nothing happens.
        long imageId = StatusManager.getInstance().getCurrentImageId();
        ImageBufferWrapper newSrcBuffer = ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
        if (newSrcBuffer != null) {
            List<LookEffect> prevLookEffects = new ArrayList<>();
            // Stays -2 with no look effects unless Globals' editImageId matches this image. In
            // that case the saved effects and frame index carry over.
            int frameIndex = -2;
            Globals globals = Globals.getInstance();
            if (globals.editImageId == imageId) {
                prevLookEffects.addAll(globals.lookEffects);
                frameIndex = globals.frameIndex;
            }
            String focusedFrame = FrameDetector.detect(newSrcBuffer, StatusManager.getDetectMode());
            String bufferId = createBufferId(imageId, newSrcBuffer);

            // The same effect list is used for both current and previous effects. Face info and
            // landmarks start as null, orientation starts at ImageRotate0 and RegionUtils starts
            // new, unlike the copy made in initLocalSession.
            ImageStateInfo info = ImageStateInfo.builder()
                    .imageId(imageId)
                    .width(newSrcBuffer.getWidth())
                    .height(newSrcBuffer.getHeight())
                    .orientation(UIImageOrientation.ImageRotate0)
                    .lookEffects(prevLookEffects)
                    .previousEffects(prevLookEffects)
                    .faceInfo(null)
                    .landmarks(null)
                    .frameIndex(frameIndex)
                    .focusedFrame(focusedFrame)
                    .regionUtils(new RegionUtils())
                    .bufferId(bufferId)
                    .build();
            StatusManager.getInstance().initSession(info, newSrcBuffer);
        }
    }

    /**
     * isCurrentView is true only for the curView buffer and false for every other buffer name.
     */
    public void showBuffer(ImageLoader.BufferName bufferName) {
        GLImageView panZoomViewer = getPanZoomViewer();
        ImageLoader.LoadOptions option = new ImageLoader.LoadOptions();
        option.isCurrentView = bufferName == ImageLoader.BufferName.curView;
        panZoomViewer.loadBuffer(bufferName, option);
    }

    /**
     * Clears the Globals pointer only when it still refers to this instance, so a newer editor
     * that registered itself is left alone.
     */
    public final void releaseSessionResources() {
        if (Globals.getInstance().getEditViewActivity() == this) {
            Globals.getInstance().setEditViewActivity(null);
        }
        // Pending Stylist tasks are cancelled first, before the viewer, history and caches they
        // might use are released.
        Stylist.getInstance().cancelTasks();
        StatusManager.getInstance().setViewer(null);
        // the open photo's id, read before the reset forgets it
        long imageId = StatusManager.getInstance().getCurrentImageId();
        StatusManager.resetInstance();
        VenusHelper.getInstance().setListener(null);
        // release all resources used by current session.
        ViewEngine.getInstance().releaseImage(imageId);
        StatusManager.getInstance().removeImage(imageId);

        StatusManager.getInstance().clearHistory();
        BeautifierEditCenter.getInstance().clear();
        Stylist.getInstance().clearLookCache();
        Stylist.getInstance().setPreviewFlags(false, false);
        Stylist.getInstance().releaseTemplates();
        Stylist.getInstance().resetLooks();
        // releaseVenus runs through a chain built on KernelControl's scheduler rather than inline
        // here.
        xt.a_2
                .z(() -> releaseVenus())
                .R(KernelControl.getInstance().getScheduler())
                .b(jr.CompletableObservers.ignoreResult());
        Stylist.getInstance().setNeedReload(true);
        Stylist.getInstance().clearPendingStyles();
        Stylist.getInstance().releaseBuffers();
        VenusHelper.getInstance().release();
        // Each singleton is destroyed or reset only after its own release calls: Stylist after its
        // cleanup, and VenusHelper after release().
        Stylist.destroyInstance();
        FrameCache.clear();
        VenusHelper.resetInstance();
        DownloadUseUtils.setInUse(false);
        SkuTemplateUtils.setInitialized(false);
        HairDyeBrushHandler.getInstance().reset();
    }

    /**
     * Forwards a click only when the secondary view exists and accepts clicks.
     */
    public void clickSecondaryContent() {
        if (contentView2 != null && contentView2.isClickable()) {
            contentView2.callOnClick();
        }
    }

    /**
     * Parses the "imageURL" string extra of the launching intent into a Uri.
     */
    public Object getSourceUri() {
        return Uri.parse(getIntent().getStringExtra("imageURL"));
    }

    /*
     * Hosts the photo makeup editor screen: onCreate starts background initialisation, inflates the
     * layout, binds toolbars, buttons and fragments in bindViews, and starts the photo-permission
     * flow, while onDestroy releases what was built. Results from launched screens come back through
     * onActivityResult, which routes each request code to a toolbar, the background panel or an event
     * screen. Shared state sits in public fields that helper classes and listeners read and change.
     * The destroyed flag, set when the native module cannot be waited for, makes onActivityResult and
     * onDestroy skip everything except the super calls.
     */
    /**
     * Index of the face the editor currently targets, for photos with more than one face.
     */
    /**
     * Read and written by index through getActiveFaceIndexOf and setActiveFaceIndexOf; no bounds
     * check is made here.
     */
    public int activeFaceIndex;
    public View detailView;
    public ImageView shopView;
    public ImageView saveLookButton;
    public boolean faceIndex;
    public View manualView;
    /**
     * Opens the default look promotion on the looks toolbar; the null check skips it in layouts
     * that have no looks toolbar.
     */
    public final View.OnClickListener defaultPromoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (makeupLooksToolbar != null) {
                makeupLooksToolbar.showDefaultLookPromotion();
            }
        }
    };
    public final View.OnClickListener finishClickListener = new FavoriteSaveListener(this);
    /** The manual button opens fine-tune on the face's outline, where the face's points are moved by hand. */
    public final View.OnClickListener manualClickListener = view -> openFineTune(FineTuneTabs.Tab.FACE);

    /**
     * Does nothing for premium users, when try-before-buy is off, in quick launch mode, or when
     * the fragment already exists. The non-null editController check keeps a second call from
     * adding a second fragment.
     */
    public void showTryBeforeBuyFragment() {
        if (IAPInfo.getInstance().isPremium() || !YMKNetworkAPI.isTryBeforeBuyEnabled() || editController != null || QuickLaunchPreferenceHelper.QuickLaunch.isEnabled()) {
            return;
        }
        // The loading view is set to the try-before-buy container only when the fragment is
        // actually created.
        loadingView = findViewById(R.id.tryBeforeBuyView);
        editController = new LivePreviewWebViewFragment();
        editController.setEditViewActivity(this);
        Bundle arg = new Bundle();
        // The page URL reaches the fragment only through its arguments bundle, under the
        // WebViewFragment_PARAM_WEB_URL key.
        arg.putString("WebViewFragment_PARAM_WEB_URL", IAPWebStoreHelper.getTryBeforeBuyUrl());
        editController.setArguments(arg);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.tryBeforeBuyWebFragment, editController);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hands the request to the current feature panel's default beautifier and returns its future
     * unchanged.
     */
    @NonNull
    public ListenableFuture<BeautifierTaskInfo> runBeautifierTask(Stylist.StyleRequest styleRequest) {
        return getCurrentPanel().runDefaultBeautifier(styleRequest);
    }

    /**
     * Returns quietly in layouts without the save-look button.
     */
    public void setSaveCustomLookEnabled(boolean enabled) {
        if (saveLookButton == null) {
            return;
        }

        saveLookButton.setEnabled(enabled);
        if (saveLookButton.getVisibility() == View.VISIBLE && saveLookButton.isEnabled()) {
            applyMakeupFlag = true;
        }
    }

    /**
     * Tints the compare button and the feature panel icons with the given color.
     *
     * @param tint RGBA color.
     * @return the half-transparent color selector.
     */
    public final ColorStateList applyIconTint(@ColorInt int tint) {
        EditingSessionPanel featurePanel = getCurrentPanel();
        // The returned selector is loaded fresh on each call and does not depend on tint; only the
        // compare button and the feature panel icons receive the tint.
        ColorStateList stateList = androidx.core.content.ContextCompat.getColorStateList(common.AppContextProvider.get(), R.color.color_selector_half_transparent);
        beautyImageView.setColorFilter(ColorStateList.valueOf(tint));
        // The feature panel can be absent, for example before one is shown, so tinting it is
        // optional.
        if (featurePanel != null) {
            featurePanel.setCompareTintColor(tint);
        }
        return stateList;
    }

    public final void notifyFeaturePanel() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        // instanceof is false for null, so an empty container or a fragment without the callback
        // is skipped.
        if (fragment instanceof FeaturePanelCallback) {
            ((FeaturePanelCallback) fragment).refresh();
        }
    }

    /**
     * Returns null unless a looks toolbar exists and the makeup mode is LOOKS, so callers must
     * handle null in every other mode.
     */
    @Nullable
    public LookCategoryUnit.LookCategory getSelectedLookCategory() {
        if (makeupLooksToolbar != null) {
            if (StatusManager.getInstance().getMakeupMode() == MakeupMode.LOOKS) {
                return makeupLooksToolbar.getSelectedCategory();
            }
        }
        return null;
    }

    /**
     * Runs once from onCreate after the layout is set. Most buttons are optional and null-checked,
     * but undoButton and redoButton are used directly, so the layout must contain both.
     */
    public void bindViews() {
        beautyImageView = (TintableImageView) findViewById(R.id.EditViewCompareBtn);
        contentView2 = manualView = findViewById(R.id.EditViewManualBtn);
        detailView = findViewById(R.id.EditViewDetailBtn);
        undoButton = findViewById(R.id.EditViewUndoBtn);
        redoButton = findViewById(R.id.EditViewRedoBtn);
        overlayView = findViewById(R.id.EditViewResetBtn);
        saveLookButton = (ImageView) findViewById(R.id.saveCustomLookButton);
        shopView = afterImageView = (ImageView) findViewById(R.id.shopLookButton);
        closeImageView = (ImageView) findViewById(R.id.defaultLookPromotionButton);
        previewImage = (ImageView) findViewById(R.id.consultationLookPromotionButton);

        if (beautyImageView != null) {
            beautyImageView.setOnTouchListener(compareTouchListener);
        }

        if (manualView != null) {
            // Each click listener is wrapped by the click guard before it is attached.
            manualView.setOnClickListener(getClickGuard().wrap(manualClickListener));
        }
        if (detailView != null) {
            // The detail action starts disabled and is enabled elsewhere once it applies.
            setActionEnabled(false);
            detailView.setOnClickListener(getClickGuard().wrap(detailClickListener));
        }
        if (shopView != null) {
            shopView.setOnClickListener(getClickGuard().wrap(shopLookClickListener));
        }
        if (previewImage != null) {
            previewImage.setOnClickListener(getClickGuard().wrap(shopHowToClickListener));
        }
        if (closeImageView != null) {
            closeImageView.setOnClickListener(getClickGuard().wrap(defaultPromoClickListener));
        }
        if (saveLookButton != null) {
            saveLookButton.setOnClickListener(getClickGuard().wrap(finishClickListener));
        }

        // Quick launch mode shows the preview and hides the product button from the start.
        if (QuickLaunchPreferenceHelper.QuickLaunch.isEnabled()) {
            setPreviewVisible(true);
            updateProductButton(false, false);
            updateProductButtonVisibility(false, false);
        }

        undoButton.setOnClickListener(getClickGuard().wrap(undoClickListener));
        redoButton.setOnClickListener(getClickGuard().wrap(redoClickListener));

        // The mode is reset to UNDEFINED before any toolbar is found, so no earlier mode leaks
        // into the new screen.
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, true);

        // Only one of the two stubs is inflated, picked by quick launch mode. The toolbar
        // fragments are looked up afterwards so ones declared in the inflated layout can be found.
        ViewStub stub = findViewById(QuickLaunchPreferenceHelper.QuickLaunch.isEnabled() ? R.id.makeup_looks_bottom_toolbar_stub : R.id.edit_looks_panel_stub);
        if (stub != null) {
            stub.inflate();
        }

        topToolbar = (TopToolBar) getSupportFragmentManager().findFragmentById(R.id.topToolBar);
        makeupMenuToolbar = (MakeupMenuBottomToolbar) getSupportFragmentManager().findFragmentById(R.id.makeupMenuBottomToolbar);
        makeupLooksToolbar = (MakeupLooksBottomToolbar) getSupportFragmentManager().findFragmentById(R.id.makeupLooksBottomToolbar);
        barrierView = findViewById(R.id.barrierView);

        // Values are View constants: 0 is VISIBLE and 8 is GONE, so everything except the preset
        // menu starts visible.
        applyPanelParams(new PanelParams.Builder().topBarVisibility(0).bottomBarVisibility(0).compareVisibility(0).presetVisibility(8).fineTuneVisibility(0).build());

        // Built after both toolbars are looked up, since it needs them, and hidden at once.
        this.loadingController = new LoadingController(topToolbar, makeupLooksToolbar);
        loadingController.hideToolBars();

        fineTuneToolBar = (FineTuneToolBar) getSupportFragmentManager().findFragmentById(R.id.fineTuneToolBar);
        if (fineTuneToolBar != null) {
            fineTuneToolBar.setToolbarVisibility(View.INVISIBLE);
            // The listener added here is removed in onDestroy.
            fineTuneToolBar.addListener(this);
        }

        samplePanelController = fpSampleController = findViewById(R.id.fpsamplecontroler);
        watermarkToolbar = (WatermarkToolbar) getSupportFragmentManager().findFragmentById(R.id.watermarkToolbar);
        // Default watermark settings are applied before the watermark state is shown.
        WatermarkToolbar.Settings.apply(WatermarkToolbar.Settings.getDefault());
        getSupportFragmentManager().beginTransaction().hide(watermarkToolbar).commit();
        presetArcMenu = findViewById(R.id.presetMenu);
        favoriteButtonGroup = compareTask = new FavoriteButtonGroup(findViewById(R.id.presetActionsContainer));

        updateWatermark();

        // Show the cross-promotion banner only when the promoted app is not installed yet.
        if (AppVersionUtil.isCrossPromotionEnabled() && !PackageUtils.isInstalled(common.AppContextProvider.get(), "com.youcam.videoeditor.reface.makeup")) {
            // On success the banner goes to onCrossPromotionLoaded and errors are only logged.
            // When promotion is not allowed, skipCrossPromotion runs instead.
            YCVBCrossPromotionBannerHelper.fetchBanner().compose(YCVBCrossPromotionBannerHelper.bannerTransformer())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onCrossPromotionLoaded,
                            EditViewActivity::logBannerError
                    );
        } else {
            skipCrossPromotion();
        }

        ConsultationModeUnit.bindPreviewText(findViewById(R.id.consultation_mode_preview_text));

        // Sized from two dimension resources and placed in smashBoxAIEntryContainer; taps go to
        // onAiEntryTapped.
        aiEntryPanel = new AiEntryPanel.Builder(this,
                R.dimen.t192dp,
                R.dimen.t8dp,
                R.id.smashBoxAIEntryContainer)
                .setOnClickAction(this::openAiEntry)
                .build();

        bindColorPickerClose();
        // Called last so the try-before-buy check sees the toolbars and quick launch state already
        // set up.
        showTryBeforeBuyFragment();
        concealerView = (ConcealerView) findViewById(R.id.concealerView);
        backgroundMaskView = (BackgroundMaskView) findViewById(R.id.backgroundMaskView);
    }

    /**
     * The product button is shown only while the sample panel is hidden, and the fine-tune tools
     * are hidden in either case.
     */
    public void setSamplePanelActive(boolean active) {
        compareMode = active;
        if (active) {
            fpSampleController.show();
            hideFineTune();
        } else {
            fpSampleController.hide();
            hideFineTuneToolbar();
        }
        updateProductButton(!active, false);
        updateProductButtonVisibility(!active, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Even when destroyed, super must still get the result; nothing else is handled.
        if (destroyed) {
            super.onActivityResult(requestCode, resultCode, result);
            return;
        }

        super.onActivityResult(requestCode, resultCode, result);
        Log.d("EditViewActivity", "requestCode:" + Integer.toHexString(requestCode) + ", resultCode: " + Integer.toHexString(resultCode));
        if (requestCode == 48166) {
            // The event id comes from the intent that launched this activity, not from result. A
            // non-numeric id is logged and the activity stays open.
            EventUnit.Event event = EventUnit.fromIntent(getIntent());
            try {
                Intents.goToEvent(this, Long.parseLong(event.getId()), null, null);
                finish();
            } catch (NumberFormatException e) {
                Log.e("EditViewActivity", "event ID parse failed", e);
            }
        } else if (requestCode == 31715) {
            // On success the editor is reset, but only after the activity is ready and photo
            // permission is granted. Any other result cancels the pending action.
            if (resultCode == Activity.RESULT_OK) {
                Runnable runnable = () -> restartInitialization();

                runWhenReady(ready -> requestStoragePermission(runnable));
            } else {
                cancelPendingAction();
            }
        } else if (requestCode == 123456 && topToolbar != null) {
            topToolbar.onActivityResult(requestCode, resultCode, result);
            android.util.Log.d("I am here ..EditViewActivity...", "I am here ..EditViewActivity...");
        } else if (requestCode == 12345) {
            if (makeupLooksToolbar != null) {
                makeupLooksToolbar.onActivityResult(requestCode, resultCode, result);
            }
        } else if (requestCode == 543) {
            // A custom background image was picked.
            if (result != null) {
                // A result without CUSTOM_IMAGE_ID stores -1 here and stops. A null result leaves
                // the earlier value, which the log below then prints.
                activeSessionId = result.getLongExtra("CUSTOM_IMAGE_ID", -1L);
                if (activeSessionId != -1L) {
                    EditingSessionPanel featurePanel = getCurrentPanel();
                    // The image is applied only when the background panel is the current feature
                    // panel; otherwise only the id is kept.
                    if (featurePanel instanceof BackgroundPanel) {
                        // busy2 is true when there is no connection.
                        busy2 = !NetworkUtils.isConnected();
                        // First the picked photo is saved as the custom background, then the panel
                        // reloads its list, and the custom item is chosen and applied when both
                        // succeed; errors are only logged.
                        xt.a_2 subscription = xt.a_2.D(() -> saveCustomBackground(activeSessionId))
                                .R(io.reactivex.schedulers.Schedulers.io())
                                .e(((BackgroundPanel) featurePanel).createPreviewObservable())
                                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

                        // Registered through addDisposable so the chain is tied to this activity.
                        addDisposable(subscription.P(
                                () -> BackgroundPanel.selectBackgroundByGuidStatic((BackgroundPanel) featurePanel, "Background_custom_image", true),
                                error -> Log.e("EditViewActivity", "custom background could not be applied", error)
                        ));
                    }
                }
            }
            Log.d("EditViewActivity", "custom background imageId: " + activeSessionId);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            // Core settings start initialising on the kernel scheduler before anything else, even
            // when the module wait below fails.
            xt.a_2 subscription = xt.a_2.D(() -> initCoreSettings())
                    .R(KernelControl.getInstance().getScheduler());

            addDisposable(subscription
                    .P(eu.RxHandlers.NO_ACTION, rxutil.ErrorHandler.DEFAULT)
            );
        }

        // If the native module cannot be waited for, the activity is marked destroyed.
        // super.onCreate must still run, as Android requires, before returning.
        destroyed = !SplashActivity.waitForVenusModule(this);
        if (destroyed) {
            super.onCreate((Bundle) null);
            return;
        }

        Log.i("EditViewActivity", "onCreate instance=" + System.identityHashCode(this), new NotAnError());
        // Preferences load before super.onCreate, so anything that super triggers already sees
        // them.
        initPreferences();

        // Null is passed, so saved fragment state is not restored by super; savedInstanceState is
        // still handed to the permission flow below.
        super.onCreate((Bundle) null);
        // No core thread and one maximum thread with an unbounded queue, so tasks run one at a time
        // in order and the thread ends whenever it has no work. DiscardPolicy only takes effect once
        // the pool is shut down, since the queue never fills.
        executor = new LifecycleAwareExecutor(0,
                1,
                0L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder().setNameFormat("EDIT_VIEW_EXECUTOR").setPriority(10).build(),
                new ThreadPoolExecutor.DiscardPolicy(),
                getSupportFragmentManager());

        // Order matters: theme before layout, layout before the pipeline and bindViews, which look
        // up views from it.
        applySmallScreenTheme();
        setEditLayout();
        initPipeline();
        bindViews();
        com.bumptech.glide.Glide.with(this);

        // When startup init is suspended, any pending action is cancelled before the permission
        // flow is queued.
        if (SplashActivity.shouldSuspendInit()) {
            cancelPendingAction();
        }

        runWhenReady(ready -> requestPhotoPickerPermission(savedInstanceState));
        new EditViewHelper(this);

        if (PackageUtils.isPlayStoreBuild()) {
            subscribeAnimationEvents();
        }

        // The static flag is set before loading starts, so only the first activity instance loads
        // the libraries, even if the load is still running.
        if (!LibraryLoader.isInitialized()) {
            LibraryLoader.setInitialized(true);
            LibraryLoader.load().doAfterTerminate(() -> setSoLoadingFlag())
                    .subscribe(eu.RxHandlers.ignore(), EditViewActivity::logLibraryLoadError);
            // The startup tasks run only when no image session is open.
            if (!hasImageSession()) {
                StartupTasks.INSTANCE.run(null);
            }
        }

        finishSetup();

        Log.d("EditViewActivity", "onCreate end");
        loadFreeTrialModes();
        {
            // Config, purchase and NFT state refresh in the background; each subscription is
            // registered with the activity and errors go to the default handler.
            addDisposable(ConfigSync.sync()
                    .P(eu.RxHandlers.NO_ACTION, rxutil.ErrorHandler.DEFAULT));
            addDisposable(PurchaseSync.sync()
                    .P(eu.RxHandlers.NO_ACTION, rxutil.ErrorHandler.DEFAULT));
            addDisposable(NftUtils.refresh(true)
                    .P(eu.RxHandlers.NO_ACTION, rxutil.ErrorHandler.DEFAULT));
        }
        {
            // The cache warmer is started and then flushed at once.
            CacheWarmer.Companion warmer = CacheWarmer.Companion;
            warmer.start();
            warmer.flush();
        }
        ContentAwareFill.getInstance().preload();
        PremiumFeatureFreeTrialUtils.init();
        RemovalFeature.init();
    }

    @Override
    public void onDestroy() {
        // A destroyed instance built nothing, so only the super call is needed.
        if (destroyed) {
            super.onDestroy();
            return;
        }

        Log.i("EditViewActivity", "onDestroy instance=" + System.identityHashCode(this), new NotAnError());
        if (editCanvas != null) {
            editCanvas.release();
        }

        releaseViews();
        releaseMakeupResources();

        {
            Globals g = Globals.getInstance();
            Globals.ActivityType t = Globals.ActivityType.EditView;
            // The global slot is cleared only if it still points at this instance, so a newer edit
            // activity that already registered keeps its entry.
            if (g.getActivity(t) == this) {
                Globals.getInstance().setActivity(t, null);
            }

            if (adController != null) {
                adController.removeListener(this);
            }
        }
        {
            // Pending downloads are cancelled before the queue shuts down, and only then is this
            // activity's queue removed from the registry.
            DownloadQueue manager = DownloadManagers.get(this);
            manager.cancelPending();
            manager.shutdown();
        }
        {
            DownloadManagers.remove(this);
        }
        if (fineTuneToolBar != null) {
            // Pairs with the addListener call in bindViews.
            fineTuneToolBar.removeListener(this);
        }

        WinkyLuxHelper.release();
        super.onDestroy();
    }

    /*
     * Activity hosting the photo makeup editor: it builds an EditCanvas for the image id held by the
     * StatusManager singleton, registers for StatusManager's image, status, panel, mode and face
     * events, and drives editing through the Android lifecycle. Every lifecycle override checks the
     * destroyed flag first and, when it is set, only forwards to the superclass. Editing starts from
     * onResume, or from onTopResumedActivityChanged on API level 29, and only when storage permission
     * is granted and the splash screen is not running. Collection, template and SKU intents each show
     * a progress handle, register an asynchronous chain through addDisposable, and end in a ready or
     * onLoadError callback. Camera origin and the back-to-camera flag live in StatusManager and are
     * carried across recreation through the saved-state bundle.
     */
    private static final String TAG = "EditViewActivity";
    public boolean isNoFace;
    public boolean beginInitialization;
    public boolean refreshRequested;
    /**
     * When true, onResume takes a pending download template and opens its feature.
     */
    public boolean useDownloadTemplate;
    public boolean isAnimationRoomShown;

    /**
     * Creates the canvas for the current StatusManager image id with default render params. It
     * must run before onResume, which calls editCanvas.resume() without a null check unless
     * destroyed is set.
     */
    public void initPipeline() {
        final GLImageView.RenderParams params = new GLImageView.RenderParams();
        final long imageId = StatusManager.getInstance().getImageId();
        editCanvas = new EditCanvas(this, params, imageId);
        editCanvas.initialize(4);
    }

    /**
     * A no-op unless the current feature panel is a HairDyePanel; a null panel also fails the
     * instanceof test.
     */
    public void selectHairDyeTab(HairDyePanel.TabCategory tab) {
        EditingSessionPanel panel = getCurrentPanel();
        if (panel instanceof HairDyePanel) {
            ((HairDyePanel)panel).selectTab(tab);
        }
    }

    /**
     * The request flag is always set, but the makeup is refreshed right away only when the current
     * session's effect collection is empty.
     */
    public void refreshIfNeeded() {
        refreshRequested = true;
        if (util.CollectionUtils.isEmpty(StatusManager.getInstance().getMakeupSession().getCurrent().getEffects())) {
            refreshEditView(true, false);
        }
    }

    /**
     * The parameter hides the beautyMode field, so the field is not updated here. The call is
     * dropped without notice until aiEntryPanel has been assigned.
     */
    public void applyBeautyMode(final BeautyMode beautyMode, final BeautyAttributes.Attributes attributes) {

        if (aiEntryPanel == null) {
            return;
        }
        aiEntryPanel.apply(beautyMode, attributes);
    }

    /**
     * Returns without doing anything if there is no viewer. forceReload plus useCache=false make
     * the current-view buffer rebuild rather than come from cache. Only the low-resolution path
     * attaches the session and hides the color picker; the high-resolution path loads with no
     * session set on the options.
     */
    public void showImageInView(ImageSession imageSession, boolean isLoadHighResolution) {
        final GLImageView viewer = getPanZoomViewer();
        if (viewer == null)
            return;

        final ImageLoader.LoadOptions options = new ImageLoader.LoadOptions();
        options.forceReload = true;
        final ViewEngine.TaskOptions viewOption = new ViewEngine.TaskOptions(ViewEngine.TaskRole.ROLE_SV_VIEWER);
        options.taskOptions = viewOption;
        viewOption.useCache = false;
        if (!isLoadHighResolution) {
            options.setImageSession(imageSession);
            setColorPickerShown(false);
        }
        viewer.loadBuffer(ImageLoader.BufferName.curView, options);
    }

    /**
     * LIP_PLUMPER unlocks one mode and WRINKLE_REMOVAL unlocks three; any other feature leaves the
     * list unchanged.
     */
    public final void unlockFreeTrialFeature(PremiumFeatureFreeTrialUtils.FreeTrialFeature feature) {
        if (feature == PremiumFeatureFreeTrialUtils.FreeTrialFeature.LIP_PLUMPER) {
            freeTrialModes.add(BeautyMode.LIP_WRINKLE);
        } else if (feature == PremiumFeatureFreeTrialUtils.FreeTrialFeature.WRINKLE_REMOVAL) {
            freeTrialModes.add(BeautyMode.FOREHEAD_LINES);
            freeTrialModes.add(BeautyMode.EYE_WRINKLES);
            freeTrialModes.add(BeautyMode.NASOLABIAL_FOLDS);
        }
    }

    /**
     * Checks run in a fixed priority and the first match wins. For example, a state where both
     * TEETH_WHITENER and SMILE are usable yields "photoedit_teeth_whitener_panel". Returns null
     * when nothing matches.
     */
    public String resolvePanelName(MakeupState makeupStateManager) {
        // The look check reads the global MakeupStateManager.getCurrent(), not the argument, and
        // takes precedence over every other branch.
        if (makeupLooksToolbar != null && isLookState(MakeupStateManager.getCurrent())) {
            return makeupLooksToolbar.getPanelName();
        }
        if (makeupStateManager.isLipArt()) { // Lip Art
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PromoSource.getLipArtPanelId(getPanelType() == MakeupMenuBottomToolbar.PanelType.LIP_ART);
        }
        if (canUsePremiumFeature(makeupStateManager, BeautyMode.TEETH_WHITENER)) {
            return "photoedit_teeth_whitener_panel";
        }
        if (canUsePremiumFeature(makeupStateManager, BeautyMode.SMILE)) {
            return "photoedit_smile";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.CONCEALER)) {
            return "photoedit_concealer_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.HAIR_DYE)) {
            // If the pattern type matches none of the three cases, control leaves the else-if
            // chain and the method returns null, so the background-mode check is never reached for
            // this state.
            YMKPrimitiveData.HairDyePatternType type = makeupStateManager.getHairDyeSetting().getPatternType();
            getPanelType();
            if (type == YMKPrimitiveData.HairDyePatternType.ONE_COLOR_OMBRE) {
                return "photoedit_haircolor_ombre_panel";
            } else if (type == YMKPrimitiveData.HairDyePatternType.UPPER_LOWER
                    || type == YMKPrimitiveData.HairDyePatternType.TWO_COLOR_PIGMENT) {
                return "photoedit_haircolor_two_panel";
            } else if (type == YMKPrimitiveData.HairDyePatternType.FULL_COLORS) {
                return "photoedit_haircolor_full_panel";
            }
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.FACE_RESHAPE)) {
            return "photoedit_face_shaper_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.NOSE_SIZE)) {
            return "photoedit_nose_enhance_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.EYE_SIZE)) {
            return "photoedit_eye_tuner_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.LIP_SIZE)) {
            return "photoedit_lip_reshape_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.DARK_CIRCLE_REMOVAL)) {
            return "photoedit_dark_circle_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.REDNESS_REMOVAL)) {
            return "photoedit_redness_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.UNEVEN_SKINTONE)) {
            return "photoedit_uneven_skintone_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.PORE_REMOVAL)) {
            return "photoedit_pores_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.LIP_STICK)) {
            return "photoedit_lipcolor_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.BLEMISH_REMOVAL)) {
            return "photoedit_blemish_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.EYE_BAG_REMOVAL)) {
            return "photoedit_eyebag_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.SHINE_REMOVAL)) {
            return "photoedit_shine_removal_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.EYE_BROW_SHAPE)) {
            return "photoedit_brow_reshape_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.EYE_LASHES)) {
            return "photoedit_eyelash_panel";
        } else if (makeupStateManager.isBackgroundMode()) {
            return makeupStateManager.isBackgroundPopup() ?
                    "photoedit_background_photo_popup" : "photoedit_background_photo_panel";
        }
        return null;
    }

    /**
     * The name aside, the theme changes only for wide screens: consultation mode must be on and
     * smallestScreenWidthDp at least 1080. A 600 dp device keeps its current theme. setTheme
     * affects only views inflated after the call.
     */
    public final void applySmallScreenTheme() {
        Configuration config = getResources().getConfiguration();
        int smallestScreenWidthDp = config.smallestScreenWidthDp;
        Log.debug(TAG, "smallestScreenWidthDp: " + smallestScreenWidthDp);
        boolean shouldUseConsultation1080Theme = QuickLaunchPreferenceHelper.ConsultationMode.isEnabled() && config.smallestScreenWidthDp >= 1080;
        if (shouldUseConsultation1080Theme) {
            setTheme(R.style.AppTheme_Consultation1080);
        }
    }

    /**
     * super.onNewIntent runs exactly once on both paths. The intent is then passed to
     * PermissionHint together with two callbacks, dispatchIntent and handleNewIntent, and
     * PermissionHint's outcome decides which of them handles it.
     */
    @Override
    public void onNewIntent(final Intent newIntent) {
        if (destroyed) {
            super.onNewIntent(newIntent);
            return;
        }
        super.onNewIntent(newIntent);
        Log.debug(TAG, "onNewIntent intent=" + newIntent + ", bundle=" + newIntent.getExtras());

        permissionHint.checkPrimaryPermissions(this, PermissionHint.Type.PHOTO_PICKER, storagePermissions, Collections.emptyList(), () -> dispatchIntent(newIntent), () -> handleNewIntent(newIntent));
    }

    /**
     * Editing is paused and consultation turned off before super.onPause, while the activity is
     * still in the resumed state.
     */
    @Override
    public void onPause() {
        if (destroyed) {
            super.onPause();
            return;
        }
        pauseEditing();
        updateConsultation(false);
        super.onPause();
    }

    /**
     * Restores state only when the current image id fails both validity checks, so an image
     * already loaded in this process is never replaced by the bundle's copy.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (destroyed) {
            super.onRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(bundle);
        long imageId = StatusManager.getInstance().getImageId();
        // Restore the saved image only when no valid image is loaded yet
        if (!PhotoIds.isValid(imageId) && !ViewEngine.ImageIds.isValid(imageId)) {
            // -1L serves as "absent": a missing key leaves the StatusManager image id untouched,
            // while the two camera flags below are still restored, defaulting to false.
            long savedImageId = bundle.getLong("StatusManager:image.id", -1L);
            if (savedImageId != -1L) {
                StatusManager.getInstance().setImageId(savedImageId, sessionId);
            }
            boolean fromCamera = bundle.getBoolean("IS_FROM_CAMERA", false);
            Log.debug(TAG, "onRestoreInstanceState setIntentFromCamera to " + fromCamera);
            StatusManager.getInstance().setIntentFromCamera(fromCamera);
            boolean showBackToCamera = bundle.getBoolean("IS_SHOW_BACK_TO_CAMERA", false);
            StatusManager.getInstance().setShowBackToCamera(showBackToCamera);
        }
    }

    /**
     * editCanvas.resume runs before super.onResume. The editing-start condition excludes SDK 29,
     * which uses onTopResumedActivityChanged instead, so a given API level starts editing from
     * only one of the two callbacks.
     */
    @Override
    public void onResume() {
        if (destroyed) {
            super.onResume();
            return;
        }
        editCanvas.resume();
        super.onResume();
        resumeEditing();
        ResumeHooks.run();
        if (Build.VERSION.SDK_INT != 29 && !SplashActivity.isRunning() && PermissionUtils.hasPermissions(this, storagePermissions)
                && (!compositeDisposable.isRunning() || MemoryDumper.INSTANCE.isEnabled())) {
            initEditing();
            startLoading();
        }
        updateConsultation(true);
        // With the default GONE (8) this hides the panel; only VISIBLE (0) shows it.
        updateZoomPanel(panelVisibility == 0);
        if (useDownloadTemplate) {
            // takeUseTemplate may return null, in which case nothing is opened and the flag stays
            // as it is.
            DownloadUseUtils.UseTemplate template = DownloadUseUtils.takeUseTemplate(this);
            if (template != null) {
                openFeature(template.makeupMode, template.beautyMode, ItemSubType.NONE);
            }
        }
        Log.debug(TAG, "onResume end");
        ConsultationManager.INSTANCE.refresh();
    }

    /**
     * IS_SHOW_BACK_TO_CAMERA and IS_FROM_CAMERA are the keys onRestoreInstanceState reads back
     * into StatusManager; the remaining flags record editor state at save time.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (destroyed) {
            super.onSaveInstanceState(bundle);
            return;
        }
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("IS_SHOW_BACK_TO_CAMERA", StatusManager.getInstance().isShowBackToCamera());
        bundle.putBoolean("IS_NO_FACE", isNoFace);
        bundle.putBoolean("IS_FROM_CAMERA", StatusManager.getInstance().isIntentFromCamera());
        bundle.putBoolean("IS_EFFECT_FLATTENED", isEffectFlattened());
        bundle.putBoolean("HairCamMode", isHairCamMode());
        bundle.putBoolean("BEGIN_INITIALIZATION", beginInitialization);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.debug(TAG, "onStart end");
    }

    // On Android 10 the editing is started once the activity becomes the top resumed one
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumed) {
        // Unlike the other overrides, this method has no destroyed check. It can fire again
        // whenever the activity regains top-resumed state, so repeated starts are held back only
        // by the compositeDisposable and memory dumper test.
        if (isTopResumed && Build.VERSION.SDK_INT == 29 && !SplashActivity.isRunning() && PermissionUtils.hasPermissions(this, storagePermissions)
                && (!compositeDisposable.isRunning() || MemoryDumper.INSTANCE.isEnabled())) {
            initEditing();
            startLoading();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.debug(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        Log.debug(TAG, "onWindowFocusChanged end");
    }

    /**
     * The TRY_MAKEUP_COLLECTION extra is parsed as a Uri whose guid, LkGuid and DlUrl query
     * parameters choose the path. For example, "?LkGuid=a&DlUrl=b" with no guid takes the look
     * path, while "?guid=x" takes the purchase path.
     */
    public final void handleCollectionIntent(Intent intent, boolean fromNewIntent) {
        if (intent.getExtras() == null) {
            return;
        }
        ProgressHandle progress = showProgress();
        Uri uri = Uri.parse(intent.getStringExtra("TRY_MAKEUP_COLLECTION"));
        String guid = uri.getQueryParameter("guid");
        String lookGuid = uri.getQueryParameter("LkGuid");
        String downloadUrl = uri.getQueryParameter("DlUrl");
        if (util.StringUtils2.isEmpty(guid)) {
            // The look path needs both LkGuid and DlUrl. Without them, the progress handle is
            // closed here, because no subscription will be created to close it.
            if (util.StringUtils2.isEmpty(lookGuid) || util.StringUtils2.isEmpty(downloadUrl)) {
                progress.close();
                return;
            }
            // The look is queried and prepared before applyDownloadedTemplate; guid is empty on this path but
            // is still passed through, and progress::close is part of the chain.
            addDisposable(PanelDataCenter.getLookData(lookGuid).concatMapSingle(look -> prepareLook(lookGuid, downloadUrl, look)).firstOrError()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(progress::close)
                    .subscribe(result -> applyDownloadedTemplate(lookGuid, guid, fromNewIntent, result), e -> showErrorDialog(e)));
        } else {
            // An empty LkGuid becomes null for the purchase check, but fetchTemplateGuid still
            // receives the raw value.
            String lookGuidOrNull = !util.StringUtils2.isEmpty(lookGuid) ? lookGuid : null;
            addDisposable(PurchaseChecker.isPurchased(guid, lookGuidOrNull)
                    .flatMap(purchased -> fetchTemplateGuid(lookGuid, guid, purchased)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(progress::close)
                    .subscribe(result -> launchLooksTemplate(guid, fromNewIntent, (String) result), e -> showErrorDialog((Throwable) e)));
        }
    }

    /**
     * Does nothing when there are no extras; missing values default to "".
     */
    public final void handleTemplateIntent(Intent intent, boolean fromNewIntent) {
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The lowercase key wins. If "guid" is absent or empty, the value is read from "Guid", so
        // extras {Guid: "abc"} give guid "abc".
        String guid = extras.getString(TextUtils.isEmpty(extras.getString("guid", "")) ? "Guid" : "guid", "");
        String downloadUrl = extras.getString("downloadurl", "");
        String version = extras.getString("version", "");
        ProgressHandle progress = showProgress();
        if (prefs.LookPrefs.hasTemplateExtra(intent) && !TextUtils.isEmpty(guid)) {
            prefs.LookPrefs.saveTemplateGuid(guid);
        }
        // Editing state is reset before isNftIntent is evaluated; the flag tells an NFT template
        // from a look.
        resetEditingState();
        boolean reload = isNftIntent();
        // getLookCategoryCompletable and prepareTemplate receive the same flag and share one
        // subscription; launchTemplateEdit gets that flag and the guid once both have run.
        addDisposable(xt.a_2.G(getLookCategoryCompletable(reload), prepareTemplate(guid, downloadUrl, version, reload)).R(io.reactivex.schedulers.Schedulers.io()).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).r(progress::close)
                .P(() -> launchTemplateEdit(reload, guid, fromNewIntent), e -> showErrorDialog(e)));
    }

    /**
     * Both SkuType and SkuGuid must be non-empty. Otherwise nothing happens: no reset and no
     * progress handle. Item and subitem guids are optional and default to "".
     */
    public final void handleSkuIntent(Intent intent, boolean fromNewIntent) {
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String skuType = extras.getString("SkuType", "");
        String skuGuid = extras.getString("SkuGuid", "");
        if (!skuType.isEmpty() && !skuGuid.isEmpty()) {
            resetEditingState();
            ProgressHandle progress = showProgress();
            String itemGuid = extras.getString("SkuItemGuid", "");
            String subitemGuid = extras.getString("SkuSubitemGuid", "");
            // The SKU is fetched by guid and converted to metadata, which launchSkuTryItOn then
            // receives together with the type, item guids and the fromNewIntent flag.
            addDisposable(SkuManager.getInstance().getSku(skuGuid).map(sku -> unwrapSkuMetadata(sku)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(progress::close)
                    .subscribe(metadata -> launchSkuTryItOn(skuType, itemGuid, subitemGuid, skuGuid, fromNewIntent, metadata), e -> showErrorDialog(e)));
        }
    }

    /**
     * Ignored after destruction; otherwise the ad controller reloads for the next ad.
     */
    @Override
    public void onAdFinished() {
        if (destroyed) {
            return;
        }
        adController.reload();
    }

    /**
     * Clears the saving-page, save and result-page event state so each editing entry starts fresh,
     * taking its source from the launching intent.
     */
    public final void resetSavingEvents() {
        YMKSavingPageEvent.reset();

        final Intent intent = getIntent();

        final boolean shouldLogSavingPage = false;
        YMKSavingPageEvent.setShouldLog(shouldLogSavingPage);

        YMKSavingPageEvent.Source.setFromIntent(intent);

        String sourceClassName = intent.getStringExtra("SourceClassName");
        // The result-page source becomes DEEP_LINK only when the intent's SourceClassName equals
        // the saving-page Source class name exactly; a missing extra does not match.
        if (YMKSavingPageEvent.Source.class.getName().equals(sourceClassName)) {
            YMKResultPageEvent.setSource(YMKResultPageEvent.Source.DEEP_LINK);
        }

        YMKSavingPageEvent.setHasSaved(false);
        YMKSavingPageEvent.setHasShared(false);
        YMKSaveEvent.setChangeFlag(false);
        // Apply-event data is kept when the source is LIVE_CAM, so that attribution survives into
        // this editor; every other source is cleared.
        if(YMKApplyBaseEvent.getSource() != YMKApplyBaseEvent.Source.LIVE_CAM) {
            YMKApplyBaseEvent.clear();
        }
        YMKClickFeatureRoomPromotionButtonEvent.setPage(YMKClickFeatureRoomPromotionButtonEvent.Page.FEATURE_ROOM);
    }

    /**
     * Returns an already-cancelled future when there is no viewer. Both futures are taken from the
     * options object before viewer.loadBuffer is called with that same object.
     */
    public ListenableFuture<ImageBufferWrapper> getImageForHistory(ImageSession imageSession,
            boolean highResolution, boolean waitForBlend, Runnable onBlended) {
        GLImageView viewer = getPanZoomViewer();
        if (viewer == null) {
            return Futures.immediateCancelledFuture();
        }
        ImageLoader.LoadOptions options = buildImageLoadOptions(imageSession, highResolution, true);
        Log.info(TAG, "Get image from session for save history");
        ListenableFuture future = loadImageBuffer(imageSession, options, false);
        if (waitForBlend) {
            Log.info(TAG, "Wait until image blended then save history");
            // Futures.allAsList keeps results in input order, which puts the loaded image at index
            // 0. It fails the combined future if either the load or the blend wait fails.
            future = zq.TaskFuture.from(Futures.<Object>allAsList(future, options.awaitBlend(onBlended)))
                    .transform(new Function<List<Object>, ImageBufferWrapper>() {
                // The first result is the loaded image; the second only signals the blend
                @Override
                @NullableDecl
                public ImageBufferWrapper apply(@NullableDecl List<Object> list) {
                    return (ImageBufferWrapper) list.get(0);
                }
            });
        }
        viewer.loadBuffer(ImageLoader.BufferName.curView, options);
        return future;
    }

    /*
     * Runs the photo-editing screen. It receives status events through the listener interfaces, hands
     * a modified session's image buffer to the ViewEngine, and builds beautifier tasks from a
     * MakeupState. It also picks the panel id that reports which premium feature a state uses, turns
     * deep-link extras into a template on the activity's own intent, and detaches and clears
     * everything in releaseViews. Most methods share the executor, the current feature panel, the two
     * bottom toolbars and the mode maps. The static freeTrialModes list is filled by
     * loadFreeTrialModes and read by canUsePremiumFlow, so that loader has to run first for trials to
     * count.
     */
    public View fogOnly;

    /**
     * Pushes the current session's buffer to the ViewEngine, but only when the session is modified
     * and the engine is not already showing a buffer for that id. For example, an unmodified
     * session or one already on display does nothing. A panel that implements AsyncBufferPanel
     * delivers the buffer itself. Otherwise a BufferRefreshTask copies it on the executor.
     */
    public final void prepareImageBuffer() {
        long sessionId = StatusManager.getInstance().getCurrentImageId();
        SessionManager rec = StatusManager.getInstance().getSessionManager(sessionId);
        boolean isDeliveringBuffer = ViewEngine.getInstance().isShowingBuffer(sessionId);

        boolean modified = rec.isModified();
        if (!isDeliveringBuffer && modified) {
            // Hand the session's current buffer to the ViewEngine, either through the panel or on the executor
            ListenableFuture future;
            FeaturePanel featurePanel = this.getCurrentPanel();
            if (featurePanel instanceof AsyncBufferPanel) {
                future = ((AsyncBufferPanel) featurePanel).setImageBufferAsync();
            } else {
                SessionState state = rec.getCurrentState();
                // The task is created with the result true, so the future completes with true once
                // run() returns. It is started on the executor rather than the calling main
                // thread.
                future = ListenableFutureTask.create(new BufferRefreshTask(state), true);
                executor.execute((ListenableFutureTask) future);
            }

            // The holder is opened after the work is scheduled. It stays open until the future
            // finishes, and onFinish then closes it on the main thread. The callback is wrapped
            // with this activity's lifecycle before it is registered.
            final CloseableHolder closeableHolder = this.createCloseable();
            zq.Futures2.addCallback(future,
                    ActivityUtils.bind(ActivityUtils.lifecycleOf(this), new async.AsyncCallback<Object>() {
                        @Override
                        public void onFinish() {
                            closeableHolder.close();
                        }
                    }), CallingThread.MAIN);
        }
    }

    /**
     * Returns true only when nothing has been purchased, IAP is enabled, the store is not the
     * China store, and the state uses premium content. Premium use means the state is already
     * unlocked or uses at least one free-trial mode. For example, with freeTrialModes = [SMILE]
     * and a state that uses SMILE, the loop sets the flag and stops. A purchased app still returns
     * false.
     */
    public boolean canUsePremiumFlow(MakeupState makeupState) {
        boolean alreadyUnlock = isPremiumUnlocked(makeupState);
        if (!alreadyUnlock) {
            // An empty list leaves the result to isPremiumUnlocked alone.
            for (BeautyMode m : freeTrialModes) {
                if (canUsePremiumFeature(makeupState, m)) {
                    alreadyUnlock = true;
                    break;
                }
            }
        }
        return !IAPInfo.getInstance().isPurchased() && PackageUtils.isIapEnabled()
                && !StoreProvider.CURRENT.isChina()
                && alreadyUnlock;
    }

    /**
     * Turns the deep-link extras of the given intent into a UseTemplate. It stores the template on
     * the activity's own intent (getIntent()), not on the one passed in. A null intent, missing
     * extras or an empty Type leaves the activity's intent unchanged.
     */
    public final void prepareDownloadedTemplate(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            Log.d("EditViewActivity", "prepareType return");
            return;
        }

        BaseBundle bundle = intent.getExtras();
        final String type = bundle.getString("Type", "");
        if (!TextUtil.isEmpty(type)) {
            // The BeautyMode and the MakeupMode both come from the same Type string. The sub type
            // is then looked up within that BeautyMode.
            BeautyMode mode = BeautyMode.valueOfDeepLinkType(type);
            MakeupMode makeupMode = MakeupModeHelper.fromDeepLinkType(type);
            ItemSubType ist = ItemSubType.of(mode, bundle.getString("subType", ""));
            // Missing guids default to empty strings and are passed to the builder as they are.
            String patternId = bundle.getString("PatternGuid", "");
            String paletteId = bundle.getString("PaletteGuid", "");
            final DownloadUseUtils.UseTemplate.Builder builder = new DownloadUseUtils.UseTemplate.Builder();
            builder.setPatternGuid(patternId).setPaletteGuid(paletteId).setMakeupMode(makeupMode);
            builder.setBeautyMode(mode);
            builder.setItemSubType(ist);
            DownloadUseUtils.UseTemplate useTemplate = builder.build();
            getIntent().putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", useTemplate);
        }
    }

    /**
     * Opens the makeup panel for the requested mode, and does nothing until both toolbars exist.
     * When either toolbar is animating, the open is deferred to that toolbar's animation-done
     * callback. The looks toolbar is checked first, so if closing the looks leaves it animating,
     * the open waits for that animation.
     */
    public void applyMakeupMode(final MakeupMode makeupMode, final BeautyMode mode, final ItemSubType itemSubType) {
        if (makeupLooksToolbar == null || makeupMenuToolbar == null) {
            return;
        }
        // Looks are closed only for a real mode. UNDEFINED keeps them open.
        if (isLooksModeActive() && mode != BeautyMode.UNDEFINED) {
            makeupLooksToolbar.closeLooks();
        }
        if (!makeupMenuToolbar.isAnimating() && !makeupLooksToolbar.isAnimating()) {
            makeupMenuToolbar.openMakeupPanel(makeupMode, mode, itemSubType);
        } else if (makeupLooksToolbar.isAnimating()) {
            makeupLooksToolbar.addOnAnimationDoneListener(new BottomPanel.OnAnimationDoneListener() {
                @Override
                public void onComplete() {
                    // The listener removes itself before opening the panel, so it fires only once
                    // even if the toolbar animates again.
                    makeupLooksToolbar.removeOnAnimationDoneListener(this);
                    makeupMenuToolbar.openMakeupPanel(makeupMode, mode, itemSubType);
                }
            });
        } else {
            makeupMenuToolbar.addOnAnimationDoneListener(new BottomPanel.OnAnimationDoneListener() {
                @Override
                public void onComplete() {
                    makeupMenuToolbar.removeOnAnimationDoneListener(this);
                    makeupMenuToolbar.openMakeupPanel(makeupMode, mode, itemSubType);
                }
            });
        }
    }

    /**
     * Records the pattern's enabled flag under its guid only for complete data: a non-null
     * setting, a non-empty guid and exactly two colors. A setting with one or three colors is
     * ignored.
     */
    public void applyPatternFromData(final MakeupState.PatternSetting data) {
        if (data == null || TextUtils.isEmpty(data.getGuid()) || CollectionUtil.isEmpty(data.getColors()) || data.getColors().size() != 2) {
            return;
        }
        putFeatureFlag(data.getGuid(), data.isEnabled());
    }

    @Override
    public void onFileNotFound() {
        // After destruction the event is dropped. Otherwise the activity stops receiving status
        // events before it shows the file-not-found message.
        if (!destroyed) {
            StatusManager.getInstance().unregister(this);
            showErrorMessage(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.Message_Dialog_File_Not_Found);
        }
    }

    public void updateColorIfReady() {
        // The compare button tint is applied only once the canvas reports ready. Before that the
        // call does nothing.
        if (editCanvas.isReady()) {
            applyIconTint(getCompareButtonColor());
        }
    }

    /**
     * Looks up the switch for a mode, and treats a missing entry as false. LIP_WRINKLE has no
     * switch of its own and reads LIP_PLUMPER. For example, with {LIP_PLUMPER: true}, asking about
     * LIP_WRINKLE returns true even though its own key is absent.
     */
    public boolean isModeEnabled(final BeautyMode mode) {
        Boolean enabled = beautyModeEnabled.get(mode);
        // Lip wrinkle shares the lip plumper switch
        if (mode == BeautyMode.LIP_PLUMPER || mode == BeautyMode.LIP_WRINKLE) {
            enabled = beautyModeEnabled.get(BeautyMode.LIP_PLUMPER);
        }
        return enabled != null && enabled;
    }

    /**
     * Maps the preview style type string to a hair-dye tab. Any type other than the two listed
     * leaves the tab as it is.
     */
    public final void selectHairDyeTab() {
        String type = editController.getPreviewStyle().type;
        switch (type) {
            case "HairDye2Color_Ball":
                selectHairDyeTab(HairDyePanel.TabCategory.TWO_COLORS);
                break;
            case "HairDyeOmbre":
                selectHairDyeTab(HairDyePanel.TabCategory.OMBRE);
                break;
        }
    }

    /**
     * Uses the given source when the snapshot has a loaded original or edits, and passes forExport
     * on to it. A null snapshot, or one with neither, loads the current image's buffer by id on
     * the executor. forExport is not used on that path.
     */
    public final ListenableFuture<ImageBufferWrapper> loadImageBuffer(final SessionSnapshot origSessionState,
                                                                      final ImageLoader.BufferSource sourceInfo,
                                                                      final boolean forExport) {
        if (origSessionState != null && (origSessionState.originalInfo.isLoaded() || origSessionState.currentInfo.hasEdits())) {
            return sourceInfo.loadBuffer(forExport);
        }
        // Otherwise load the buffer of the current image on the executor
        final long sessionId = StatusManager.getInstance().getCurrentImageId();
        ListenableFutureTask<ImageBufferWrapper> task = ListenableFutureTask.create(() -> loadImageBufferForId(sessionId));
        executor.execute(task);
        return task;
    }

    /**
     * Missing extra reads as false.
     */
    public boolean isEffectFlattened() {
        return getIntent().getBooleanExtra("IS_EFFECT_FLATTENED", false);
    }

    /**
     * Initializes the helper and then subscribes to its state stream. Each state goes to
     * handleAnimatedState and each error to logAnimatedError. The returned subscription is not
     * kept.
     */
    @SuppressLint("CheckResult")
    public final void subscribeAnimationEvents() {
        AnimatedHelper.initialize();
        AnimatedHelper.observeState().subscribe(state -> handleAnimatedState(state), e -> logAnimatedError(e));
    }

    /** The animation room shows while an animation is applied, and steps aside (keeping its place) otherwise. */
    public void handleAnimatedState(AnimatedHelper.State state) {
        setViewVisibility(R.id.animationRoomLayout, state.isApplied() ? View.VISIBLE : View.INVISIBLE);
    }

    public static void logAnimatedError(Throwable error) {
        Log.e("EditViewActivity", "animation state", error);
    }

    public void setZoomEnabled(boolean enable) {
        // When there is no pan-zoom viewer, setZoomEnabled does nothing.
        GLImageView v = getPanZoomViewer();
        if (v != null) {
            v.setZoomEnabled(enable);
        }
    }

    public void sendPayloadPreview(IAPStruct.PayloadPreviewInfo payloadPreview) {
        PreviewPanel fragment = editController;
        // Without an edit controller the preview info is dropped.
        if (fragment != null) {
            fragment.showPayloadPreview(payloadPreview);
        }
    }

    public boolean isToolbarVisible() {
        // Returns false while the fine-tune toolbar does not exist.
        return fineTuneToolBar != null && fineTuneToolBar.isVisible();
    }

    @RequiresPermission
    public void restartEditing() {
        // The image state is reset before the image is reloaded.
        resetImageState();
        reloadImage();
    }

    public void setPanEnabled(boolean enable) {
        // When there is no pan-zoom viewer, setPanEnabled does nothing.
        GLImageView v = getPanZoomViewer();
        if (v != null) {
            v.setPanEnabled(enable);
        }
    }

    /**
     * Builds and runs a beautifier request, and returns an already-cancelled future when there is
     * no feature panel or the activity is no longer alive. The panel's UI style is written into
     * the given state and committed before the alive check, so that happens even when the result
     * is a cancelled future.
     */
    public ListenableFuture<BeautifierTaskInfo> createBeautifierTask(MakeupState makeupState,
                                                                     boolean prepared) {
        FeaturePanel panel = getCurrentPanel();
        if (panel == null) {
            return Futures.immediateCancelledFuture();
        }

        panel.applyUiStyleTo(makeupState);
        panel.commitUiStyle();

        if (utils.ActivityUtils.isAlive(this)) {
            // Render, makeup and face data are always requested. A prepared request adds reuse and
            // caching on top.
            BeautifierTaskInfo.Builder infoBuilder = BeautifierTaskInfo.builder()
                    .enableRender()
                    .enableMakeup()
                    .enableFaceData();
            if (prepared) {
                infoBuilder
                        .enableReuse()
                        .updateCache();
            }
            BeautifierTaskInfo info = infoBuilder.build();
            // The request is given a new MakeupState built from the argument, not the argument
            // itself.
            return runBeautifierTask(new Stylist.StyleRequest.StyleRequestBuilder(new MakeupState(makeupState), info).build());
        }
        return Futures.immediateCancelledFuture();
    }

    /**
     * Returns the id of the first premium feature the state uses, in this fixed priority order, or
     * null if it uses none. Lip art comes first and ignores premium checks. For example, a state
     * using both teeth whitener and smile yields "photoedit_teeth_whitener". Several later entries
     * also require their feature switch or gate to be on.
     */
    public String resolvePanelId(MakeupState makeupState) {
        if (makeupState.hasLipArt()) {
            // The icon panel id is used only while the menu toolbar shows the LIP_ART panel.
            if (makeupMenuToolbar.getPanelType() == MakeupMenuBottomToolbar.PanelType.LIP_ART) {
                return "photoedit_lipart_icon_panel";
            } else {
                return "photoedit_lipart_panel";
            }
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.TEETH_WHITENER)) {
            return "photoedit_teeth_whitener";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.SMILE)) {
            return "photoedit_smile";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.CONCEALER)) {
            return "photoedit_concealer_panel";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.DARK_CIRCLE_REMOVAL)) {
            return "photoedit_dark_circle_panel";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.REDNESS_REMOVAL)) {
            return "photoedit_redness_panel";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.UNEVEN_SKINTONE)) {
            return "photoedit_uneven_skintone_panel";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.PORE_REMOVAL)) {
            return "photoedit_pores_panel";
        }

        // When hair dye matches, the rest of the else-if chain is skipped. A pattern type other
        // than the three listed then falls through to null, without checking any later feature.
        if (canUsePremiumFeature(makeupState, BeautyMode.HAIR_DYE)) {
            YMKPrimitiveData.HairDyePatternType dtype = makeupState.getHairDyeSetting().getPatternType();
            if (dtype == YMKPrimitiveData.HairDyePatternType.ONE_COLOR_OMBRE) {
                return "photoedit_haircolor_ombre_panel";
            } else if (dtype == YMKPrimitiveData.HairDyePatternType.UPPER_LOWER
                    || dtype == YMKPrimitiveData.HairDyePatternType.TWO_COLOR_PIGMENT) {
                return "photoedit_haircolor_two_panel";
            } else if (dtype == YMKPrimitiveData.HairDyePatternType.FULL_COLORS) {
                return "photoedit_haircolor_full_panel";
            }
        } else if (canUsePremiumFeature(makeupState, BeautyMode.FACE_RESHAPE)) {
            return "photoedit_face_reshaper_panel";
        } else if (canUsePremiumFeature(makeupState, BeautyMode.NOSE_SIZE)) {
            return "photoedit_nose_enhance_panel";
        } else if (canUsePremiumFeature(makeupState, BeautyMode.EYE_SIZE)) {
            return "photoedit_eye_tuner_panel";
        } else if (canUsePremiumFeature(makeupState, BeautyMode.LIP_SIZE)) {
            return "photoedit_lip_reshape_panel";
        } else if (makeupState.hasEffect()) {
            return "photoedit_effect_panel";
        } else if (makeupState.hasBackground()) {
            return makeupState.isBackgroundPhoto() ? "photoedit_background_photo_panel" : "photoedit_background_panel";
        } else if (SkinFeatures.isSupported() && canUsePremiumFeature(makeupState, BeautyMode.BLEMISH_REMOVAL)) {
            return "photoedit_blemish_panel";
        } else if (FeatureFlags.isEnabled() && canUsePremiumFeature(makeupState, BeautyMode.LIP_STICK)) {
            return "photoedit_lipcolor_panel";
        } else if (SkinFeatures.isSupported() && canUsePremiumFeature(makeupState, BeautyMode.EYE_BAG_REMOVAL)) {
            return "photoedit_eyebag_panel";
        } else if (FeatureFlags.isEnabled() && canUsePremiumFeature(makeupState, BeautyMode.SHINE_REMOVAL)) {
            return "photoedit_shine_removal_panel";
        } else if (LipPlumperGate.canOfferTrial() && canUsePremiumFeature(makeupState, BeautyMode.LIP_PLUMPER)) {
            return "photoedit_lip_plumper_panel";
        } else if (WrinkleHelper.isEligible() && canUsePremiumFeature(makeupState, BeautyMode.WRINKLE_REMOVAL)) {
            return "photoedit_wrinkle_panel";
        } else if (canUsePremiumFeature(makeupState, BeautyMode.EYE_BROW_SHAPE)) {
            return "photoedit_brow_reshape_panel";
        } else if (EyelashFeature.isEnabled() && canUsePremiumFeature(makeupState, BeautyMode.EYE_LASHES)) {
            return "photoedit_eyelash_panel";
        }
        return null;
    }

    public void addStateListener(ImageStateListener listener) {
        // The check and the add happen under the activity's monitor. contains uses equals, so an
        // equal listener is not added twice.
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Rebuilds the shared trial list in the order of the enum values. Each available feature is
     * unlocked before its mode is recorded.
     */
    public final void loadFreeTrialModes() {
        freeTrialModes.clear();
        for (PremiumFeatureFreeTrialUtils.FreeTrialFeature feature : PremiumFeatureFreeTrialUtils.FreeTrialFeature.values()) {
            if (PremiumFeatureFreeTrialUtils.isTrialAvailable(feature)) {
                unlockFreeTrialFeature(feature);
                freeTrialModes.add(feature.getBeautyMode());
            }
        }
    }

    public final void resetLooksToolbar() {
        // A null looks toolbar is skipped.
        MakeupLooksBottomToolbar toolbar = makeupLooksToolbar;
        if (toolbar != null) {
            toolbar.refreshLooks();
        }
    }

    /**
     * Removes the stored face-contour state. If the face contour panel is the current feature
     * panel, its own contour state is reset too.
     */
    public final void removeFaceContourState() {
        beautyModeStates.remove(BeautyMode.FACE_CONTOUR);
        if (getCurrentPanel() instanceof FaceContourPanel) {
            ((FaceContourPanel) getCurrentPanel()).resetContourState();
        }
    }

    public final boolean isHairCamMode() {
        // Missing extra reads as false.
        return getIntent().getBooleanExtra("HairCamMode", false);
    }

    /**
     * Detaches touch and click listeners, resets visibility fields, clears collections and
     * controllers, and resets shared caches. It also clears the current template guid, deletes
     * temporary background history files and starts a copy-link reset.
     */
    public final void releaseViews() {
        onPreviewCleared();
        if (beautyImageView != null) {
            // The toolbar controller is released only when the beauty image view exists. Without
            // that view the controller is left alone.
            if (toolbarController != null) {
                removeToolbarFragment();
            }
            beautyImageView.setOnTouchListener(null);
        }

        if (contentView2 != null) {
            contentView2.setOnClickListener(null);
        }

        if (undoButton != null) {
            undoButton.setOnTouchListener(null);
        }

        if (redoButton != null) {
            redoButton.setOnTouchListener(null);
        }

        if (fogOnly != null) {
            fogOnly.setOnTouchListener(null);
        }

        // Puts these fields back to View.INVISIBLE, the same value they start with.
        leftPanelVisibility = View.INVISIBLE;
        cachedX = View.INVISIBLE;
        cachedZ = View.INVISIBLE;
        adapterHolder.release();
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
        if (!callbacks.isEmpty()) {
            callbacks.clear();
        }
        openDialogs.clear();
        setPanelCallback(null);
        WatermarkToolbar.WatermarkCache.clear();
        faceChangeController.reset();
        fineTunePageController.reset();
        TemplateStore.setCurrentGuid("");
        BackgroundPanel.cleanTempHistoryFiles2();
        // The reset subscription is tracked through addDisposable. Its result is ignored, and
        // errors go to ErrorHandler.DEFAULT.
        addDisposable(CopyLinkUtil.INSTANCE.reset()
                .subscribe(functional.Callbacks.emptyConsumer(), ErrorHandler.DEFAULT));
    }

    /**
     * Like canUsePremiumFlow it requires no purchase and a store other than China. Unlike it, it
     * skips the IAP-enabled check and the free-trial loop, and it also counts lip art, effects,
     * backgrounds and hasFreeTrialReshape.
     */
    public boolean shouldShowUpsell() {
        return !IAPInfo.getInstance().isPurchased() && !StoreProvider.CURRENT.isChina()
                && (isPremiumUnlocked(MakeupStateManager.currentState())
                || MakeupStateManager.currentState().hasLipArt()
                || MakeupStateManager.currentState().hasEffect()
                || MakeupStateManager.currentState().hasBackground()
                || hasFreeTrialReshape());
    }

    public final void subscribeTopToolbarEvents() {
        // self is captured so the lambda passes each top-toolbar event to this activity. The
        // subscription is tracked through addDisposable.
        final EditViewActivity self = this;
        addDisposable(TopToolBar.observeEvents()
                .subscribe(event -> self.handleTopToolbarEvent(event), ErrorHandler.DEFAULT));
    }

    /**
     * Sends the user elsewhere when the screen cannot work, and returns true when it did or the
     * session is invalid. A camera launch without a buffer goes straight to the launcher. An
     * invalid session first restarts this activity once with IS_RESTART=true. A second failure, or
     * a current image id of -1, goes to the launcher. For example, a failure at image id 5
     * restarts; failing again opens the launcher.
     */
    public boolean recoverIfStateInvalid() {
        if (comesFromCameraWithoutBuffer()) {
            Log.e("EditViewActivity", "goSomewhereIfWrong(), comeFromCameraWithoutBuffer() is true", new Throwable());
            exitToLauncher();
            return true;
        }
        final boolean validSessionId = MakeupStateManager.hasValidSession();
        // When the activity is no longer alive, nothing is started, but the method still returns
        // true for the invalid session.
        if (!validSessionId &&
                utils.ActivityUtils.isAlive(this)) {
            Log.e("EditViewActivity",
                    "goSomewhereIfWrong(), image id: " + MakeupStateManager.statusManager.getCurrentImageId(),
                    new Throwable());
            final boolean alreadyRestarted = getIntent().getBooleanExtra("IS_RESTART", false)
                    || (MakeupStateManager.statusManager.getCurrentImageId() == -1L);
            final Intent intent = alreadyRestarted ?
                    new Intent(this, LauncherActivity.class) :
                    new Intent(this, EditViewActivity.class).putExtras(getIntent()).putExtra("IS_RESTART", true);
            finish();
            startActivity(intent);
        }
        return !validSessionId;
    }

    public final boolean isHairCamTab() {
        return getIntent().getBooleanExtra("HairCamTab", false);
    }

    /**
     * Runs only when a live makeup result image exists. The canvas drops that image before it is
     * released, so the canvas no longer points at it.
     */
    public final void releaseMakeupResources() {
        if (LiveMakeupCtrl.getMakeupResultImage() != null) {
            editCanvas.setResultImage(null);
            Log.d("FABRIC_CANT_DRAW_TAG", "[EditViewActivity releaseMakeupResultImage] - call LiveMakeupCtrl.releaseMakeupResultImage()");
            LiveMakeupCtrl.releaseMakeupResultImage();
        }
    }

    /*
     * Hosts the makeup editing screen: it listens for face, layer, tool, mode and session status
     * changes from StatusManager, takes ad callbacks, and keeps the screen's shared state in public
     * fields such as flags, panel visibilities, listener lists and running futures. Most static
     * methods take the activity as an argument and only read or write one of those fields, or forward
     * to one instance method, so code holding a reference can reach its state. Other helpers turn
     * ListenableFutures into reactive sources through RxBridge with CallingThread.ANY, log failures
     * under the "EditViewActivity" tag, or decide whether a makeup state may be used.
     */
    /**
     * Static like forceReload and written only through setManualAdjust, so a value set by one
     * screen is still there for the next.
     */
    public static boolean manualAdjust;
    /**
     * Holds a single permission and is passed to permissionHint.request by
     * requestStoragePermission; ImmutableList rejects any attempt to change it.
     */
    public static final List<String> STORAGE_PERMISSIONS = ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE");
    /**
     * Reported by isResultSaved; nothing in this class writes it.
     */
    public boolean resultSaved;
    public boolean imageLoaded;
    public io.reactivex.subjects.Subject<Object> eventStream;
    public StateTracker stateTracker;
    public boolean editingStarted;
    /**
     * Written through setPanelLockedOf, which returns the value it assigned so the call can sit
     * inside an expression.
     */
    public boolean panelLocked;
    public boolean stateRestored;
    public int rightPanelVisibility = View.INVISIBLE;
    public int topPanelVisibility = View.INVISIBLE;
    public int bottomPanelVisibility = View.INVISIBLE;
    public int centerPanelVisibility = View.INVISIBLE;
    /**
     * An immutable enum set of six modes, WIG plus the five in the array; Sets.immutableEnumSet
     * takes a first element and then the rest, and the result rejects any change.
     */
    public final Set<BeautyMode> accessoryModes = Sets.immutableEnumSet(BeautyMode.WIG,
            new BeautyMode[]{BeautyMode.EYE_WEAR, BeautyMode.EARRINGS, BeautyMode.HAIR_BAND, BeautyMode.NECKLACE,
            BeautyMode.HAT});
    /**
     * Created once with a null argument and shared through getLoadingCallbackOf.
     */
    public final LoadingCallback loadingCallback = new LoadingCallback(null);
    /**
     * A mutable EnumSet that starts empty; isModeActive answers membership against it.
     */
    public final Set<BeautyMode> activeModes = EnumSet.noneOf(BeautyMode.class);

    /**
     * The enter and exit animations are set only when DeviceUtils reports animations enabled, so
     * on devices with animation disabled the fragment appears without a transition. The fragment
     * goes into animationRoomLayout under the tag "AnimatedEffectDialog", and the method always
     * returns true.
     */
    public boolean showAnimatedEffectDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!DeviceUtils.isAnimationDisabled()) {
            ft.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom);
        }
        ft.replace(R.id.animationRoomLayout, new AnimatedEffectFragment(), "AnimatedEffectDialog");
        ft.commitAllowingStateLoss();
        return true;
    }

    /**
     * instanceof is false for null and for any other panel type, so only an open LipstickPanel
     * gets the current CloudExportHelper export state; otherwise nothing happens.
     */
    public void refreshLipstickPanel() {
        EditingSessionPanel sessionPanel = getCurrentPanel();
        if (sessionPanel instanceof LipstickPanel) {
            ((LipstickPanel) sessionPanel).updatePreviewInfoByLipColorPattern(CloudExportHelper.lipColorValue());
        }
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void noopHook() {
    }

    /**
     * From here on, the static call* methods take the activity as their first argument and forward
     * unchanged to the instance method of the same name.
     */
    public static boolean callIsSaving(EditViewActivity activity) {
        return activity.savingInProgress;
    }

    public static void trackOneToOneIcon() {
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.ONE_TO_ONE_ICON).send();
    }

    public static boolean getBusyOf(EditViewActivity activity) {
        return activity.busy;
    }

    public static List getFaceChangeListenersOf(EditViewActivity activity) {
        return activity.faceChangeListeners;
    }

    public static FPSampleController getFpSampleControllerOf(EditViewActivity activity) {
        return activity.fpSampleController;
    }

    /**
     * The view argument is ignored, and a null runnable is skipped instead of throwing.
     */
    public static void runOnClick(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static MakeupLooksBottomToolbar getMakeupLooksToolbarOf(EditViewActivity activity) {
        return activity.makeupLooksToolbar;
    }

    public static boolean callIsLooksMode(EditViewActivity activity) {
        return activity.isLooksModeActive();
    }

    /**
     * The throwable goes to the error log under a fixed banner-initialization message; nothing is
     * rethrown.
     */
    public static void logBannerError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "initYCVBCrossPromotionBanner error", e);
    }

    public static void callShowTutorial(EditViewActivity activity) {
        activity.showTutorial();
    }

    /** The tutorial of the current beauty mode. */
    public void showTutorial() {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.TutorialHelper.open(this,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.TutorialHelper.getKey(StatusManager.getInstance().getBeautyMode()));
    }

    public static void callShowOverlay(EditViewActivity activity, Uri item) {
        activity.setOverlayPreview(item);
    }

    /**
     * The dialog argument is ignored; only the look's GUID is used, to select that look in
     * makeupLooksToolbar, which must already be set.
     */
    private void onLookDialogClosed(YMKPrimitiveData.Look look, DialogInterface dialog) {
        makeupLooksToolbar.selectLook(look.getGuid());
    }

    public static boolean setPanelLockedOf(EditViewActivity activity, boolean panelLocked) {
        activity.panelLocked = panelLocked;
        return panelLocked;
    }

    public static void callRefreshToolbar(EditViewActivity activity) {
        activity.refreshToolbars();
    }

    public static Runnable callCreatePendingAction(EditViewActivity activity) {
        return activity.pendingAction;
    }

    public static void callHideLoading(EditViewActivity activity) {
        activity.hideLoading();
    }

    /**
     * Setting alpha to 0 hides the view without changing its visibility or layout, so it keeps its
     * space and can still receive touches; showView reverses this with alpha 1.
     */
    public static void hideView(View view) {
        view.setAlpha(0.0F);
    }

    public static boolean callIsFaceReady(EditViewActivity activity) {
        return activity.isFaceReady();
    }

    public boolean isFaceReady() {
        return StatusManager.getInstance().isFaceDataReady();
    }

    public static Collection getImageStateListenersOf(EditViewActivity activity) {
        return activity.imageStateListeners;
    }

    /**
     * Forwards to importImage with the same uri and path, passing through any exception it raises.
     */
    public static SingleSource importImageSource(Uri uri, String path) throws Exception {
        return importImage(uri, path);
    }

    public static void showView(View view) {
        view.setAlpha(1.0F);
    }

    public static void callOnImageReady(EditViewActivity activity) {
        activity.onImageReady();
    }

    public static ArrayList getCompletionListenersOf(EditViewActivity activity) {
        return activity.completionListeners;
    }

    public static ListenableFuture callApplyMakeupState(EditViewActivity activity, MakeupState state) {
        return activity.applyMakeupState(state);
    }

    public static FaceSwitcherDialog setFaceSwitcherDialogOf(EditViewActivity activity, FaceSwitcherDialog dialog) {
        activity.faceSwitcherDialog = dialog;
        return dialog;
    }

    /**
     * The throwable is discarded; every decode failure shows the same decode-error dialog.
     */
    private void onDecodeFailed(Throwable e) throws Exception {
        showDecodeError();
    }

    /**
     * The clicked view is ignored; any click is recorded by YCVBCrossPromotionBannerHelper, which
     * then hides the banner for good.
     */
    public static void onBannerClicked(View view) {
        YCVBCrossPromotionBannerHelper.onBannerClicked();
    }

    public static int getCenterPanelVisibilityOf(EditViewActivity activity) {
        return activity.centerPanelVisibility;
    }

    public static void callDismissDialogs(EditViewActivity activity) {
        activity.dismissAllDialogs();
    }

    public static int getTopPanelVisibilityOf(EditViewActivity activity) {
        return activity.topPanelVisibility;
    }

    public static ListenableFuture callPrepareEdit(EditViewActivity activity) {
        return activity.prepareHairDyeFuture();
    }

    /**
     * The same Runnable fills both callback arguments, so whichever of the two PermissionHint
     * invokes, the same action follows. No additional permissions are asked for, since the second
     * list is empty.
     */
    private void requestStoragePermission(Runnable action) {
        permissionHint.checkPrimaryPermissions(this, PermissionHint.Type.PHOTO_PICKER, STORAGE_PERMISSIONS, Collections.emptyList(),
                action, action);
    }

    /**
     * Runs prepare on the shared VenusHelper instance; any exception it throws propagates to the
     * caller.
     */
    public static void prepareVenus() throws Exception {
        VenusHelper.getInstance().prepare();
    }

    /**
     * Gives the host a new blank View built from the supplied context.
     */
    public static void attachEmptyView(ViewHost host, Context context) {
        host.setView(new View(context));
    }

    public static int getRightPanelVisibilityOf(EditViewActivity activity) {
        return activity.rightPanelVisibility;
    }

    public static View getContentViewOf(EditViewActivity activity) {
        return activity.contentView;
    }

    /**
     * The canvas draws the hair dye mask only when its detection succeeded; a null result counts
     * as a failure.
     */
    private void onHairMaskResult(Boolean success) throws Exception {
        updateHairMask(success);
    }

    private void updateHairMask(Boolean success) {
        editCanvas.setHairDyeActive(Boolean.TRUE.equals(success));
    }

    public static int getLeftPanelVisibilityOf(EditViewActivity activity) {
        return activity.leftPanelVisibility;
    }

    public static View setContentViewOf(EditViewActivity activity, View view) {
        activity.contentView = view;
        return view;
    }

    /**
     * Copies the pan-zoom view's current viewer info into backgroundMaskView, so the mask follows
     * the same pan and zoom as the image.
     */
    private void updateBackgroundMaskViewer() throws Exception {
        backgroundMaskView.setViewerInfo(getPanZoomViewer().getViewerInfo());
    }

    public static MakeupMenuBottomToolbar getMakeupMenuToolbarOf(EditViewActivity activity) {
        return activity.makeupMenuToolbar;
    }

    public static FaceChangeController getFaceChangeControllerOf(EditViewActivity activity) {
        return activity.faceChangeController;
    }

    public static void logError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "", e);
    }

    /**
     * Does the same copy for concealerView so its overlay stays aligned with the zoomed image.
     */
    private void updateConcealerViewer() throws Exception {
        concealerView.setViewerInfo(getPanZoomViewer().getViewerInfo());
    }

    public static int getBottomPanelVisibilityOf(EditViewActivity activity) {
        return activity.bottomPanelVisibility;
    }

    public static StateTracker getStateTrackerOf(EditViewActivity activity) {
        return activity.stateTracker;
    }

    public static PanelHolder getPanelHolderOf(EditViewActivity activity) {
        return activity.panelHolder;
    }

    public static ListenableFuture callCreateCompareBitmap() {
        return createCompareBitmap();
    }

    public static void callUpdateCompareView(EditViewActivity activity, boolean first, boolean second) {
        activity.refreshEditView(first, second);
    }

    public static void callUpdateUndoRedo(EditViewActivity activity) {
        activity.updateUndoRedo();
    }

    /** Undo, redo and compare follow the session's steps. */
    public void updateUndoRedo() {
        SessionManager session = StatusManager.getInstance().getSessionManager();
        updateButtonStates(Boolean.TRUE, session.canUndo(), session.canRedo(), session.canCompare());
    }

    /**
     * Calls initialize with null, the path taken when there is no saved state to restore.
     */
    private void initializeWithoutState() {
        initialize(null);
    }

    public static void callClearCache() {
        clearTempFiles();
    }

    public static LoadingCallback getLoadingCallbackOf(EditViewActivity activity) {
        return activity.loadingCallback;
    }

    /**
     * Returns true when exactly one of the two values is zero.
     */
    public static boolean isExactlyOneZero(int first, int second) {
        return (first == 0) != (second == 0);
    }

    public static void callResetEffects(EditViewActivity activity) {
        activity.resetFaceEffects();
    }

    public static void callTrackEvent(EditViewActivity activity, String first, String second) {
        activity.trackEvent(first, second);
    }

    public void trackEvent(String first, String second) {
        new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent(first, second).send();
    }

    /**
     * Clears the global LoadingState flag; it does not touch this activity's own loading views.
     */
    public static void finishLoading() throws Exception {
        LoadingState.setLoading(false);
    }

    public static boolean setAutoApplyOf(EditViewActivity activity, boolean autoApply) {
        activity.autoApply = autoApply;
        return autoApply;
    }

    public static boolean getLayoutReadyOf(EditViewActivity activity) {
        return activity.layoutReady;
    }

    /**
     * Logs the failure as a native-library load error at error level.
     */
    public static void logLibraryLoadError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "so load error!", e);
    }

    public static void callOnImageStateChanged(EditViewActivity activity, ImageStateInfo info, boolean flag) {
        activity.notifyImageStateChanged(info, flag);
    }

    public static void callRestoreState(EditViewActivity activity) {
        activity.restoreEditorState();
    }

    public static boolean getHasPendingSaveOf(EditViewActivity activity) {
        return activity.hasPendingSave;
    }

    public static Collection getPendingFuturesOf(EditViewActivity activity) {
        return activity.pendingFutures;
    }

    private void openEffectPage(String path) throws Exception {
        EffectLauncher.open(this);
    }

    public static void logHairDyeMaskSuccess(Boolean success) throws Exception {
        Log.d("EditViewActivity", "onDownloadComplete deepDetectHairDyeMask success: " + success);
    }

    public static void callOnAdControllerReady(EditViewActivity activity, AdController controller) {
        activity.showAdIfAllowed(controller);
    }

    public static boolean setHasPendingSaveOf(EditViewActivity activity, boolean hasPendingSave) {
        activity.hasPendingSave = hasPendingSave;
        return hasPendingSave;
    }

    public static ConcealerView getConcealerViewOf(EditViewActivity activity) {
        return activity.concealerView;
    }

    public static void logHairDyeMaskFailure(Throwable e) throws Exception {
        Log.e("EditViewActivity", "onDownloadComplete deepDetectHairDyeMask failed", e);
    }

    public static FaceDetectionSetup getFaceDetectionSetupOf(EditViewActivity activity) {
        return activity.faceDetectionSetup;
    }

    public static BackgroundMaskView getBackgroundMaskViewOf(EditViewActivity activity) {
        return activity.backgroundMaskView;
    }

    /**
     * The download result is ignored and the given path comes back unchanged; keepDownloadPath
     * below does exactly the same.
     */
    public static String keepPath(String path, com.pf.common.network.DownloadTask.Result result) throws Exception {
        return path;
    }

    /**
     * Hands the intent to handleIntent without inspecting it.
     */
    private void onIntentResult(Intent intent) {
        handleNewIntent(intent);
    }

    public static boolean getStateRestoredOf(EditViewActivity activity) {
        return activity.stateRestored;
    }

    public static void callShowDecodeError(EditViewActivity activity) {
        activity.showDecodeError();
    }

    public static boolean getFirstLaunchOf(EditViewActivity activity) {
        return activity.firstLaunch;
    }

    public static boolean setFirstLaunchOf(EditViewActivity activity, boolean firstLaunch) {
        activity.firstLaunch = firstLaunch;
        return firstLaunch;
    }

    public static void logCompareBitmapError(Throwable e) throws Exception {
        Log.w("EditViewActivity", "create compare bitmap failed", e);
    }

    public static io.reactivex.functions.Consumer callGetResultConsumer(EditViewActivity activity) {
        return activity.resultConsumer;
    }

    public static void callSetResultConsumer(EditViewActivity activity, io.reactivex.functions.Consumer consumer) {
        activity.resultConsumer = consumer;
    }

    /**
     * CallingThread.ANY is passed to RxBridge.fromFuture, so no delivery thread is fixed here for
     * the future's result.
     */
    public static SingleSource toSource(ListenableFuture future) throws Exception {
        return RxBridge.fromFuture(future, CallingThread.ANY);
    }

    public static void logCompareBitmapFailure(Throwable e) throws Exception {
        Log.w("EditViewActivity", "create compare bitmap failed", e);
    }

    public static void callClearSelection(EditViewActivity activity) {
        activity.clearPendingSelection();
    }

    public static Runnable getPendingActionOf(EditViewActivity activity) {
        return activity.pendingAction;
    }

    public static void callUpdateLayout(EditViewActivity activity) {
        activity.updateLayout();
    }

    /** The bars show as they were before a panel or fine-tune hid them. */
    public void updateLayout() {
        restorePanelState(false);
    }

    public static String keepDownloadPath(String path, com.pf.common.network.DownloadTask.Result result) throws Exception {
        return path;
    }

    public static PromoteNoticeDialog getPromoteNoticeDialogOf(EditViewActivity activity) {
        return activity.promoteNoticeDialog;
    }

    public static void callShowError(EditViewActivity activity, Throwable e) {
        activity.showErrorDialog(e);
    }

    public static PromoteNoticeDialog setPromoteNoticeDialogOf(EditViewActivity activity, PromoteNoticeDialog dialog) {
        activity.promoteNoticeDialog = dialog;
        return dialog;
    }

    /**
     * Writes the static field, so the change applies to every instance, including ones created
     * later.
     */
    public static void setForceReload(boolean forceReload) {
        EditViewActivity.forceReload = forceReload;
    }

    public static io.reactivex.subjects.Subject<Object> setEventStreamOf(EditViewActivity activity, io.reactivex.subjects.Subject<Object> stream) {
        activity.eventStream = stream;
        return stream;
    }

    public static void setManualAdjust(boolean adjust) {
        manualAdjust = adjust;
    }

    public static boolean getInitializedOf(EditViewActivity activity) {
        return activity.initialized;
    }

    public static TopToolBar getTopToolbarOf(EditViewActivity activity) {
        return activity.topToolbar;
    }

    public static boolean setDeepLinkPendingOf(EditViewActivity activity, boolean deepLinkPending) {
        activity.deepLinkPending = deepLinkPending;
        return deepLinkPending;
    }

    public static void callShowLoading(EditViewActivity activity) {
        activity.showLoading();
    }

    public static void logPromoteQueryError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "queryPromoteContent, error!", e);
    }

    public static void callClearStaticState() {
        resetFaceData();
    }

    /**
     * Completes the given future once the other one finishes, as long as this activity is alive.
     */
    private void completeWhenDone(SettableFuture result, ListenableFuture future) throws Exception {
        futures.Futures2.addCallback(future, ActivityUtils.bind(ActivityUtils.guard(this), new futures.AsyncCallback<Object>() {
            @Override
            public void onComplete() {
                result.set(null);
            }
        }));
    }

    /**
     * Delegates to IAPUtils.validatePremium, letting any exception it throws reach the caller.
     */
    public static void validatePremium(MakeupState state) throws Exception {
        IAPUtils.validatePremium(state);
    }

    public static ToolbarController getToolbarControllerOf(EditViewActivity activity) {
        return activity.toolbarController;
    }

    /**
     * Runs the beautifier with true as the second argument and wraps the returned future as a
     * source with CallingThread.ANY.
     */
    private SingleSource runBeautifierSource(MakeupState state) throws Exception {
        return RxBridge.fromFuture(createBeautifierTask(state, true), CallingThread.ANY);
    }

    public static void callRefreshUi(EditViewActivity activity) {
        activity.refreshPanels();
    }

    public static void logResetPremiumError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "Reset premium effect error!", e);
    }

    public static void callHandleAction(EditViewActivity activity, String action) {
        handlePromotionAction(activity, action);
    }

    /**
     * Saves the state through the edit center of the shared makeupstate.MakeupStateManager.
     */
    public static void saveMakeupState(MakeupState state) {
        makeupstate.MakeupStateManager.getInstance().getEditCenter().save(state);
    }

    public static void callUpdateFeatureButtons(EditViewActivity activity) {
        activity.updateAssetAvailability();
    }

    /**
     * Asks the shared ViewEngine for the buffer at scale 1.0 with a null third argument.
     */
    public static ImageBufferWrapper loadImageBuffer(long imageId) throws Exception {
        return ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
    }

    public static EditSession getEditSessionOf(EditViewActivity activity) {
        return activity.getEditSession();
    }

    /**
     * Builds a new File under the temp folder each call; the File constructor creates nothing on
     * disk, so the folder may not exist yet.
     */
    @NonNull
    public static File getCacheFolder() {
        return new File(TempFolderHelper.getTempFolder(), "EditViewCache");
    }

    /**
     * Forwards to IAPUtils.getPremiumStatus without caching the answer.
     */
    public static IAPUtils.PremiumStatus getPremiumStatus(MakeupState state) throws Exception {
        return IAPUtils.getPremiumStatus(state);
    }

    public static BaseFragmentActivity.LifecycleHandler getLifecycleHandlerOf(EditViewActivity activity) {
        return activity.lifecycleHandler;
    }

    public static void callSetCompareEnabled(EditViewActivity activity, boolean enabled) {
        if (activity.beautyImageView != null) {
            activity.beautyImageView.setEnabled(enabled);
        }
    }

    public static void logSubscriptionQuerySuccess() throws Exception {
        Log.d("EditViewActivity", "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync success.");
    }

    public static void logPremiumResetError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "reset premium effect error!", e);
    }

    public static Set getAccessoryModesOf(EditViewActivity activity) {
        return activity.accessoryModes;
    }

    public static void logSubscriptionQueryFailure(Throwable e) throws Exception {
        Log.e("EditViewActivity", "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync failed", e);
    }

    public static int getActiveFaceIndexOf(EditViewActivity activity) {
        return activity.activeFaceIndex;
    }

    public void openColorPicker(View view) {
        ColorPickerUnit.show(this);
    }

    /** The colour picker's close button: the open picker closes. */
    public void onColorPickerClose(View view) {
        ColorPickerUnit.close(this);
    }

    public static int setActiveFaceIndexOf(EditViewActivity activity, int index) {
        activity.activeFaceIndex = index;
        return index;
    }

    /**
     * Whether the state may be used: free, already owned, or covered by a subscription.
     */
    private Boolean canUseState(MakeupState state) throws Exception {
        return isFreeState(state) || !isTryItState(state) && IAPUtils.getPremiumStatus(state).isOwned || isSubscribed();
    }

    public boolean isEditingStarted() {
        return editingStarted;
    }

    /**
     * Removing a future that is not in the set changes nothing.
     */
    public void removePendingFuture(ListenableFuture<?> future) {
        pendingFutures.remove(future);
    }

    public boolean isResultSaved() {
        return resultSaved;
    }

    /**
     * INVISIBLE, not GONE, so hiding the preview keeps its place in the layout.
     */
    public final void setPreviewImageVisible(boolean visible) {
        previewImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public final void showDecodeError() {
        showErrorMessage(R.string.Message_Dialog_Decode_File_Failed);
    }

    /**
     * Always passes true as the second argument to applyState.
     */
    public xt.a_2 applyStateAsync(MakeupState state) {
        return applyState(state, true);
    }

    public boolean isModeActive(BeautyMode mode) {
        return activeModes.contains(mode);
    }

    /**
     * The field is read once into a local, so the null check and the visibility test use the same
     * view. INVISIBLE and GONE both count as not visible.
     */
    public boolean isBarrierVisible() {
        View view = barrierView;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * A missing "imageURL" extra comes back as null, and TextUtils.isEmpty treats null and ""
     * alike, so both give false.
     */
    public final boolean hasImageUrl() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("imageURL"));
    }

    /*
     * Runs the makeup editing screen. It holds the toolbars, preview image views, open dialogs,
     * pending futures and per-mode state that the editing panels share, and it passes status,
     * face-change and completion notifications to registered listeners on the UI thread. Feature
     * panels are swapped into featurePanelContainer through PanelTransaction, whose commit always runs
     * a preparation step before the wrapped fragment transaction commits. Panels extend
     * BaseEditFragment, which reaches this activity through getActivity and gates beautifier work
     * behind hang-up checks on both the fragment and the activity. When a check fails or the activity
     * is gone, it returns a cancelled future, an error result or an empty holder instead. Nested
     * Serializable types carry extras that describe downloaded content.
     */
    /**
     * Static, so this flag and the one below are shared by every instance and outlive any single
     * activity object.
     */
    public static boolean sLaunchFlag;
    public static boolean sResumeFlag;
    /**
     * Immutable single-entry list, so callers cannot add permissions to it.
     */
    public static final List<String> REQUIRED_PERMISSIONS = ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE");
    /**
     * Generated once when the class loads, so every instance in the same process reports the same
     * id until the process restarts.
     */
    public static final UUID INSTANCE_ID = UUID.randomUUID();
    /**
     * Static and mutable; getBeautyModes hands out this same list, so any caller's change is seen
     * by every instance.
     */
    public static final List<BeautyMode> BEAUTY_MODES = new ArrayList<>();
    public EditStateCallback editStateCallback;
    public boolean reloadRequested;
    public boolean faceChangeEnabled;
    public boolean samplePanelVisible;
    public EditSessionHolder sessionHolder;
    public boolean toolbarLocked;
    public TintableImageView compareIcon;
    public View actionButton;
    public ImageView basePreview;
    public ImageView sourcePreview;
    public ImageView resultPreview;
    public boolean hasLaunchExtras;
    public ImageView overlayPreview;
    public boolean stateMarked;
    public PreviewController previewController;
    public boolean exitRequested;
    /**
     * Starts at 4, which is View.INVISIBLE. The bars and the compare button therefore count as
     * hidden until a value is set.
     */
    public int topBarVisibility = 4;
    public int bottomBarVisibility = 4;
    /**
     * -1 means no entry time has been recorded yet; getEntryTime returns it unchanged.
     */
    public long entryTime = -1L;
    public io.reactivex.disposables.Disposable disposable = Disposables.empty();
    public final FineTunePageController fineTuneController = new FineTunePageController();
    public final View.OnClickListener looksClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The looks toolbar may not exist yet, so a click before it is created does nothing
            // instead of throwing.
            if (makeupLooksToolbar != null) {
                makeupLooksToolbar.toggleLooks();
            }
        }
    };
    public final View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
    /**
     * Undo and redo both delegate to the holder returned by getAdapterHolder, so history lives
     * there and not in this activity.
     */
    public final View.OnClickListener undoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            adapterHolder.undo();
        }
    };
    public final View.OnClickListener redoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            adapterHolder.redo();
        }
    };
    public final Map<BeautyMode, ModeState> modeStates = new EnumMap<>(BeautyMode.class);
    /**
     * ConcurrentHashMap rejects null keys and values. putFeatureFlag boxes a primitive, so the
     * value is never null, but a null key throws NullPointerException.
     */
    public final Map<String, Boolean> featureFlags = new ConcurrentHashMap<>();

    /**
     * Receives face-change text that notifyFaceChangeMessage delivers on the UI thread.
     */
    /**
     * Callback that receives a message string; instances are kept in faceChangeListeners through
     * addStringListener.
     */
    /**
     * Receives a single response string from a face-change operation.
     */
    public interface FaceChangeListener
    {
        void onMessage(String newMessage);
    }

    /**
     * Only one callback is held at a time; setEditStateCallback replaces any earlier one.
     */
    public interface EditStateCallback
    {
        void onEnter();

        void onExit();
    }

    /**
     * A missing loading controller reads as not showing, so this returns false before the
     * controller exists.
     */
    public final boolean isLoadingShowing()
    {
        LoadingController controller = loadingController;
        return controller != null && controller.isToolBarVisible();
    }

    public final boolean isStateApplicable(MakeupState makeup)
    {
        // Short-circuits: the premium check runs only for applied makeup. For example, applied but
        // premium-restricted makeup gives false, and makeup that is not applied gives false
        // without the check.
        return makeup.isApplied() && !isPremiumRestricted(makeup);
    }

    public void notifyComplete()
    {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so listeners always run on the main thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Iterate over a copy so listeners may unregister themselves.
                Iterator iterator = ((ArrayList) completionListeners.clone()).iterator();
                while (iterator.hasNext()) {
                    ((CompletionListener) iterator.next()).onComplete();
                }
            }
        });
    }

    public final boolean isStateMarked()
    {
        return stateMarked;
    }

    public void notifyFaceChangeMessage(String message)
    {
        // The message is captured by the Runnable, so listeners receive the value passed in even
        // when the block runs later.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                for (FaceChangeListener listener : (List<FaceChangeListener>) faceChangeListeners) {
                    listener.onMessage(message);
                }
            }
        });
    }

    public ListenableFuture<ImageStateInfo> updateImageState(boolean z2, ImageStateInfo.Params params, ColorDistanceUnit.ColorGroup group,
            boolean z3, ListenableFuture<ImageBufferWrapper> future)
    {
        // Convenience overload that forwards everything unchanged and adds false for the second
        // flag and RemoveType.NONE, so nothing is removed from the session.
        return saveImageState(z2, false, params, group, z3, future, SessionManager.RemoveType.NONE);
    }

    public final void notifyImageStateChanged(ImageStateInfo info, boolean changed)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Listeners come from getImageStateListeners and are called in the order that
                // collection iterates (a copy of it: a listener may remove itself).
                for (ImageStateListener listener : new ArrayList<>((Collection<ImageStateListener>) imageStateListeners)) {
                    listener.onImageStateChanged(info, changed);
                }
            }
        });
    }

    public boolean isOverlayVisible()
    {
        View view = overlayView;
        // 0 is View.VISIBLE. A missing overlay, or one that is INVISIBLE or GONE, reads as not
        // visible.
        return view != null && view.getVisibility() == 0;
    }

    public ListenableFuture<ImageStateInfo> updateImageState(boolean z2, ImageStateInfo.Params params, boolean z3,
            ListenableFuture<ImageBufferWrapper> future)
    {
        // Forwards with a null color group to the five-argument overload, which in turn adds the
        // default flag and RemoveType.NONE.
        return updateImageState(z2, params, null, z3, future);
    }

    public final boolean hasPanelType()
    {
        PanelFragment panel = editController;
        // TextUtils.isEmpty treats null as empty, so a panel whose type is null or "" counts as
        // having no type.
        return panel != null && !TextUtils.isEmpty(panel.getPanelInfo().type);
    }

    public EditSession getEditSession()
    {
        // Dereferences sessionHolder directly, so it must be assigned before any panel asks for
        // the session.
        return sessionHolder.getSession();
    }

    public final boolean isWatermarkVisible()
    {
        Fragment fragment = watermarkToolbar;
        return fragment != null && fragment.isVisible();
    }

    public void clearPendingSelection()
    {
        // Clears the selection kept in the Globals singleton, which affects every reader of that
        // shared state, not only this activity.
        Globals.getInstance().setPendingSelection(null);
    }

    public final void showNetworkNotAvailable()
    {
        showToast(R.string.network_not_available);
    }

    public void setActionButtonEnabled(boolean enabled)
    {
        // actionButton must already be bound to a view, or this throws NullPointerException.
        actionButton.setEnabled(enabled);
    }

    public void bindEditActions()
    {
        EditActionBinder.bind(this);
    }

    public void setFaceChangeEnabled(boolean enabled)
    {
        faceChangeEnabled = enabled;
    }

    public void setEditStateCallback(EditStateCallback callback)
    {
        editStateCallback = callback;
    }

    public void hideSamplePanel()
    {
        // Hides the panel without changing samplePanelVisible, so a later updateSamplePanel
        // restores the visibility recorded in that field.
        fpSampleController.hide();
    }

    public final void setResultPreview(Uri uri)
    {
        resultPreview.setImageURI(uri);
    }

    public void addPendingFuture(ListenableFuture<?> future)
    {
        pendingFutures.add(future);
    }

    /** As addPendingFuture: finish() cancels the future while it runs. */
    public void trackFuture(ListenableFuture<?> future)
    {
        addPendingFuture(future);
    }

    /** As removePendingFuture. */
    public void removeFuture(ListenableFuture<?> future)
    {
        removePendingFuture(future);
    }

    /** The user's look was saved as a favourite: the looks list shows it, and the favourite button plays its animation. */
    public void onFavoriteLookSaved()
    {
        if (makeupLooksToolbar != null) {
            makeupLooksToolbar.refreshLooks();
        }
        if (favoriteButtonGroup != null) {
            favoriteButtonGroup.playAddAnimation(FavoriteButtonGroup.EMPTY_CALLBACK);
        }
    }

    /** Scans the photo's faces; the single gives the image state once the scan ended. */
    public Single<ImageStateInfo> scanFaceAsync(@Nullable Object options)
    {
        return io.reactivex.Single.<ImageStateInfo>create(emitter -> {
            ImageStateListener listener = new ImageStateListener() {
                @Override
                public void onImageStateChanged(ImageStateInfo info, boolean changed) {
                    removeImageStateListener(this);
                    if (info != null) {
                        emitter.onSuccess(info);
                    } else {
                        emitter.onError(new IllegalStateException("the face scan gave no image state"));
                    }
                }
            };
            addStateListener(listener);
            scanFace();
        });
    }

    public MakeupMenuBottomToolbar.PanelType getPanelType()
    {
        MakeupMenuBottomToolbar toolbar = makeupMenuToolbar;
        // With no menu toolbar yet, this reports PanelType.NONE instead of null, so callers can
        // compare without a null check.
        return toolbar != null ? toolbar.getPanelType() : MakeupMenuBottomToolbar.PanelType.NONE;
    }

    public void addDialog(Dialog dialog)
    {
        // Only a weak reference is kept, so adding a dialog does not keep it in memory after it is
        // dismissed.
        openDialogs.add(new WeakReference<>(dialog));
    }

    public long getEntryTime()
    {
        return entryTime;
    }

    public final void setOverlayPreview(Uri uri)
    {
        overlayPreview.setImageURI(uri);
    }

    /**
     * The returned consumer ignores its value and marks the loading controller as dismissed only
     * when a view state holder exists. It fits stream callbacks of any element type.
     */
    public ValueConsumer<Object> createLoadingDismissAction()
    {
        return new ValueConsumer<Object>()
        {
            @Override
            public void accept(Object value) throws Exception
            {
                if (loadingController != null) {
                    loadingController.showToolBarSlideIn(false);
                }
            }
        };
    }

    @NonNull
    public FaceDetectionSetup getFaceDetectionSetup()
    {
        return faceDetectionSetup;
    }

    public final EditingSessionPanel getCurrentPanel()
    {
        // Returns null when the container is empty or holds a panel without a session (the skin
        // features' slider panels).
        Fragment panel = getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        return panel instanceof EditingSessionPanel ? (EditingSessionPanel) panel : null;
    }

    public void putModeState(BeautyMode mode, ModeState state)
    {
        // Replaces any state stored earlier for the same mode.
        modeStates.put(mode, state);
    }

    /**
     * Like the loading action, the consumer ignores its value and refreshes the menu only when the
     * menu toolbar exists.
     */
    public final ValueConsumer<Object> createMenuRefreshAction()
    {
        return new ValueConsumer<Object>()
        {
            @Override
            public void accept(Object value) throws Exception
            {
                if (makeupMenuToolbar != null) {
                    makeupMenuToolbar.refreshMenu();
                }
            }
        };
    }

    public void addAppliedMode(BeautyMode mode)
    {
        appliedModes.add(mode);
    }

    // The editor's start, loading and progress.

    /** The busy indicator that showLoading opened; hideLoading closes it. */
    @Nullable
    public CloseableHolder loadingHolder;

    /**
     * Sets the editor up and opens the photo (again from the saved state when there is one); a
     * photo picked from the library starts its session here, from its buffer.
     */
    public void initialize(@Nullable Bundle savedInstanceState)
    {
        initializeOnCreate();
        if (!MakeupStateManager.hasValidSession() && !isSendIntent() && !hasImageUrl()) {
            saveCurrentState();
        }
        initFromSavedState(savedInstanceState);
    }

    /** Asks for the photo library first; the editor starts once it may read the photos. */
    public void requestPhotoPickerPermission(@Nullable Bundle savedInstanceState)
    {
        requestStoragePermission(() -> initializeIfNeeded(savedInstanceState));
    }

    /** The last wiring of onCreate: the top toolbar's events and the undo and redo actions. */
    public void finishSetup()
    {
        subscribeTopToolbarEvents();
        bindEditActions();
    }

    /** Reads the editor's settings before anything shows: whether its tutorial was seen. */
    public void initPreferences()
    {
        tutorialShown = getPreferences(MODE_PRIVATE).getBoolean("tutorial_shown", false);
    }

    /** Readies the face engine (its stand-in has nothing to load). */
    public void initCoreSettings()
    {
        VenusHelper.getInstance().initialize(null);
    }

    /** A progress indicator over the editor, closed by its handle. */
    public ProgressHandle showProgress()
    {
        CloseableHolder holder = showBusyIndicator();
        return holder::close;
    }

    public void showLoading()
    {
        hideLoading();
        loadingHolder = showBusyIndicator();
    }

    /** A busy dialog over the editor while layers load; the caller closes it. */
    public loading.LoadingDialog showLoadingDialog()
    {
        loading.LoadingDialog dialog = new loading.LoadingDialog(this);
        dialog.show();
        return dialog;
    }

    public void hideLoading()
    {
        if (loadingHolder != null) {
            loadingHolder.close();
            loadingHolder = null;
        }
    }

    public CloseableHolder showLoadingIndicator()
    {
        return showBusyIndicator();
    }

    public CloseableHolder showBusyIndicatorDelayed(long delayMillis, int messageResId)
    {
        return showBusyIndicator(delayMillis, messageResId);
    }

    /** The photo starts loading: the editor shows it is busy until the photo shows. */
    public void startLoading()
    {
        loadingImage = true;
        showLoading();
    }

    /** The intent changed (a template or a product put on it): the editor handles it when asked to go on. */
    public void loadAndProcess(boolean proceed)
    {
        if (proceed) {
            handleNewIntent(getIntent());
        }
    }

    /** The photo loaded: editing begins, and the editor is no longer busy. */
    public void startEditing()
    {
        editingStarted = true;
        loadingImage = false;
        hideLoading();
    }

    public void resetEditingState()
    {
        editingStarted = false;
        isEditing = false;
    }

    /** The viewer shows the open photo again. */
    public void reloadImage()
    {
        GLImageView viewer = getPanZoomViewer();
        if (viewer != null) {
            viewer.refresh();
        }
    }

    /** Whether the photo shows as it was opened (compare), not as edited. */
    public boolean isOriginalShown()
    {
        return comparing;
    }

    /** Whether the photo came from the live makeup camera. */
    public boolean isLiveSource()
    {
        return StatusManager.getInstance().isFromLiveCam();
    }

    /** Whether the photo is a portrait shot of the app's camera (not a live one). */
    public boolean isPortraitSource()
    {
        return StatusManager.getInstance().isIntentFromCamera() && !isLiveSource()
                && getIntent().getBooleanExtra("IS_PORTRAIT", false);
    }

    /** Whether the camera's photo is scanned for faces again rather than trusting the camera's faces. */
    public boolean shouldScanCameraPhoto()
    {
        return getIntent().getBooleanExtra("FORCE_SCAN", false);
    }

    /** Whether the feature is applied on the photo. */
    public boolean isModeApplied(BeautyMode mode)
    {
        return appliedModes.contains(mode);
    }

    /** The features applied on the photo, in no set order. */
    public Set<BeautyMode> getSelectedModes()
    {
        return EnumSet.copyOf(appliedModes.isEmpty() ? EnumSet.noneOf(BeautyMode.class) : appliedModes);
    }

    /** Drops the action that waited for the editor to be ready. */
    public void cancelPendingAction()
    {
        pendingAction = Runnables.doNothing();
        hasPendingAction = false;
    }

    /** Keeps the dialog, so that the editor closes it when it is left. */
    public void trackDialog(Dialog dialog)
    {
        openDialogs.add(new java.lang.ref.WeakReference<>(dialog));
    }

    public void showToast(int messageResId)
    {
        android.widget.Toast.makeText(this, messageResId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** A change between shown and not shown animates; one between two hidden states does not. */
    public static boolean shouldAnimate(int targetVisibility, int visibility)
    {
        return (targetVisibility == View.VISIBLE) != (visibility == View.VISIBLE);
    }

    /** Shows or hides the view with a fade, from the visibility it had. */
    public void toggleViewWithAnimation(View view, int oldVisibility)
    {
        if (view == null || !shouldAnimate(view.getVisibility(), oldVisibility)) {
            return;
        }
        boolean show = view.getVisibility() == View.VISIBLE;
        view.setAlpha(show ? 0f : 1f);
        view.animate().alpha(show ? 1f : 0f).setDuration(200L).start();
    }

    /** Ends the subscription with the editor. */
    public void addDisposable(io.reactivex.disposables.Disposable subscription)
    {
        super.addDisposable(subscription);
    }

    /** Counts a free use of each premium feature that the state applies. */
    public void applyFreeTrialState(MakeupState state)
    {
        for (BeautyMode mode : appliedModes) {
            if (PremiumFeatureFreeTrialUtils.featureOf(mode) != null) {
                PremiumFeatureFreeTrialUtils.recordUsage(mode);
            }
        }
    }

    /**
     * Makes the state the photo's makeup and renders it: kept as a step of the photo's session
     * (as applyMakeupState) with recordHistory, else only drawn.
     */
    public xt.a_2 applyState(MakeupState state, boolean recordHistory)
    {
        if (recordHistory) {
            return xt.a_2.B(applyMakeupState(state));
        }
        StatusManager.getInstance().setMakeupState(state);
        return xt.a_2.B(Stylist.getInstance().applyStyle(
                new Stylist.StyleRequest.Builder(state, BeautifierTaskInfo.builder().withMakeup().build()).build()));
    }

    /** Whether the state uses no paid content. */
    public boolean isFreeState(MakeupState state)
    {
        return !hasPremiumFeature(state);
    }

    /** Whether the state is a product's try-on (the editor was opened from a product's try-it link). */
    public boolean isTryItState(MakeupState state)
    {
        return state != null && getIntent() != null && getIntent().getSerializableExtra("EXTRA_KEY_SKU_TRY_IT_URL") != null;
    }

    /** Whether the user has a running subscription. */
    public boolean isSubscribed()
    {
        return IAPInfo.getInstance().isSubscribed();
    }

    /** Whether the makeup uses paid content that the user does not own. */
    public boolean isPremiumRestricted(MakeupState makeup)
    {
        return hasPremiumFeature(makeup) && !IAPUtils.getPremiumStatus(makeup).isOwned;
    }

    /**
     * Makes the state the photo's makeup and renders it; done once it is saved as a step of the
     * photo's session (the undo, redo and compare buttons then follow it).
     */
    public ListenableFuture<Void> applyMakeupState(MakeupState state)
    {
        StatusManager.getInstance().setMakeupState(state);
        ListenableFuture<BeautifierTaskInfo> render = Stylist.getInstance().applyStyle(
                new Stylist.StyleRequest.Builder(state, BeautifierTaskInfo.builder().withHistory().build()).build());
        return Futures.transform(render, info -> {
            makeupstate.MakeupStateManager.getInstance().getEditCenter().save(state);
            // undo, redo and compare follow the new step
            runOnUiThread(() -> callUpdateUndoRedo(this));
            return null;
        }, com.google.common.util.concurrent.MoreExecutors.directExecutor());
    }

    /** A step of the session was taken (undo, redo): the panels that listen to the steps hear of it. */
    public void refreshAfterChange(ImageStateChangedEvent event)
    {
        adapterHolder.post(event);
    }

    /** The busy indicator that an undo or redo shows until its step is taken. */
    public CloseableHolder acquireLoadingHolder()
    {
        return showBusyIndicator();
    }

    /** The editor's bars take the state that a step comes back to (see panel.PanelState). */
    public void setEditPanel(PanelState state)
    {
        applyPanelState(state);
    }

    /** Shows each bar of the editor as the panel state asks. */
    public void applyPanelState(PanelState state)
    {
        if (topToolbar != null) {
            topToolbar.setBarVisibility(state.topToolbarVisibility);
        }
        if (bottomContainer != null) {
            bottomContainer.setVisibility(state.bottomToolbarVisibility);
        }
        if (compareContainer != null) {
            compareContainer.setVisibility(state.compareVisibility);
        }
        if (makeupMenuToolbar != null && makeupMenuToolbar.getView() != null) {
            makeupMenuToolbar.getView().setVisibility(state.menuVisibility);
        }
    }

    /** The look's makeup state, waited for on the worker thread that subscribes. */
    public static Single<MakeupState> awaitMakeupState(ListenableFuture<?> future) throws Exception
    {
        return Single.just((MakeupState) future.get());
    }

    /** Whether the editor takes no edits now: editing is switched off (an undo or a load runs) or the screen is locked. */
    public boolean isEditingLocked()
    {
        return !StatusManager.getInstance().isEditingEnabled() || uiLocked;
    }

    /**
     * Whether an edit may be applied now: the photo is loaded, nothing locks the editor and no save
     * runs, with the try-before-buy page (editController) that showLookInformation shows the offer on.
     */
    public boolean canApplyEdit()
    {
        return editingStarted && !isEditingLocked() && !savingInProgress && editController != null;
    }

    /** Runs the action when the dialog closes with its close button. */
    public void closeAndRun(@Nullable Runnable action, View view)
    {
        if (action != null) {
            action.run();
        }
    }

    public CloseableHolder createCloseable()
    {
        return showBusyIndicator();
    }

    /** Watches this editor so that results coming after it is gone are dropped (its panels share it). */
    private HangUpMonitor hangUpMonitor;

    public HangUpMonitor getHangUpMonitor()
    {
        if (hangUpMonitor == null) {
            hangUpMonitor = new HangUpMonitor(this);
        }
        return hangUpMonitor;
    }

    public CloseableHolder createTimedSession(long timeoutMillis, int messageResId)
    {
        return showBusyIndicator(timeoutMillis, messageResId);
    }

    /** Leaves compare: the photo shows as edited again. */
    /** The action runs on the main thread after the work at hand (posted, not run inline). */
    public void postAction(Runnable action)
    {
        UiThreads.post(action);
    }

    public void exitCompareMode()
    {
        compareMode = false;
        stopCompareFragment();
    }

    /**
     * Before a panel's fragment changes (the onBeforeCommit hook): a comparison that shows ends, so the new panel edits
     * the photo as it is, and the panel that is left hands its choice on (onApply), so it stays a step of the photo's session
     * (an overlay panel kept its own in openFeature).
     */
    public void prepareFragmentCommit()
    {
        if (compareMode) {
            exitCompareMode();
        }
        EditingSessionPanel open = getCurrentPanel();
        if (open != null && open.isAdded() && !(open instanceof PanelCallbacks)) {
            open.onApply();
        }
    }

    /** The built-in sample photo of the session; the user's own photo when it is none. */
    public SamplePhoto findSamplePhoto(long sessionId)
    {
        return sessionId < 0 && sessionId != -1L ? new SamplePhoto(sessionId) : SamplePhoto.USER_PHOTO;
    }

    @Nullable
    public panels.EditPanel getActivePanel()
    {
        EditingSessionPanel panel = getCurrentPanel();
        return panel instanceof panels.EditPanel ? (panels.EditPanel) panel : null;
    }

    @Nullable
    public panel.MakeupPanel getMakeupPanel()
    {
        EditingSessionPanel panel = getCurrentPanel();
        return panel instanceof panel.MakeupPanel ? (panel.MakeupPanel) panel : null;
    }

    /** The editor's busy indicator as a loading screen: busy while it shows, closed when the work is done. */
    public loading.LoadingIndicator getBusyIndicator()
    {
        return new BusyLoadingIndicator();
    }

    private final class BusyLoadingIndicator implements loading.LoadingIndicator
    {
        @Nullable
        private CloseableHolder holder;
        @Nullable
        private backpress.BackPressedListener backListener;

        @Override
        public void setBusy(boolean busy)
        {
            if (busy && holder == null) {
                holder = showBusyIndicator();
            } else if (!busy) {
                close();
            }
        }

        @Override
        public void setOnBackPressedListener(@Nullable backpress.BackPressedListener listener)
        {
            backListener = listener;
        }

        @Override
        public void close()
        {
            if (holder != null) {
                holder.close();
                holder = null;
            }
        }

        @Override
        public void setView(View view)
        {
            setContentView(view);
        }
    }

    /** The folder of the editor's temporary files. */
    public static File getEditViewCacheDir()
    {
        return new File(Globals.getAppContext().getCacheDir(), "editview");
    }

    /** The folder that photos handed over by other apps are copied to. */
    public static File getSandboxFolder()
    {
        return new File(Globals.getAppContext().getFilesDir(), "sandbox");
    }

    /** What the photo is loaded from: the handed-over link, or the library photo's id. */
    public Object getImageSource()
    {
        String url = getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            return Uri.parse(url);
        }
        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        return uri != null ? uri : android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StatusManager.getInstance().getCurrentImageId());
    }

    /** Where the photo came from: nothing open, the library, or the app's camera. */
    public static ImageSourceState getImageSourceState(long imageId)
    {
        if (imageId == -1L) {
            return ImageSourceState.NONE;
        }
        return StatusManager.getInstance().isIntentFromCamera() ? ImageSourceState.CAMERA : ImageSourceState.LIBRARY;
    }

    /** A save option (an image state builder) made into the photo's state now. */
    @Nullable
    public ImageStateInfo createImageStateInfo(boolean fineTune, ImageStateInfo.SaveOption saveOption)
    {
        long imageId = StatusManager.getInstance().getCurrentImageId();
        if (imageId == -1L) {
            return null;
        }
        ImageStateInfo.Builder builder = saveOption instanceof ImageStateInfo.Builder
                ? (ImageStateInfo.Builder) saveOption : ImageStateInfo.builder();
        return builder.sessionId(StatusManager.getInstance().getCurrentSessionId()).imageId(imageId).build();
    }

    /** The id of the photo's buffer: its photo and its size. */
    public static String createBufferId(long imageId, ImageBufferWrapper buffer)
    {
        return imageId + "_" + (buffer == null ? 0 : buffer.getWidth()) + "x" + (buffer == null ? 0 : buffer.getHeight());
    }

    /** The photo as opened, to show beside the edited one in compare. */
    public static ListenableFuture<Bitmap> createCompareBitmap()
    {
        ImageBufferWrapper buffer = ViewEngine.getInstance().getImageBuffer(StatusManager.getInstance().getCurrentImageId(), 1.0, null);
        return buffer == null ? Futures.immediateFailedFuture(new IllegalStateException("no photo open"))
                : Futures.immediateFuture(buffer.toBitmap());
    }

    /** The app's camera opened the editor without a photo to show. */
    public boolean comesFromCameraWithoutBuffer()
    {
        return StatusManager.getInstance().isIntentFromCamera()
                && ViewEngine.getInstance().getImageBuffer(StatusManager.getInstance().getCurrentImageId(), 1.0, null) == null;
    }

    /** Closes the popup menu of a look when it shows; whether it did. */
    public boolean dismissPopupIfShown()
    {
        if (presetMenuShown && presetArcMenu != null) {
            presetArcMenu.setVisibility(View.GONE);
            presetMenuShown = false;
            return true;
        }
        return false;
    }

    @Override
    public View.OnClickListener getResetClickListener()
    {
        return resetClickListener;
    }

    /** The applied look's extras become the editor's own (as a link's would). */
    @Override
    public void applyLookExtras(Bundle extras)
    {
        getIntent().putExtras(extras);
    }

    /** Opens the feature's panel in the panel container (a feature without a panel of its own opens none). */
    @Override
    public void openFeature(MakeupMode makeupMode, BeautyMode beautyMode, ItemSubType subType)
    {
        Fragment open = getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        // An overlay panel (the wig) applies and keeps its choice before the editor switches (applyBeforeSwitch); its save
        // needs the panel still added, so the chosen panel opens once the choice is kept.
        if (open instanceof PanelCallbacks && open.isAdded()) {
            Futures2.addCallback(((PanelCallbacks) open).applyBeforeSwitch(), new AsyncCallback<BeautifierTaskInfo>() {
                @Override
                public void onFinished() {
                    showFeature(beautyMode, subType);
                }
            }.asCallback(), CallingThread.MAIN);
            return;
        }
        showFeature(beautyMode, subType);
    }

    private void showFeature(BeautyMode beautyMode, ItemSubType subType)
    {
        // The editor and the panel still open hear the chosen feature first.
        onModeSelected(beautyMode);
        Fragment open = getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        if (open instanceof EditingSessionPanel) {
            ((EditingSessionPanel) open).onBeautyModeSelected(beautyMode);
        }
        Fragment panel = createFeaturePanel(beautyMode);
        if (panel == null) {
            Log.w("EditViewActivity", "no panel for " + beautyMode);
            return;
        }
        StatusManager.getInstance().setCurrentBeautyMode(beautyMode);
        StatusManager.getInstance().setCurrentItemSubType(subType);
        if (panel instanceof EditingSessionPanel) {
            newPanelTransaction((EditingSessionPanel) panel).commitAllowingStateLoss();
        } else {
            // The slider panels of the skin features are plain fragments: the same swap, without the panel's session.
            BaseFragmentTransaction transaction = new BaseFragmentTransaction();
            transaction.setCustomAnimations(R.animator.panel_fade_in, R.animator.panel_fade_out);
            transaction.replace(R.id.featurePanelContainer, panel, panel.getClass().getName());
            transaction.commitAllowingStateLoss();
        }
        if (callback != null) {
            callback.onPanelShown();
        }
    }

    /** The panel of each feature that has one. */
    @Nullable
    public static Fragment createFeaturePanel(BeautyMode beautyMode)
    {
        switch (beautyMode) {
            case LIP_STICK:
                return new LipstickPanel();
            case BLUSH:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.blush.BlushPanel();
            case EYE_BROW:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPanel();
            case EYE_LASHES:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes.EyelashesPanel();
            case EYE_LINES:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeliner.EyelinerPanel();
            case EYE_CONTACT:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyecolor.EyeColorPanel();
            case SKIN_TONER:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.foundation.FaceFoundationPanel();
            case WIG:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.wig.WigPanel();
            case BACKGROUND:
                return new app.background.BackgroundPanel();
            case EYE_WEAR:
            case EARRINGS:
            case HAIR_BAND:
            case NECKLACE:
            case HAT:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.accessory.AccessoryModePanel(beautyMode);
            case DARK_CIRCLE_REMOVAL:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.DarkCircleRemovalPanel();
            case REDNESS_REMOVAL:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.RednessRemovalPanel();
            case UNEVEN_SKINTONE:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.UnevenSkintonePanel();
            case SHINE_REMOVAL:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.ShineRemovalPanel();
            case PORE_REMOVAL:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.PoreRemovalPanel();
            case EYE_BAG_REMOVAL:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.EyeBagRemovalPanel();
            case CONCEALER:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.ConcealerPanel();
            case TEETH_WHITENER:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.TeethWhitenerPanel();
            case LIP_ART: {
                LipstickPanel lipArt = new LipstickPanel();
                lipArt.setArguments(LipstickPanel.createLipArtIconArguments());
                return lipArt;
            }
            case EYE_SHADOW:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel();
            case FACE_CONTOUR:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPanel();
            case HAIR_DYE:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePanel();
            case EYE_SIZE:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.EyeEnlargerPanel();
            case LIP_SIZE:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.LipReshapePanel();
            case LIP_PLUMPER:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.LipPlumperPanel();
            case EYE_BROW_SHAPE:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.BrowReshapePanel();
            case CONTOUR_NOSE:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.ContourNosePanel();
            case BLEMISH_REMOVAL:
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.toggle.BlemishRemovalPanel();
            case SKIN_SMOOTHER:
                return new app.beauty.gates.SkinSmootherSliderPanel();
            case EYE_SPARKLE:
                return new app.beauty.gates.EyeSparkleSliderPanel();
            case SMILE:
                return new app.beauty.gates.SmileSliderPanel();
            default:
                return null;
        }
    }

    /** Enters the panel the editor was opened for (a template, a product's try-it link, or else the looks or the lipstick). */
    @Override
    public void enterPanel(MakeupMenuBottomToolbar toolbar)
    {
        SkuTemplateUtils.SkuTryItUrl url = (SkuTemplateUtils.SkuTryItUrl) getIntent().getSerializableExtra("EXTRA_KEY_SKU_TRY_IT_URL");
        ImageStateInfo info = StatusManager.getInstance().getImageStateInfo(StatusManager.getInstance().getCurrentImageId());
        addDisposable(DownloadUseUtils.queryUseTemplate(this).subscribe(
                new EnterPanelConsumer(toolbar, url, null, info, this, faceDetectionSetup), ErrorHandler.DEFAULT));
    }

    /** Whether the feature is in use on the photo: applied, or in the state. */
    public boolean canUsePremiumFeature(MakeupState state, BeautyMode mode)
    {
        return isModeApplied(mode) || state.hasMode(mode);
    }

    /** The viewer's place on the screen (where the face selector shows). */
    public android.graphics.Rect getViewerBounds()
    {
        android.graphics.Rect bounds = new android.graphics.Rect();
        View viewer = findViewById(R.id.viewerLayout);
        if (viewer != null) {
            viewer.getGlobalVisibleRect(bounds);
        }
        return bounds;
    }

    // What the feature panels ask of the editor.

    /** The changes of the face being edited, from now on. */
    public io.reactivex.Observable<FaceChangeController.Source> observeFaceChanges()
    {
        return faceChangeController.getSourceStream();
    }

    /** The leaves of the fine-tune page, from now on. */
    public io.reactivex.Observable<FineTunePageController.Source> observeFineTuneChanges()
    {
        return fineTunePageController.getSourceStream();
    }

    /** Shows or hides the colour picker's button over the panel. */
    public void setColorPickerShown(boolean shown)
    {
        colorPickerShown = shown;
        View picker = findViewById(R.id.editingColorPickerButtonStub);
        if (picker != null) {
            picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the toolbar controls that the panel asks for, and keeps the config for the panels after it. */
    public void applyToolbarConfig(config.ToolbarConfig config)
    {
        StatusManager.setToolbarConfig(config);
        if (topToolbar != null) {
            topToolbar.setBarVisibility(config.topBarVisibility);
        }
        setViewVisibility(R.id.editingCompareButton, config.compareVisibility);
        setViewVisibility(R.id.editingManualButton, config.manualVisibility);
        setViewVisibility(R.id.EditViewUndoBtn, config.undoVisibility);
        setViewVisibility(R.id.EditViewRedoBtn, config.redoVisibility);
    }

    private void setViewVisibility(int id, int visibility)
    {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows or hides the preview button over the photo. */
    public void setPreviewVisible(boolean visible)
    {
        if (previewButton != null) {
            previewButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPreviewVisible2(boolean visible)
    {
        setPreviewVisible(visible);
    }

    /** Opens the fine-tune page over the panel; the handle shows the panel again when the page is left. */
    public void openFineTune(app.editing.session.EditingSessionPanel.CloseHandle onClose)
    {
        addDisposable(observeFineTuneChanges().take(1).subscribe(source -> onClose.close(), ErrorHandler.DEFAULT));
        openFineTune(FineTuneTabs.Tab.values()[0]);
    }

    public EventStream<FaceChangeController.Source> getFaceChangeSource()
    {
        return faceChangeController.getSourceStream();
    }

    public void setReloadRequested(boolean requested)
    {
        reloadRequested = requested;
    }

    public void updateSamplePanel()
    {
        // Re-applies the stored samplePanelVisible flag to the sample controller.
        fpSampleController.show(samplePanelVisible);
    }

    @Nullable
    public ModeState getModeState(BeautyMode mode)
    {
        // Null when no state was stored for the mode. Callers must check the concrete ModeState
        // type, such as FlagPair, before reading it.
        return modeStates.get(mode);
    }

    public AsyncResult<BeautifierTaskInfo> startBeautifierTask(Stylist.StyleRequest request)
    {
        // Adapts the future from the shared Stylist's runTask into an AsyncResult with
        // CallingThread.ANY, so fragments can use a stream-style result instead of a Guava future.
        return FutureAdapters.toAsyncResult(Stylist.getInstance().runTask(request), CallingThread.ANY);
    }

    public EventStream<FineTunePageController.Source> getFineTuneSource()
    {
        return fineTunePageController.getSourceStream();
    }

    public EditActions getViewportController()
    {
        // Returns the same handler on every call, so all panels share one undo and redo history
        // source.
        return adapterHolder;
    }

    public void setToolbarLocked(boolean locked)
    {
        toolbarLocked = locked;
    }

    public PanelTransaction newPanelTransaction(EditingSessionPanel panel)
    {
        // Building the transaction already schedules the panel replace with fade animations. The
        // caller still has to commit it.
        return new PanelTransaction(panel);
    }

    public void setEditLayout()
    {
        // The layout is chosen by a feature switch: the color-picker variant when the switch is
        // on, the standard layout otherwise.
        setContentView(!AppConfig.Features.isColorPickerLayout()
                ? R.layout.activity_edit_view
                : R.layout.activity_edit_view_color_picker);
    }

    public final void markState()
    {
        // Set only to true here; nothing shown resets it.
        stateMarked = true;
    }

    public final void setSourcePreview(Uri uri)
    {
        sourcePreview.setImageURI(uri);
    }

    public boolean canShowNorviTix()
    {
        PanelFragment panel = editController;
        // Checks in order: the panel exists, the overlay view exists, the panel reports ready and
        // it has a non-empty type. It stops at the first failure.
        return panel != null && overlayView != null && panel.isPanelReady() && hasPanelType();
    }

    public void reloadLooks()
    {
        makeupLooksToolbar.reloadLooks();
    }

    public final GLPanZoomView getPanZoomViewer()
    {
        // Looks the view up on every call and returns null when the current layout lacks
        // glPanZoomViewer.
        return (GLPanZoomView) findViewById(R.id.glPanZoomViewer);
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public final void prepareUi()
    {
    }

    public ListenableFuture<ImageBufferWrapper> renderImageBuffer(EditRequest request, boolean z2)
    {
        // Forwards with false for the third argument and null for the fourth.
        return getImageForHistory(request, z2, false, null);
    }

    public List<BeautyMode> getBeautyModes()
    {
        return BEAUTY_MODES;
    }

    public boolean isFreeTrialUsable(MakeupState makeup, BeautyMode mode)
    {
        // Passes whether the mode is already applied, so the free-trial decision can depend on
        // makeup that is already on the face.
        return PremiumFeatureFreeTrialUtils.isFreeTrialUsable(makeup, mode, isModeApplied(mode));
    }

    /**
     * Whether the premium offer is the subscription's free trial (the trial dialog) rather than the
     * purchase: the user is not premium, the build sells premium with a trial, and the plan's free
     * trial has not been had.
     */
    public boolean isFreeTrialMode()
    {
        return !IAPInfo.getInstance().isPremium() && PackageUtils.isPremiumTrialSupported() && !IAPUtils.isFreeTrialUsed();
    }

    public void putFeatureFlag(String key, boolean value)
    {
        featureFlags.put(key, value);
    }

    // Remembers whether the launch carried a pending download or a picked color.
    public final void checkLaunchExtras()
    {
        hasLaunchExtras = DownloadUseUtils.getUseTemplate(this) != null || ColorPickerUnit.getPickerExtra(this) != null;
    }

    @ColorInt
    public final int getCompareButtonColor()
    {
        // Reads the half-transparent compare color from resources on every call instead of caching
        // it.
        return getResources().getColor(R.color.compare_button_half_transparent);
    }

    public void closeMenuPanel()
    {
        // makeupMenuToolbar must already exist, unlike getPanelType, which checks for null.
        makeupMenuToolbar.closePanel();
    }

    /** Whether the feature menu shows (the live preview page is offered only then). */
    public boolean isMenuVisible()
    {
        return makeupMenuToolbar != null && makeupMenuToolbar.isVisible();
    }

    /**
     * The live preview page's panel was dismissed: the feature menu's panel closes, and the work
     * that waited on the page (null: none) runs.
     */
    public void onPanelDismissed(@Nullable Runnable pending)
    {
        if (makeupMenuToolbar != null) {
            closeMenuPanel();
        }
        if (pending != null) {
            pending.run();
        }
    }

    public TopToolBar getTopToolBarView()
    {
        return topToolBar;
    }

    public final void clearAppliedModes()
    {
        appliedModes.clear();
    }

    // Members that the editor's own code calls.

    /** The user holds the compare button: the photo shows as it was opened. */
    public void beginCompare()
    {
        comparing = true;
        startCompareFragment();
    }

    /** The compare button is let go: the photo shows as edited again. */
    public void endCompare()
    {
        comparing = false;
        stopCompareFragment();
    }

    /** Asks whether to undo every change; the action runs only when the user agrees. */
    public void confirmAndRun(Runnable action)
    {
        trackDialog(new AlertDialog.Builder(this).withDefaults()
                .setMessage(R.string.editor_reset_all_confirm)
                .setNegativeButton(R.string.dialog_Cancel, null)
                .setPositiveButton(R.string.dialog_Ok, (dialog, which) -> action.run())
                .show());
    }

    /**
     * Opens the result page (share targets and cards) over the editor with the photo that the last
     * save wrote; a video result is shared as a video.
     */
    public void showResultPage(boolean isVideo)
    {
        VideoNavigatorDialog page = new VideoNavigatorDialog(this, !isVideo);
        page.show();
        trackDialog(page);
        String path = makeupstate.MakeupStateManager.INSTANCE.getLastSavedPath();
        if (!path.isEmpty()) {
            page.onSaveImageSuccess(path, Uri.fromFile(new File(path)));
        }
    }

    /** Hears how the save of the photo ended: the result page opens, or the user is told it failed. */
    public static final class SavingPageCallback implements SaveCallback
    {
        private final EditViewActivity activity;

        public SavingPageCallback(EditViewActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onComplete()
        {
            activity.runOnUiThread(() -> {
                if (!activity.isFinishing()) {
                    // the free uses spent on the photo end with its save
                    activity.loadFreeTrialModes();
                    activity.showResultPage(false);
                }
            });
        }

        @Override
        public void cancel()
        {
        }

        @Override
        public void onFailed()
        {
            activity.runOnUiThread(() -> activity.showToast(R.string.editor_save_failed));
        }
    }

    /** The store's sub item names the look to download (the resolved guid when it names none). */
    public static String handleLookResponse(String guid, IAPWebStoreHelper.SubItemInfo item)
    {
        return TextUtils.isEmpty(item.guid) ? guid : item.guid;
    }

    /** The store's sub item names the template to download, as for a look. */
    public static String handleTemplateResponse(String guid, IAPWebStoreHelper.SubItemInfo item)
    {
        return handleLookResponse(guid, item);
    }

    /** Forgets the faces of the open photo (no face is chosen or known until it is scanned again). */
    public void resetFaceState()
    {
        StatusManager.getInstance().setFaces(Collections.emptyList());
        StatusManager.getInstance().setCurrentFace(null);
        faceInfoLoaded = false;
    }

    /** The open feature panel shows the photo's state again; unless forced, not while the editor is busy. */
    public void refreshPanel(boolean force)
    {
        EditingSessionPanel panel = getCurrentPanel();
        if (panel != null && (force || !busy)) {
            panel.refreshPanel();
        }
    }

    /** Makes the folder that photos handed over by content links are copied into. */
    public static void prepareSandboxFolder()
    {
        File folder = getSandboxFolder();
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }

    /** The photo's id is published: the viewer shows it and editing starts (not once the editor is gone). */
    public void onImageReady()
    {
        if (destroyed) {
            return;
        }
        showImageInView(null, false);
        onPreviewReady();
        startEditing();
    }

    /** The photo shows in the viewer; an editor built on this one may act on it. */
    public void onPreviewReady()
    {
    }

    /** The photo's views are released; an editor built on this one may act on it. */
    public void onPreviewCleared()
    {
    }

    /** The address of the photo to open, as the launching intent's "imageURL" gives it (null when none). */
    @Nullable
    public String getImageUrl()
    {
        return getIntent().getStringExtra("imageURL");
    }

    /** A clickable item was tapped: it becomes the chosen one, or stops being chosen. */
    public static void onItemClicked(View view)
    {
        view.setActivated(!view.isActivated());
    }

    /** Opens the photo of the session (a background photo picked in the library) in the viewer. */
    public void loadProject(long sessionId)
    {
        if (sessionId == -1L) {
            return;
        }
        StatusManager.getInstance().setCurrentImage(sessionId, EditViewActivity.sessionId);
        showImageInView(null, false);
    }

    /** Shows the subscription offer once: it is not shown again after this. */
    public void showSubscriptionPrompt()
    {
        PreferenceHelper.setSubscriptionPromptShown(true);
        showSubscribeDialog(null, "editor_prompt", null);
    }

    /** The photo can't be read without the storage permission: the editor is left. */
    public void onPermissionDenied()
    {
        showToast(R.string.editor_permission_needed);
        navigateBack();
    }

    /** What a loader is told once the photo is loaded. */
    public static class LoadListener
    {
        private boolean loaded;

        public static void setLoaded(LoadListener listener, boolean loaded)
        {
            listener.loaded = loaded;
        }
    }

    /** Holds the editor's feature panel for a screen that shows it. */
    public interface PanelHolder
    {
    }

    /** Told of the editor's state (kept in stateListeners). */
    public interface StateListener
    {
    }

    /** Drives the editor's panels for a screen that hosts them. */
    public interface PanelController
    {
    }

    /** What runs once a load the editor shows ends (nothing when none is given). */
    public static final class LoadingCallback
    {
        @Nullable
        private final Runnable onLoaded;

        public LoadingCallback(@Nullable Runnable onLoaded)
        {
            this.onLoaded = onLoaded;
        }
    }

    /** A tap on the editor outside its menus closes the look's pop-up menu when it shows. */
    public static final class EditViewClickListener implements View.OnClickListener
    {
        private final EditViewActivity activity;

        public EditViewClickListener(EditViewActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            activity.dismissPopupIfShown();
        }
    }

    /** A tap on the toolbar's looks entry shows or hides the looks bar. */
    public static final class ToolbarClickListener implements View.OnClickListener
    {
        private final EditViewActivity activity;

        public ToolbarClickListener(EditViewActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            if (activity.makeupLooksToolbar != null) {
                activity.makeupLooksToolbar.toggleLooks();
            }
        }
    }

    /**
     * The viewer shows the photo's buffer as the current view; a photo loaded from its address
     * starts its session here, from that buffer, and editing begins (the editor is no longer busy).
     */
    public void prepareViewer()
    {
        if (!MakeupStateManager.hasValidSession()) {
            saveCurrentState();
        }
        showBuffer(ImageLoader.BufferName.curView);
        startEditing();
    }

    /** Takes the edit canvas's picture away (the photo shows again). */
    public void closeEditCanvas()
    {
        editCanvas.clear();
    }

    /**
     * A live camera shot: the live session's face data goes to the engine, the shot is scanned for
     * its faces, and the scan then ends as any other (no face leads to placing one by hand).
     */
    public void handleLiveSourceScan()
    {
        syncFaceInfo();
        StatusManager.getInstance().detectFaces(new VenusHelper.FaceCallback() {
            @Override
            public void onFacesReady(List<facedata.FaceInfo> faces)
            {
                if (faces.isEmpty()) {
                    handleNoFace();
                } else {
                    onFaceScanned();
                }
            }

            @Override
            public void onCancel()
            {
                onFaceScanned();
            }
        });
    }

    /** The face of a built-in sample photo was found: it becomes the photo's face and the scan ends. */
    public void onSampleFaceDetected(facedata.FaceInfo face)
    {
        applyFace(face);
        onFaceScanned();
    }

    /** No face was found on the sample photo: the sample can't be used. */
    public void onSampleDetectFailed(Throwable error)
    {
        Log.w("EditViewActivity", "sample face detection failed", error);
        onSampleUnavailable();
    }

    /** A sample photo can't be edited (no face on it): the user is told and the editor is left. */
    public void onSampleUnavailable()
    {
        showErrorMessage(R.string.Message_Dialog_Decode_File_Failed);
    }

    /**
     * Face and stylist state start again for new faces: the first face is the chosen one, and the
     * engine forgets the face it drew on and its styles.
     */
    public static void resetFaceAndStylist()
    {
        FaceDataUnit.clearFaceData();
        VenusHelper.getInstance().resetFaceInfo();
        Stylist.getInstance().reset();
    }

    /** The engine is set up: the panel the editor was opened for is entered when asked. */
    public void onVenusInitialized(boolean enterPanel)
    {
        if (enterPanel && makeupMenuToolbar != null) {
            enterPanel(makeupMenuToolbar);
        }
    }

    /** The engine is ready: the photo's faces are looked for. */
    public void onVenusReady(Boolean ready)
    {
        if (Boolean.TRUE.equals(ready)) {
            scanFace();
        }
    }

    /** The engine could not be set up: the photo can't be edited. */
    public void onVenusError(Throwable error)
    {
        Log.e("EditViewActivity", "engine setup failed", error);
        showDecodeError();
    }

    /** The NFT item's dialog closed: without a try-on the item is not used, and the panel shows the photo's state again. */
    private void onNftDialogDismissed(YMKPrimitiveData.MakeupItem item, DialogInterface dialog)
    {
        if (!NftUtils.hasTriedOn(item.getGuid())) {
            refreshPanel(false);
        }
    }

    /**
     * The downloaded template that the intent now carries is to be taken up: at once when applyNow
     * is set (the intent is handled again), else at the editor's next reload.
     */
    public void reloadTemplates(boolean applyNow)
    {
        reloadRequested = true;
        if (applyNow) {
            handleNewIntent(getIntent());
        }
    }

    /** A look's live settings (its live effects) go to the live session that renders them. */
    public void applyLiveSettings(@Nullable Object liveSettings)
    {
        if (liveSettings != null) {
            LiveSession.INSTANCE.getState().setLiveSettings(liveSettings);
        }
        refreshPanel(false);
    }

    /** Hears the end of a live effect's apply: the busy session closes and the caller's future ends as it did. */
    public static final class LiveEffectCallback implements FutureCallback<BeautifierTaskInfo>
    {
        private final EditViewActivity activity;
        private final SettableFuture<Object> future;
        private final ListenableFuture<?> applyFuture;
        private final CloseableHolder busy;

        public LiveEffectCallback(EditViewActivity activity, SettableFuture future, ListenableFuture<?> applyFuture, CloseableHolder busy)
        {
            this.activity = activity;
            this.future = future;
            this.applyFuture = applyFuture;
            this.busy = busy;
        }

        @Override
        public void onSuccess(@Nullable BeautifierTaskInfo result)
        {
            activity.removePendingFuture(applyFuture);
            busy.close();
            future.set(null);
        }

        @Override
        public void onFailure(Throwable t)
        {
            activity.removePendingFuture(applyFuture);
            busy.close();
            future.setException(t);
        }
    }

    /** The buffer of the snapshot's photo (the open photo's when none is given), as loadImageBuffer loads it. */
    public final ListenableFuture<ImageBufferWrapper> loadImageBuffer(@Nullable SessionSnapshot snapshot, boolean forExport)
    {
        ImageLoader.LoadOptions source = new ImageLoader.LoadOptions();
        if (snapshot instanceof ImageSession) {
            source.setImageSession((ImageSession) snapshot);
        }
        return loadImageBuffer(snapshot, source, forExport);
    }

    /** The library id of an exported photo. */
    public static Long getExportedId(Exporter.Result result)
    {
        return result.getImageId();
    }

    /** A sample's faces are known: the scan of it ends as any other. */
    public void applyLookSession(FaceDataType type)
    {
        onFaceScanned();
    }

    /**
     * Offers a paid feature as showSubscribeDialog does: the store opens for the feature's panel (its
     * event name), with the message when one is given; the task runs when the offer is closed.
     */
    public void showActionDialog(@Nullable Runnable task, String panelName, @Nullable String message)
    {
        showSubscribeDialog(task, panelName, message);
    }

    /** The viewer shows what the engine holds of the photo now. */
    public void refreshViewEngine()
    {
        showBuffer(ImageLoader.BufferName.curView);
    }

    /** The compare button shows only while the photo differs from how it was opened. */
    public void updateCompareViewer()
    {
        compareVisibility = StatusManager.getInstance().getSessionManager().canCompare() ? View.VISIBLE : View.INVISIBLE;
        if (compareButton != null) {
            compareButton.setVisibility(compareVisibility);
        }
    }

    /** The makeup menu and the open panel show the photo's state again. */
    public void refreshPanels()
    {
        if (makeupMenuToolbar != null) {
            makeupMenuToolbar.refreshMenu();
        }
        refreshPanel(true);
    }

    /** The makeup menu goes back to its first state (no panel open). */
    public void resetMenu()
    {
        if (makeupMenuToolbar != null) {
            makeupMenuToolbar.resetState();
        }
    }

    /** Whether the saved photo carries the watermark (its settings turned on), so its toolbar is offered. */
    public boolean isWatermarkMode()
    {
        return watermarkToolbar != null && WatermarkToolbar.Settings.get().enabled;
    }

    /** Whether another app handed the photo over (it gets the photo back; no save flow of the app's own). */
    public boolean isStartedFromOtherApp()
    {
        return isSendIntent();
    }

    /** The editor's own save flow (the picker or camera after it) runs unless another app opened the editor. */
    public boolean isSaveFlowAllowed()
    {
        return !isStartedFromOtherApp();
    }

    /** The network settings are loaded (the content server's cloud configuration); whether the server answered. */
    public static Single<Boolean> loadNetworkApi()
    {
        return Single.wrap(ConfigSync.sync().completable().toSingleDefault(Boolean.TRUE).onErrorReturnItem(Boolean.FALSE));
    }

    /** Leaving the editor for the camera once the network settings are loaded. */
    public void setupCamera(Boolean loaded)
    {
        openCameraAndFinish();
    }

    /** A notice's link to the animated effects: it becomes the editor's link, and the effects open. */
    public void applyIntentUri(Uri uri)
    {
        getIntent().setData(uri);
        showAnimatedEffectDialog();
    }

    /** The looks bar lists the looks that are stored now (after downloads or a purchase). */
    public void updateAssetAvailability()
    {
        if (makeupLooksToolbar != null) {
            makeupLooksToolbar.refreshLooks();
        }
    }

    /** A step that waited for the editor failed: it is logged and the user is told. */
    public static void showKbError(EditViewActivity activity, Throwable error)
    {
        Log.e("EditViewActivity", "deferred step failed", error);
        activity.showToast(R.string.more_error);
    }

    /** A promotion notice's action: a link of the app's own opens here, any other outside the app. */
    public static void handlePromotionAction(EditViewActivity activity, String action)
    {
        Uri uri = Uri.parse(action);
        if (TextUtils.equals(uri.getScheme(), activity.getString(R.string.appscheme))) {
            activity.handleNoticePromoDeeplink(action);
        } else {
            com.torletro.beautycircle.Intents.openUri(activity, uri);
        }
    }

    /** The template's makeup on the photo when the editor resumes: it is applied as the photo's makeup. */
    public ListenableFuture<Void> prepareEditResult(MakeupState template)
    {
        return applyMakeupState(template);
    }

    /** Whether the state's paid content (premium products or look) is owned, asked on a worker thread. */
    public Single<IAPUtils.PremiumStatus> queryPremiumState(MakeupState state)
    {
        return Single.fromCallable(() -> IAPUtils.getPremiumStatus(state)).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** The free uses were applied to the state: the menu and panels show it. */
    public void notifyPremiumReset(MakeupState state)
    {
        refreshPanels();
    }

    /** Whether the state uses paid content. */
    public boolean hasPremiumFeature(MakeupState state)
    {
        return IAPUtils.usesPremium(state);
    }

    /** The paid retouch tools: each one's panel offers the store to a user who has not paid. */
    private static final Set<BeautyMode> PREMIUM_TOOLS = EnumSet.of(BeautyMode.CONCEALER, BeautyMode.DARK_CIRCLE_REMOVAL,
            BeautyMode.EYE_BAG_REMOVAL, BeautyMode.PORE_REMOVAL, BeautyMode.REDNESS_REMOVAL, BeautyMode.SHINE_REMOVAL,
            BeautyMode.UNEVEN_SKINTONE, BeautyMode.BLEMISH_REMOVAL, BeautyMode.SMILE, BeautyMode.TEETH_WHITENER,
            BeautyMode.LIP_PLUMPER);

    /**
     * Whether the state uses paid content that no free use covers: a premium product or look
     * (hasPremiumFeature), or a paid retouch tool that is not free on the photo (freeTrialModes: its
     * free trial had a use left when the editor opened the photo, or one was spent on it since).
     */
    public boolean isPremiumUnlocked(MakeupState state)
    {
        for (BeautyMode mode : PREMIUM_TOOLS) {
            if (state.hasMode(mode) && !freeTrialModes.contains(mode)) {
                return true;
            }
        }
        return hasPremiumFeature(state);
    }

    /** Whether a chosen feature may be used with a free use (a free trial offer then makes sense), asked on a worker thread. */
    public Single<Boolean> prepareSwitchCheck()
    {
        final MakeupState state = makeupstate.MakeupStateManager.getCurrentState();
        final List<BeautyMode> modes = new ArrayList<>(getSelectedModes());
        return Single.fromCallable(() -> {
            for (BeautyMode mode : modes) {
                if (PremiumFeatureFreeTrialUtils.isFreeTrialUsable(state, mode, false)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** Whether the editor is ready to act on its photo: editing has started and it is not busy. */
    public boolean isActiveControllerReady()
    {
        return editingStarted && !busy;
    }

    /** Whether the state draws with a mask of the photo (a replaced background, or hair dye). */
    public boolean isMaskNeeded(MakeupState state)
    {
        return state.hasBackground() || state.getHairDyeData().isEnabled();
    }

    /**
     * Offers the editor's beauty modes (those drawn with a mask only when the state needs one); the
     * toolbars are off while the dialog shows, and its listeners hear the pick and the close.
     */
    public void openBeautyModeDialog(MakeupState state, DialogInterface.OnDismissListener dismissListener,
            BeautyModeDialog.OnModeSelectedListener modeListener, Boolean maskNeeded)
    {
        if (destroyed) {
            return;
        }
        List<BeautyMode> modes = new ArrayList<>(getBeautyModes());
        if (!Boolean.TRUE.equals(maskNeeded)) {
            modes.remove(BeautyMode.BACKGROUND);
            modes.remove(BeautyMode.HAIR_DYE);
        }
        BeautyModeDialog dialog = new BeautyModeDialog(this, modes, modeListener);
        dialog.setOnDismissListener(dismissListener);
        setToolbarsEnabled(false);
        dialog.show();
        trackDialog(dialog);
    }

    /** The beauty mode dialog closed: the top toolbar's buttons show the mode now in use. */
    public void onBeautyModeDialogClosed()
    {
        if (topToolbar != null) {
            topToolbar.refreshButtons(topToolbar.getMode());
        }
    }

    /** The top toolbar takes taps, or not (it is locked); animate is not needed for a lock. */
    public void updateTopToolbar(boolean enabled, boolean animate)
    {
        if (topToolbar != null) {
            topToolbar.setLocked(!enabled);
        }
    }

    /** The bottom toolbars take taps, or not. */
    public void updateBottomToolbar(boolean enabled, boolean animate)
    {
        if (makeupMenuToolbar != null && makeupMenuToolbar.getView() != null) {
            makeupMenuToolbar.getView().setEnabled(enabled);
        }
        setMakeupLooksEnabled(enabled);
    }

    /** The makeup menu is built (placed in its container) when the editor has none yet. */
    public void showMakeupMenu()
    {
        if (makeupMenuToolbar == null) {
            makeupMenuToolbar = new MakeupMenuBottomToolbar();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.makeupMenuBottomToolbar, makeupMenuToolbar).commitAllowingStateLoss();
        }
    }

    /** A template needs a newer app: the user is offered the update in the store. */
    public void showTemplateUpdateDialog()
    {
        trackDialog(new AlertDialog.Builder(this).withDefaults()
                .setMessage(R.string.editor_template_update_needed)
                .setNegativeButton(R.string.dialog_Cancel, null)
                .setPositiveButton(R.string.editor_update_app,
                        (dialog, which) -> helpers.StoreLauncher.openStore(this, getPackageName(), "ymk", "template_update"))
                .show());
    }

    /** The bottom toolbars show, or not. */
    public void setBottomToolbarVisible(boolean visible)
    {
        bottomBarVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (bottomContainer != null) {
            bottomContainer.setVisibility(bottomBarVisibility);
        }
    }

    /** The subscribe button of the subscription offer: the web store opens for the offer's source. */
    public void onSubscribeClick(String source, View view)
    {
        ActivityHelper.openWebStore(this, source);
    }

    /** Whether the state is the photo as it is (nothing applied). */
    public boolean isDefaultState(MakeupState state)
    {
        return state.isDefault();
    }

    /** Whether the state uses the mode's paid content: a premium product, or a free use of a paid feature. */
    public boolean isPremiumModeUsed(MakeupState state, BeautyMode mode)
    {
        MakeupState.BeautyModeSettings settings = state.getSettings(mode);
        return settings != null && settings.isPremium() || PremiumFeatureFreeTrialUtils.isFreeTrialUsed(state, mode, false);
    }

    /** Whether the state's look is free (no look, or not a premium one). */
    public boolean isLookFree(MakeupState state)
    {
        String look = state.getLookGuid();
        return TextUtils.isEmpty(look) || !PanelDataCenter.isPremiumGuid(look);
    }

    /** Whether the look's paid content is owned (asked on a worker thread). */
    public IAPUtils.PremiumStatus getLookIapInfo(MakeupState state)
    {
        return IAPUtils.getPremiumStatus(state);
    }

    /** A purchase is needed for the mode when the look's paid content is not owned. */
    public Boolean checkLookPurchase(BeautyMode mode, IAPUtils.PremiumStatus status)
    {
        return !status.isOwned;
    }

    /**
     * The photo another app handed over is brought into the library (or found there); the result is
     * its library id. It fails when the photo can be neither found nor read.
     */
    public static Single<Long> importImage(Uri uri, String path)
    {
        return Single.fromCallable(() -> {
            Long id = AlbumRepository.getInstance().getMediaId(uri);
            if ((id == null || id == -1L) && !TextUtils.isEmpty(path)) {
                id = importImageAsId(path);
            }
            if (id == null || id == -1L) {
                throw new FileNotFoundException("no photo at " + uri);
            }
            return id;
        });
    }

    /** The handed-over photo is in the library: it becomes the open photo. */
    public void onIntentImageLoaded(Long imageId)
    {
        deepLinkPending = false;
        loadingImage = false;
        StatusManager.getInstance().setImageId(imageId, sessionId);
        UiThreads.post(this::onImageReady);
    }

    /** The handed-over photo can't be read: the user is told. */
    public void onIntentImageLoadFailed(Throwable error)
    {
        deepLinkPending = false;
        Log.w("EditViewActivity", "handed-over photo failed", error);
        showDecodeError();
    }

    /** The edit view shows the photo again (loaded again when reload is set) and the panel follows. */
    public void refreshEditView(boolean reload, boolean highResolution)
    {
        if (reload) {
            showImageInView(null, highResolution);
        }
        refreshPanel(true);
    }

    /** A step of the photo saved as its whole-photo state (as saveFinishedImage saves it). */
    @SuppressWarnings("unchecked")
    public ListenableFuture<ImageStateInfo> saveToGlobalSession(List list, ImageStateInfo info, ColorDistanceUnit.ColorGroup group,
            boolean forceSave, SessionManager.RemoveType type, ImageBufferWrapper buffer) throws Exception
    {
        return (ListenableFuture<ImageStateInfo>) saveFinishedImage(list, info, group, forceSave, type, buffer);
    }

    /** Saves a state to the fine-tune (local) session of the photo once its buffer is there; the future gives the state. */
    public static final class LocalSessionSaveCallback implements FutureCallback<ImageBufferWrapper>
    {
        private final EditViewActivity activity;
        private final ImageStateInfo info;
        private final SettableFuture<ImageStateInfo> result;

        public LocalSessionSaveCallback(EditViewActivity activity, ImageStateInfo info, SettableFuture<ImageStateInfo> result)
        {
            this.activity = activity;
            this.info = info;
            this.result = result;
        }

        @Override
        public void onSuccess(@Nullable ImageBufferWrapper buffer)
        {
            StatusManager.getInstance().initLocalSession(info, buffer);
            result.set(info);
        }

        @Override
        public void onFailure(Throwable t)
        {
            Log.w("EditViewActivity", "local session save failed", t);
            result.setException(t);
        }
    }

    /** Saves a state as the fine-tune state of the photo once its buffer is there; the future gives the state. */
    public static final class FineTuneSessionSaveCallback implements FutureCallback<ImageBufferWrapper>
    {
        private final EditViewActivity activity;
        private final ImageStateInfo info;
        private final SettableFuture<ImageStateInfo> result;

        public FineTuneSessionSaveCallback(EditViewActivity activity, ImageStateInfo info, SettableFuture<ImageStateInfo> result)
        {
            this.activity = activity;
            this.info = info;
            this.result = result;
        }

        @Override
        public void onSuccess(@Nullable ImageBufferWrapper buffer)
        {
            StatusManager.getInstance().saveFineTuneState(info, buffer, null, new SaveCallback() {
                @Override
                public void onComplete()
                {
                    result.set(info);
                }

                @Override
                public void cancel()
                {
                    result.cancel(false);
                }

                @Override
                public void onFailed()
                {
                    result.setException(new IllegalStateException("fine-tune state not saved"));
                }
            });
        }

        @Override
        public void onFailure(Throwable t)
        {
            result.setException(t);
        }
    }

    /** The "before" button shows, or not. */
    public void setBeforeButtonVisible(boolean visible)
    {
        if (beforeImageView != null) {
            beforeImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Whether the makeup menu has a feature's panel open. */
    public boolean isMakeupPanelShown()
    {
        return makeupMenuToolbar != null && MakeupMenuBottomToolbar.isPanelOpen(makeupMenuToolbar);
    }

    /** Closes the makeup menu's open panel. */
    public void hideMakeupPanel()
    {
        if (makeupMenuToolbar != null) {
            makeupMenuToolbar.closePanel();
        }
    }

    /** Whether a makeup feature is chosen. */
    public boolean isMakeupSelected()
    {
        return StatusManager.getInstance().getCurrentBeautyMode() != BeautyMode.UNDEFINED;
    }

    /** Editing is on (the status manager lets edits start), or off while a task renders. */
    public void setEditingActive(boolean active)
    {
        StatusManager.getInstance().setEditingEnabled(active);
    }

    /** While rendering is paused the viewer takes no touches (the photo stays as it is shown). */
    public void setRenderPaused(boolean paused)
    {
        GLPanZoomView viewer = getPanZoomViewer();
        if (viewer != null) {
            viewer.setEnabled(!paused);
        }
    }

    /** The looks bar is readied for the photo; with apply set, the launch's makeup is applied to the photo. */
    public void initNorviTix(boolean apply)
    {
        if (makeupLooksToolbar == null) {
            return;
        }
        showLooksToolbar();
        if (apply) {
            addDisposable(applyCurrentMakeupState(Runnables.doNothing()).subscribe(applied -> { }, errors.ErrorHandler.DEFAULT));
        }
    }

    /** The panels tell of their shown and hidden states to the listener (null: to none). */
    public void setPanelCallback(@Nullable VisibilityListener listener)
    {
        callback = listener;
    }

    /** The look of the state as it is stored (the look the state applies). */
    public YMKPrimitiveData.PrimitiveLookData toPrimitiveLook(MakeupState state)
    {
        return PanelDataCenter.getTrimmedLook(state.getLookGuid() == null ? "" : state.getLookGuid());
    }

    /** The looks bar applies the look; then the runnable runs. False when there is no looks bar. */
    public Single<Boolean> applyLook(Runnable after, YMKPrimitiveData.PrimitiveLookData look)
    {
        if (makeupLooksToolbar == null) {
            return Single.just(Boolean.FALSE);
        }
        makeupLooksToolbar.applyLook(look.getGuid(), false);
        after.run();
        return Single.just(Boolean.TRUE);
    }

    /** The fine-tune session of the step's photo is started (as initLocalSession starts it). */
    public void prepareFineTune(SessionState step)
    {
        initLocalSession();
    }

    /** The fine-tune panel's session is ready before its toolbar shows. */
    public void prepareFineTunePanel()
    {
        initLocalSession();
    }

    /** The bars show as they were before a panel or fine-tune hid them. */
    public void restorePanelState(boolean animate)
    {
        restoreToolbarState();
        restoreCompareViews();
    }

    /** The feature-point sample panel shows. */
    public void showSamplePanel()
    {
        samplePanelVisible = true;
        fpSampleController.show();
    }

    /** The fine-tune tabs step aside (the toolbar keeps its place) while the sample panel shows. */
    public void hideFineTune()
    {
        if (fineTuneToolBar != null) {
            fineTuneToolBar.setToolbarVisibility(View.INVISIBLE);
        }
    }

    /** A face switch is being prepared (cleared once the face's data is ready). */
    public void prepareFaceSwitch()
    {
        switchPending = true;
    }

    /** The chosen face's data goes to the engine (the beautifier edit center). */
    public ListenableFuture<Void> prepareFaceData()
    {
        configVenusFace();
        return Futures.immediateFuture(null);
    }

    /**
     * The chosen face's data is ready for the photo's state (after a scan, or a switch): those who
     * wait for the photo's state (a face scan asked for) hear it.
     */
    public void onFaceDataPrepared(@Nullable ImageStateInfo stateInfo, boolean scanned)
    {
        StatusManager.getInstance().setFaceDataReady(true);
        faceInfoLoaded = true;
        // the photo's state holds its face: the save that a fresh editor waits for has ended
        setHasPendingSaveOf(this, false);
        notifyImageStateChanged(stateInfo, scanned);
    }

    /**
     * What runs once the face is known when the toolbars are to show: the scan's busy indicators
     * close, the toolbars slide in, and undo and redo show their state.
     */
    public io.reactivex.functions.Consumer createUndoConsumer()
    {
        return value -> {
            faceDetectionSetup.skinLoader.close();
            faceDetectionSetup.hairLoader.close();
            if (loadingController != null) {
                loadingController.showToolBarSlideIn(false);
            }
            updateUndoRedo();
        };
    }

    /** The bars around a panel take the visibility the parameters give them. */
    public void applyPanelParams(PanelParams params)
    {
        if (topToolbar != null) {
            topToolbar.setBarVisibility(params.topVisibility);
        }
        if (bottomContainer != null) {
            bottomContainer.setVisibility(params.bottomVisibility);
        }
        if (compareContainer != null) {
            compareContainer.setVisibility(params.sideVisibility);
        }
        if (makeupMenuToolbar != null && makeupMenuToolbar.getView() != null) {
            makeupMenuToolbar.getView().setVisibility(params.menuVisibility);
        }
        presetMenuVisibility = params.panelVisibility;
        if (presetArcMenu != null) {
            presetArcMenu.setVisibility(params.panelVisibility);
        }
    }

    /** The face is ready (logged in debug builds, for the testers' runs). */
    public void onFaceReady()
    {
        Log.d("EditViewActivity", "face ready: index " + FaceDataUnit.getCurrentFaceIndex());
    }

    /** The face's effects start again: the engine forgets the face data it drew on. */
    public void resetFaceEffects()
    {
        BeautifierEditCenter.getInstance().setFaceData(null);
    }

    /** The top bar's buttons and the makeup menu show the photo's state again. */
    public void refreshToolbars()
    {
        if (topToolbar != null) {
            topToolbar.refreshButtons(topToolbar.getMode());
        }
        if (makeupMenuToolbar != null) {
            makeupMenuToolbar.refreshMenu();
        }
    }

    /**
     * The face switcher's choice: another face becomes the one the editor works on (the photo's
     * state is built for it again); a cancel keeps the face as it was. The switcher is closed either way.
     */
    public static final class FaceSwitchCallback implements FaceSwitcherDialog.Listener
    {
        private final EditViewActivity activity;
        private final int previousFaceIndex;
        private final long imageId;

        public FaceSwitchCallback(EditViewActivity activity, int previousFaceIndex, long imageId)
        {
            this.activity = activity;
            this.previousFaceIndex = previousFaceIndex;
            this.imageId = imageId;
        }

        @Override
        public void onFaceSelected(int faceIndex)
        {
            activity.faceSwitcherDialog = null;
            if (faceIndex != previousFaceIndex && StatusManager.getInstance().getCurrentImageId() == imageId) {
                FaceDataUnit.setCurrentFaceIndex(faceIndex);
                List<facedata.FaceInfo> faces = StatusManager.getInstance().getFaces();
                if (faceIndex >= 0 && faceIndex < faces.size()) {
                    StatusManager.getInstance().setCurrentFace(faces.get(faceIndex));
                }
            }
            activity.onFaceSwitchedOrScanned(true, false);
        }

        @Override
        public void onCancel()
        {
            activity.faceSwitcherDialog = null;
            activity.onFaceSwitchedOrScanned(true, false);
        }
    }

    @Nullable
    private InfoPanel lookInfoPanel;
    @Nullable
    private Runnable lookInfoDismissed;

    /** The look information panel shows the look on the photo; onDismissed runs when it is closed. */
    public void showLookInformationPanel(InfoPanel panel, @Nullable Runnable onDismissed)
    {
        lookInfoPanel = panel;
        lookInfoDismissed = onDismissed;
        String guid = looks.LookPrefs.getLookGuid();
        panel.show(guid.isEmpty() ? "" : looks.LookPrefs.getLookName(guid));
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /** The look information panel's close button: the panel goes, and whoever waited for it hears it. */
    public void hideLookInformation(View view)
    {
        if (lookInfoPanel != null) {
            lookInfoPanel.hide();
        }
        setLookInformationVisible(false);
        Runnable dismissed = lookInfoDismissed;
        lookInfoDismissed = null;
        if (dismissed != null) {
            dismissed.run();
        }
    }

    /** The look information's place on the screen shows, or not. */
    public void setLookInformationVisible(boolean visible)
    {
        View layout = findViewById(R.id.lookInformationLayout);
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Loads the result page's ad while the photo is edited, so it is ready once the photo is saved. */
    private void preloadResultPageAd() {
        if (adController != null) {
            adController.reload();
        }
    }

    /** The result page's ad changed state (loaded, shown, closed or failed); the editor only notes it. */
    @Override
    public void onStateChanged() {
        if (!destroyed && adController != null) {
            com.pfAD.AdAdapter ad = adController.getBannerAd();
            Log.d("EditViewActivity", "result page ad state changed, loaded: " + (ad != null && ad.isLoaded()));
        }
    }

    /**
     * Downloads the premium look that the product opens. While it runs the download is held by
     * PremiumLookDownloader, so the look's item in the list shows its progress. Gives the look's guid.
     */
    private Single<String> downloadPremiumLook(String productGuid, String adConditionId, MakeupItemMetadata look) {
        Log.d("EditViewActivity", "download premium look " + look.getGuid() + " of product " + productGuid + ", ad condition: " + adConditionId);
        com.pf.common.network.DownloadTask task = com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper.RequestBuilder.forItem(look)
                .setCategoryId(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType.toId(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType.LOOKS))
                .build().toTask();
        PremiumLookDownloader.start(look.getGuid(), task);
        return io.reactivex.Single.fromFuture(task.start()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(result -> look.getGuid());
    }

    /** The premium look is downloaded: the looks bar opens on the premium looks with it chosen and applied. */
    private void onPremiumLookReady(String productGuid, String lookGuid) {
        Log.d("EditViewActivity", "premium look " + lookGuid + " of product " + productGuid + " ready");
        makeupLooksToolbar.openLooks(new MakeupLooksBottomToolbar.OpenRequest(PanelDataCenter.LookType.PREMIUM));
        makeupLooksToolbar.selectLook(lookGuid);
        makeupLooksToolbar.applyLook(lookGuid, true);
    }


    /** The user closed the cross-promotion banner: it is hidden for the rest of the editing. */
    private void dismissCrossPromoBanner(View closeView) {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        YCVBCrossPromotionBannerHelper.hide();
    }

    /** The template from the link is applied: the bars can be used again and another template may come. */
    private void onTemplateApplied() {
        templateApplying = false;
        setToolbarsEnabled(true);
    }

    /** The photo as opened is loaded for compare: the compare view shows it while compare lasts. */
    private void setPreviewBitmap(Bitmap bitmap) {
        if (toolbarController != null) {
            toolbarController.setPreviewBitmap(bitmap);
        }
    }


    /**
     * Whether another editor, opened over this one by a link or a share, holds the session now; the
     * session's shared state is then left to it when this one finishes.
     */
    private boolean isNavigationLocked() {
        android.app.Activity current = Globals.getInstance().getEditViewActivity();
        return current != null && current != this;
    }

    /** Whether the intent already names the template (panel, pattern, palette) to open. */
    private boolean hasPanelIntent() {
        return getIntent() != null && getIntent().hasExtra(DownloadUseUtils.EXTRA_DOWNLOADED_TEMPLATE);
    }

    /** Loads the list of the features' tutorials, so that each panel shows its help button when it has one. */
    private void openHelp() {
        addDisposable(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.TutorialHelper.loadTutorials()
                .P(() -> Log.d("EditViewActivity", "tutorials loaded"), error -> Log.e("EditViewActivity", "tutorials could not be loaded", error)));
    }

    /** Lets the face engine forget what it found on the photo: faces, their alignment, warps and results. */
    private static void releaseVenus() {
        VenusHelper venus = VenusHelper.getInstance();
        venus.clearFaceCache();
        venus.resetFaceInfo();
        venus.resetFaceAlignment();
        venus.resetWarp();
        venus.clearResult();
    }

    /** The cross-promotion banners came: the first one shows in the banner view (none shows when the list is empty). */
    private void onCrossPromotionLoaded(CrossPromotion promotion) {
        if (promotion.getBanners().isEmpty()) {
            skipCrossPromotion();
            return;
        }
        contentView = findViewById(R.id.ycpCrossPromotionBanner);
        if (contentView != null) {
            initCrossPromotionBanner(promotion.getBanners().get(0));
        }
    }

    /** No cross-promotion banner this time: its view stays out of the way. */
    private void skipCrossPromotion() {
        View banner = findViewById(R.id.ycpCrossPromotionBanner);
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    /** The engine's native libraries are done loading (well or not). */
    private static void setSoLoadingFlag() {
        Log.d("EditViewActivity", "native libraries load ended");
    }


    /** Whether the state wears a look (one was chosen in the looks bar). */
    private static boolean isLookState(MakeupState state) {
        return state != null && !TextUtils.isEmpty(state.getLookGuid());
    }

    /**
     * A new intent while the photos may be read: it is stored and handled, and the flow it names
     * (collection, SKU, template, look) runs as for a launch.
     */
    private void dispatchIntent(Intent intent) {
        handleNewIntent(intent);
        if (!intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
            handleLaunchIntent(true);
        }
    }

    /** The editor leaves the front: editing stops and the ad stops refreshing. */
    private void pauseEditing() {
        isEditing = false;
        if (adController != null) {
            adController.pauseRefresh();
        }
    }

    /** The editor is in front again: editing goes on where it was and the ad refreshes again. */
    private void resumeEditing() {
        isEditing = editingStarted;
        if (adController != null) {
            adController.resumeRefresh();
        }
    }

    /**
     * The editor is in front with photo access: the open photo shows again and editing starts once
     * it shows. Without a photo yet, editing starts when the photo arrives.
     */
    private void initEditing() {
        beginInitialization = true;
        if (hasImageSource()) {
            UiThreads.post(this::onImageReady);
        }
    }

    /**
     * The look of a try-makeup link: unless its folder is there already, its package is fetched
     * from downloadUrl (relative to the content server when not absolute) and unpacked into the
     * looks' item folder. Gives that folder's path; fails for an address on another host or a guid
     * that is no single folder name.
     */
    private SingleSource<String> prepareLook(String lookGuid, String downloadUrl, YMKPrimitiveData.PrimitiveLookData look) {
        final File folder = com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper.getItemFolder(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType.toId(
                        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType.LOOKS), lookGuid);
        final String path = folder.getAbsolutePath();
        final java.net.URI server = java.net.URI.create(YMKNetworkAPI.getServerUrl() + "/");
        final java.net.URI source = server.resolve(downloadUrl);
        if (!source.resolve("/").equals(server.resolve("/")) || !folder.getName().equals(lookGuid) || lookGuid.matches("\\.\\.?")) {
            return Single.error(new java.io.IOException("look " + lookGuid + " at " + downloadUrl + " is not on the content server"));
        }
        if (folder.isDirectory()) {
            Log.d("EditViewActivity", "look " + look.getGuid() + " is stored at " + path);
            return Single.just(path);
        }
        com.pf.common.network.DownloadTask task = new com.pf.common.network.DownloadTask(com.pf.common.network.DownloadKey.Keys.forGuid(lookGuid),
                com.pf.common.network.NetworkTaskManager.TaskPriority.HIGH, reporter -> {
            File file = new File(folder.getParentFile(), lookGuid + "." + System.nanoTime() + ".tmp");
            try {
                org.apache.commons.io.FileUtils.forceMkdirParent(file);
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper.fetch(
                        source, file, reporter);
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper.unzip(file, folder);
            } finally {
                org.apache.commons.io.FileUtils.deleteQuietly(file);
            }
            return new com.pf.common.network.DownloadTask.Result(folder);
        });
        return io.reactivex.Single.fromFuture(task.start()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(result -> keepPath(path, result));
    }

    /** The photo's buffer as the engine holds it (full size); fails when the engine has none for the id. */
    private static ImageBufferWrapper loadImageBufferForId(long imageId) throws FileNotFoundException {
        ImageBufferWrapper buffer = ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
        if (buffer == null) {
            throw new FileNotFoundException("no photo with id " + imageId);
        }
        return buffer;
    }

    /** A button of the top bar was tapped: back, undo, redo, undo all (after asking), save, or the beauty mode choice. */
    private void handleTopToolbarEvent(TopToolBar.Event event) {
        switch (event) {
            case BACK:
                handleBackPressed();
                break;
            case UNDO:
                adapterHolder.undo();
                break;
            case REDO:
                adapterHolder.redo();
                break;
            case RESET:
                resetClickListener.onClick(null);
                break;
            case SAVE:
                // the first-commit upsell comes first (runWithPromotion): a paid feature on the photo
                // of a user who has not paid is offered, and the photo is saved only once it is paid
                if (!runWithPromotion(() -> {
                    if (!shouldShowUpsell()) {
                        startSavingPage();
                    }
                })) {
                    startSavingPage();
                }
                break;
            case MODE:
                showBeautyModeDialog(false);
                break;
        }
    }

    // --- end of the editor-shell members ---

    /**
     * Serializable extra describing animation stickers to download. It keeps the caller's list
     * itself, so later changes to that list show through getStickerInfo.
     */
    public static class AnimationStickerDownloadExtra implements Serializable
    {

        private final ArrayList<String> stickerInfo;
        public AnimationStickerDownloadExtra(ArrayList<String> stickerInfo)
        {
            this.stickerInfo = stickerInfo;
        }

        public ArrayList<String> getStickerInfo()
        {
            return stickerInfo;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "stickerInfo: " + stickerInfo;
        }

    }

    public static class EditDownloadedExtra implements Serializable
    {
        /**
         * A fixed serialVersionUID keeps older serialized forms readable while the field layout
         * stays compatible.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Public mutable fields, so any holder of the extra can change them after construction.
         */
        public long tid;
        public String guid;
        public com.torletro.youperfect.database.more.types.CategoryType categoryType;

        public EditDownloadedExtra(long tid, com.torletro.youperfect.database.more.types.CategoryType categoryType, String guid)
        {
            this.tid = tid;
            this.categoryType = categoryType;
            this.guid = guid;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "tid: " + tid + ", category: " + categoryType + ", guid: " + guid;
        }
    }

    /**
     * A ModeState carrying two independent flags. The static getters read them from a given
     * instance.
     */
    /**
     * Immutable pair of flags kept as a ModeState. prepareHairDyeFuture treats hair dye as
     * reactive when either flag is true; for example, (false, true) counts as reactive.
     */
    /**
     * Immutable pair of flags stored as a ModeState; getHairDyeBitmap uses the first flag to
     * decide whether a hair-dye mask bitmap is returned.
     */
    public static final class FlagPair implements ModeState
    {

        public final boolean active;
        public final boolean active2;

        public FlagPair(boolean active, boolean active2)
        {
            this.active = active;
            this.active2 = active2;
        }

        public static boolean getActive(FlagPair flagPair)
        {
            return flagPair.active;
        }

        public static boolean getActive2(FlagPair flagPair)
        {
            return flagPair.active2;
        }

    }

    /**
     * Base for editing panels hosted only by EditViewActivity. onActivityCreated enforces that
     * host type, and the helpers below assume it.
     */
    @UiThread
    public static abstract class BaseEditFragment extends Fragment implements HangUpMonitor.Callback, ManagedFragment
    {

        @Override
        @CallSuper
        public void onLeave()
        {
            new YMKFeatureRoomOperationEvent.StayTimeEvent().track();
            YMKSavingPageEvent.resetSession();
        }

        @NonNull
        public ListenableFuture<BeautifierTaskInfo> getBeautifierTaskFuture(Stylist.StyleRequest request)
        {
            EditViewActivity activity = getEditActivity();
            // Both the fragment and the activity must pass their hang-up checks. Otherwise an
            // already-cancelled future is returned, so callers see cancellation instead of a
            // stalled task.
            if (HangUpChecks.forFragment(this).passed() && HangUpChecks.forActivity(activity).passed())
                return activity.applyStyle(request);
            return Futures.immediateCancelledFuture();
        }

        public AsyncResult<BeautifierTaskInfo> getBeautifierTask(Stylist.StyleRequest request)
        {
            EditViewActivity activity = getEditActivity();
            if (HangUpChecks.forFragment(this).passed() && HangUpChecks.forActivity(activity).passed())
                return activity.startBeautifierTask(request);
            // On a failed check the AsyncResult carries an IllegalStateException instead of
            // starting a beautifier task.
            return AsyncResult.error(new IllegalStateException("activity/fragment doesn't pass hang up."));
        }

        public void notifyActivityRefresh()
        {
            EditViewActivity activity = getEditActivity();
            // Skipped when the fragment is detached and getActivity returns null.
            if (activity != null)
                activity.refreshPanels();
        }

        public final boolean isEditLocked()
        {
            final EditViewActivity activity = getEditActivity();
            // A detached fragment reads as not locked.
            return activity != null && activity.isEditingLocked();
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // Fails fast with AssertionError if the fragment is attached to any other activity,
            // since every helper here casts to EditViewActivity.
            if (!(getActivity() instanceof EditViewActivity)) {
                throw new AssertionError("EditViewActivity.BaseFragment must reside in EditViewActivity.");
            }
        }

        public void handleBarrierTouch(final View v, final BarrierView.TouchListener strength)
        {
            EditViewActivity activity = getEditActivity();
            if (activity != null) {
                activity.showBarrier(v, strength);
            }
        }

        public CloseableHolder getTimedSession(final long timeoutMillis, @StringRes final int tag)
        {
            final BaseFragmentActivity activity = getEditActivity();

            if (activity != null) {
                // The busy dialog is tied to the returned holder, so closing the holder ends the
                // session.
                return activity.showBusyIndicator(timeoutMillis, tag);
            }

            // CloseableHolder.EMPTY lets callers close the result the same way whether or not an
            // activity was present.
            return CloseableHolder.EMPTY;
        }

        public final EditViewActivity getEditActivity()
        {
            // Null while the fragment is not attached.
            return (EditViewActivity) getActivity();
        }

        @NonNull
        public ThreadPoolExecutor getExecutor()
        {
            // Assumes the fragment is attached; when it is detached, getEditActivity is null and
            // this throws NullPointerException.
            return getEditActivity().executor;
        }

        public final EditActions getViewport()
        {
            return getEditActivity().getViewportController();
        }

        public final GLPanZoomView getPanZoomView()
        {
            return getEditActivity().getPanZoomViewer();
        }

        @Deprecated
        public final TopToolBar getToolbar()
        {
            return getEditActivity().topToolbar;
        }

        /** The editor's click guard, so that a quick second tap does not run a button twice. */
        public util.Timeouts getClickThrottle()
        {
            return getEditActivity().getClickThrottle();
        }

        /** Runs after the product preview of the panel ended; panels restore what the preview changed. */
        public void onPostPreview()
        {
        }

        public boolean isAttachedAlive()
        {
            // True only while the fragment is added and not in the middle of being removed.
            return isAdded() && !isRemoving();
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
        }

        public CloseableHolder getDefaultTimedSession()
        {
            // Uses tag 0 with the default timeout set in getTimedSessionFor.
            return getTimedSessionFor(0);
        }

        public CloseableHolder getTimedSessionFor(@StringRes int tag)
        {
            // Fixes the timeout at 1500 ms for every caller of this helper.
            return getTimedSession(1500L, tag);
        }

        @Override
        public HangUpMonitor getHangUpMonitor()
        {
            // Delegates to the activity's monitor, so the fragment must be attached.
            return getEditActivity().getHangUpMonitor();
        }
    }

    /**
     * Transaction that swaps one editing panel into featurePanelContainer.
     */
    public class PanelTransaction extends BaseFragmentTransaction
    {

        public final EditingSessionPanel panel;

        public PanelTransaction(EditingSessionPanel t)
        {
            super();
            panel = t;
            Log.info("EditViewActivity_#141656", "PanelTransaction<init>::mPanel=" + t);

            // The custom animations are set before replace, because a fragment transaction applies
            // them only to operations added after the call.
            setCustomAnimations(R.animator.panel_fade_in, R.animator.panel_fade_out);
            // The panel's class name is its tag, so findFragmentByTag with that name finds the
            // current panel, and replace leaves a single panel in the container.
            replace(R.id.featurePanelContainer, t, getPanelName());
        }

        public final String getPanelName()
        {
            return panel.getClass().getName();
        }

        public PanelTransaction withArguments(Bundle bundle)
        {
            // Arguments are attached before commit, while the panel is not yet added to the
            // manager.
            panel.setArguments(bundle);
            return this;
        }
    }

    /**
     * Wraps a fresh transaction from the activity's support FragmentManager, so each instance is
     * good for only one commit.
     */
    /**
     * Wraps a transaction from the support fragment manager so that both commit paths run
     * beforeCommit before the real commit happens.
     */
    /**
     * Wraps a fresh transaction from this activity's fragment manager. Both commit paths are final
     * and pass through prepareCommit, so no subclass can commit without the onBeforeCommit hook
     * running.
     */
    public class BaseFragmentTransaction extends fragments.FragmentTransactionWrapper
    {

        /**
         * Read only in prepareCommit, so it must be set before commit is called.
         */
        public boolean addToBackStack;

        public BaseFragmentTransaction()
        {
            super(EditViewActivity.this.getSupportFragmentManager().beginTransaction());
            Log.debug("EditViewActivity_#141656", "BaseFragmentTransaction<init>", new NotAnError());
        }

        @Override
        public final int commit()
        {
            // Both commit paths are final and run prepareCommit first, so subclasses cannot skip
            // the shared preparation.
            prepareCommit();
            return super.commit();
        }

        @Override
        public final int commitAllowingStateLoss()
        {
            prepareCommit();
            return super.commitAllowingStateLoss();
        }

        @CallSuper
        public void prepareCommit()
        {
            prepareFragmentCommit();
            // When addToBackStack is set, e1 is also called on the support fragment manager before
            // the wrapped commit.
            if (addToBackStack) {
                EditViewActivity.this.getSupportFragmentManager().executePendingTransactions();
            }
        }

    }

    /*
     * Drives the photo editing screen: it receives StatusManager image, panel, mode, session and state
     * events and serves as the EditorHost for editor components. LoadingController hides the top panel
     * and bottom bar, or slides them back in, and can open the menu panel once the bottom bar has
     * arrived. ActionHandler runs undo and redo as tasks on the session's executor. On success it
     * rebuilds kernel, face, stylist, beautifier and makeup state from the session's new current
     * state. Editing is switched off before a step and switched back on, with the loading holder
     * closed, whether the task succeeds, fails or is cancelled.
     */
    /**
     * Defaults to a no-op runnable rather than null, so it can always be run without a null check.
     */
    /**
     * Starts as a no-op Runnable rather than null, so code can run it without a null check.
     */
    /**
     * Starts as Guava's no-op runnable, so it can be run before anything else is assigned, without
     * a null check.
     */
    /**
     * Starts as a no-op Runnable rather than null, so it can be run without a null check.
     */
    /**
     * Starts as a no-op Runnable so callers can run it without a null check.
     */
    /**
     * Starts as a do-nothing Runnable instead of null, so callers can run it without a null check
     * before any real action is stored.
     */
    @NonNull
    public Runnable pendingAction = Runnables.doNothing();

    // State that the face scan and the template apply keep.

    /** The consumer that the editor's result goes to, as the screen that opened the editor set it. */
    @Nullable
    public io.reactivex.functions.Consumer resultConsumer;

    /** Set while a template from a link is being applied, so that a second one waits. */
    public boolean templateApplying;
    /** Set while a face switch is being prepared. */
    public boolean switchPending;
    /** Set when the skin and hair slots wait for the face scan to end. */
    public boolean pendingSlots;
    /** Set until the user has chosen the face of a photo with several. */
    public boolean firstChooseFace = true;
    /** What runs once the face is known (after a switch or the first choice). */
    public io.reactivex.functions.Consumer afterFaceAction = Callbacks.emptyConsumer();

    /**
     * Starts at -1L, before any time has been stored.
     */
    public long startTime = -1L;

    public final Set<BeautyMode> beautyModes = EnumSet.noneOf(BeautyMode.class);

    /**
     * ConcurrentHashMap allows reads and writes from several threads without outside locking, but
     * throws on null keys or values.
     */
    public final Map<String, Boolean> flags = new ConcurrentHashMap<>();

    /**
     * Runnable that pushes the session's current image buffer to the ViewEngine, keyed by the
     * image id from the same session state.
     */
    /**
     * Copies a session's current image buffer into the ViewEngine cache, keyed by that session's
     * image id. Because the class is static, the queued task holds only the SessionState and no
     * reference to the activity.
     */
    public static final class BufferRefreshTask implements Runnable {
        @NonNull
        public final SessionState sessionState;

        @Override
        public void run() {
            ImageBufferWrapper imageBufferWrapper = sessionState.getImageBuffer();
            // A session with no buffer yet is skipped, so the engine keeps whatever buffer it
            // already had for that image.
            if (imageBufferWrapper != null) {
                ViewEngine.getInstance().updateImageBuffer(sessionState.getImageInfo().imageId, imageBufferWrapper);
            }
        }

        public BufferRefreshTask(@NonNull final SessionState sessionState) {
            this.sessionState = sessionState;
        }
    }

    /**
     * Caches the top panel, tool bar and bottom bar region views once, at construction, and
     * animates their visibility.
     */
    public class LoadingController {
        public final View topPanelView;
        public final View toolBarView;
        public final View bottomBarRegion;

        /**
         * Construct only after the fragments have created their views and the layout holding
         * editViewBottomBarRegion is set. A missing fragment view becomes a placeholder, and
         * findViewById returns null when the id is not in the current layout.
         */
        public LoadingController(Fragment beautyPanelFragment, Fragment toolBarFragment) {
            topPanelView = resolveFragmentView(beautyPanelFragment);
            toolBarView = resolveFragmentView(toolBarFragment);
            bottomBarRegion = EditViewActivity.this.findViewById(R.id.editViewBottomBarRegion);
        }

        /**
         * The fallback View belongs to no layout, so visibility changes and animations on it have
         * no effect on screen.
         */
        public final View resolveFragmentView(Fragment fragment) {
            if (fragment != null && fragment.getView() != null) {
                return fragment.getView();
            } else {
                // If the target panel doesn't exist, return this View as a fallback to prevent it from crashing.
                return new View(EditViewActivity.this);
            }
        }

        /**
         * INVISIBLE keeps the space these views take in the layout. The tool bar view itself is
         * left untouched.
         */
        public final void hideToolBars() {
            topPanelView.setVisibility(View.INVISIBLE);
            bottomBarRegion.setVisibility(View.INVISIBLE);

        }

        /**
         * Slides in only the views that are not already visible, so a second call while they show
         * starts no new animation.
         */
        public final void showToolBarSlideIn(final boolean openPanel) {

            Log.debugWithTrace("EditViewActivity_#141656", "ToolBarViewHolder#showToolBarSlideIn shouldEnterPanel = " + openPanel, new NotAnError());

            if (topPanelView.getVisibility() != View.VISIBLE) {
                Animation slideInAnimationTop = ViewAnimationUtils.createSlideAnimation(ViewAnimationUtils.SlideDirection.DOWN_IN);
                startSlideAnimation(topPanelView, slideInAnimationTop, null);
            }

            if (bottomBarRegion.getVisibility() != View.VISIBLE) {
                final Animation slideInAnimationBottom = ViewAnimationUtils.createSlideAnimation(ViewAnimationUtils.SlideDirection.UP_IN);
                // When a panel should be entered, open it once the bottom bar has slid in
                startSlideAnimation(bottomBarRegion, slideInAnimationBottom, openPanel ? new ViewAnimationUtils.AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This listener is attached only when openPanel is true and the bottom bar
                        // was hidden. If the bar is already visible, enterPanel is not called and
                        // the hidden flag is not reset.
                        if (makeupMenuToolbar != null) {
                            makeupMenuToolbar.enterPanel();
                        }
                        //clear animation if needed
                        if (bottomBarRegion.getAnimation() == animation) {
                            bottomBarRegion.clearAnimation();
                        }
                        // Clears the activity's bottom-bar-hidden flag only after the slide-in has
                        // finished.
                        bottomBarHidden = false;
                    }
                } : null);
            }
        }

        /**
         * The view is made visible before animating so the animation is drawn, and clearAnimation
         * first stops any animation still running on it.
         */
        public final void startSlideAnimation(final View view, Animation animation, ViewAnimationUtils.AnimationListenerAdapter listener) {
            view.setVisibility(View.VISIBLE);
            view.clearAnimation();
            if (listener == null) {
                animation.setAnimationListener(new ViewAnimationUtils.AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clears only if this animation is still the one on the view. A newer
                        // animation started before this one ended is then left running.
                        if (view.getAnimation() == animation) {
                            view.clearAnimation();
                        }
                    }
                });
            } else {
                // A caller-supplied listener replaces the default one entirely, so it must clear
                // the animation itself, as the openPanel listener does.
                animation.setAnimationListener(listener);
            }
            view.startAnimation(AnimationHelper.prepare(animation));
        }

        /**
         * Looks only at the tool bar view, which hideToolBars never changes. With no tool bar
         * fragment, the placeholder View starts VISIBLE, so this returns true.
         */
        public boolean isToolBarVisible() {
            return toolBarView.getVisibility() == View.VISIBLE;
        }

    }

    /**
     * Runs undo and redo against either the regular session or the background session of the
     * current session id.
     */
    public class ActionHandler extends BaseActionHandler {
        public ActionHandler() {}

        /**
         * The value returned by the chained call is ignored, which is why the CheckResult lint
         * warning is suppressed.
         */
        @SuppressLint("CheckResult")
        public final void applyImageStateChange(@NonNull ImageStateChangedEvent eve) {
            // Reapplies effects only when the new state's effect settings carry a background.
            // Otherwise nothing is done.
            if (eve.getNewState().getEffectSettings().getBackground() != null) {
                VenusHelper.getInstance().applyEffect(
                        ActivityUtils.from(EditViewActivity.this),
                        AppSettings.INSTANCE.getEffectOptions()
                ).subscribe(eu.RxHandlers.ignore(), errors.RxErrors.LOG);
            }
        }

        /**
         * Precondition: undoCurrentSession has switched editing off. When nothing can be undone,
         * editing is switched back on and no loading indicator is shown.
         */
        public final void performUndo(@NonNull final SessionManager session) {
            if (!session.canUndo()) {
                StatusManager.getInstance().setEditingEnabled(true);
                return;
            }
            // Acquired before the task starts, and each of the three callbacks closes it once.
            final CloseableHolder loadingHolder = acquireLoadingHolder();

            UndoTask task = new UndoTask(session, new TaskCallback<ImageStateChangedEvent, Void, Void>() {

                @Override
                public void onSuccess(ImageStateChangedEvent event) {
                    Log.debug("EditViewActivity", "EditViewActivity UndoTask complete start");

                    // Everything is reset when the step lands on a different image, or when the
                    // state being left needed a reload. For example, old imageId 3 and new imageId
                    // 5 clear the kernel and face data, whatever the reload flag says.
                    if (event.getOldState().getEditState().imageId != event.getNewState().getEditState().imageId || event.getOldState().getEditState().isReloadNeeded()) {

                        KernelControl.getInstance().reset();
                        FaceDataUnit.clear();
                        resetFaceAndStylist();

                        applyImageStateChange(event);
                    }
                    // Runs on every undo, not only after a reset, so face data always follows the
                    // new edit state.
                    FaceUnitHelper.update(event.getNewState().getEditState());

                    // Reads the session's current state again after the refresh, rather than using
                    // the event's new state, and skips everything if that state is null.
                    StatusManager.getInstance().refreshCurrentImage();
                    final ImageStateInfo state = session.getCurrentState();

                    if (state != null) {
                        final EditState transformConfig = state.getEditState();
                        if (transformConfig != null) {
                            Stylist.getInstance().applyStylistState(transformConfig.getStylistState(), false);
                        }
                    }

                    // The viewer may be absent, in which case only the data is updated.
                    final GLImageView panelImageView = getPanZoomViewer();
                    if (panelImageView != null) {
                        panelImageView.refresh();
                    }
                    if (state != null) {
                        final EditState transformConfig = state.getEditState();
                        // An edit state with no beautifier state, or no edit state at all, leaves
                        // the beautifier state null rather than stale.
                        if (transformConfig != null && transformConfig.getBeautifierState() != null) {

                            BeautifierEditCenter.getInstance().setBeautifierState(transformConfig.getBeautifierState());
                        } else {
                            BeautifierEditCenter.getInstance().setBeautifierState(null);
                        }

                        // FaceDataUnit is read here, after FaceUnitHelper.update has run with the
                        // new edit state above.
                        final facedata.FaceInfo faceData = FaceDataUnit.getFaceInfo();
                        BeautifierEditCenter.getInstance().setFaceData(state.getFaceData());
                        BeautifierEditCenter.getInstance().setFaceInfo(faceData.getFeaturePoints(), faceData.getFaceRect(), faceData.getFaceAttributes(), faceData.getFaceAngle(), faceData.getModel().getType());
                        // A missing edit state becomes an empty MakeupState, so StatusManager is
                        // always handed a state object.
                        final MakeupState makeupState = state.getEditState() == null ? new MakeupState() : state.getEditState().getMakeupState();
                        StatusManager.getInstance().setMakeupState(makeupState);
                    }

                    // When both beauty and makeup modes are UNDEFINED, refreshAfterChange is
                    // skipped.
                    final boolean hasActiveMode = StatusManager.getInstance().getCurrentBeautyMode() != BeautyMode.UNDEFINED ||
                            StatusManager.getInstance().getCurrentMakeupMode() != MakeupMode.UNDEFINED;
                    if (hasActiveMode) {
                        refreshAfterChange(event);
                    }

                    Stylist.getInstance().update();

                    // VenusHelper is always pointed at the regular session of the current id, even
                    // when this undo ran on the background session.
                    final long effectSessionId = StatusManager.getInstance().getCurrentSessionId();
                    final SessionManager currentSession = StatusManager.getInstance().getSessionManager(effectSessionId);
                    VenusHelper.getInstance().setSessionManager(currentSession);

                    // The loading holder is closed before the panel is reset and editing is
                    // switched back on.
                    loadingHolder.close();

                    setEditPanel(panel.PanelState.DEFAULT);
                    StatusManager.getInstance().setEditingEnabled(true);

                    restoreToolbarState();

                    // Whether to notify a reload is decided by the old state, the same flag the
                    // reset check above used.
                    if (event.getOldState().getEditState().isReloadNeeded()) {
                        ReloadNotifier.notifyReloaded();

                    }
                    Log.debug("EditViewActivity", "EditViewActivity UndoTask complete end");
                }

                // Failure rebuilds no state. It only switches editing back on and closes the
                // loading holder.
                @Override
                public void onError(Void result) {

                    StatusManager.getInstance().setEditingEnabled(true);

                    loadingHolder.close();

                }

                @Override
                public void onCancel(Void noProgress) {
                    StatusManager.getInstance().setEditingEnabled(true);
                    loadingHolder.close();

                }
            });
            // Runs on the session's own executor, so steps queued on that session run in
            // submission order only if that executor is serial.
            task.executeOnExecutor(session.getExecutor(), new Void[0]);

        }

        /**
         * Follows the same sequence as performUndo, apart from the differences noted below.
         */
        public final void performRedo(@NonNull final SessionManager session) {
            if (!session.canRedo()) {
                StatusManager.getInstance().setEditingEnabled(true);
                return;
            }
            final CloseableHolder loadingHolder = acquireLoadingHolder();
            RedoTask task = new RedoTask(session, new TaskCallback<ImageStateChangedEvent, Void, Void>() {
                @Override
                public void onSuccess(ImageStateChangedEvent event) {
                    Log.debug("EditViewActivity", "EditViewActivity RedoTask complete start");

                    // Unlike undo, the reload check reads the state being entered, so a redo onto
                    // a state that needs a reload triggers the full reset.
                    if (event.getOldState().getEditState().imageId != event.getNewState().getEditState().imageId || event.getNewState().getEditState().isReloadNeeded()) {

                        KernelControl.getInstance().reset();
                        FaceDataUnit.clear();
                        resetFaceAndStylist();
                        applyImageStateChange(event);
                    }

                    FaceUnitHelper.update(event.getNewState().getEditState());

                    StatusManager.getInstance().refreshCurrentImage();
                    final ImageStateInfo state = session.getCurrentState();

                    if (state != null) {
                        final EditState transformConfig = state.getEditState();
                        if (transformConfig != null) {
                            Stylist.getInstance().applyStylistState(transformConfig.getStylistState(), false);
                        }
                    }

                    final GLImageView panelImageView = getPanZoomViewer();
                    if (panelImageView != null) {
                        panelImageView.refresh();
                    }
                    if (state != null) {
                        final EditState transformConfig = state.getEditState();
                        // Any non-null edit state passes its beautifier state through, even when
                        // that state is null.
                        if (transformConfig != null) {

                            BeautifierEditCenter.getInstance().setBeautifierState(transformConfig.getBeautifierState());
                        } else {
                            BeautifierEditCenter.getInstance().setBeautifierState(null);
                        }

                        final facedata.FaceInfo faceData = FaceDataUnit.getFaceInfo();
                        BeautifierEditCenter.getInstance().setFaceData(state.getFaceData());
                        BeautifierEditCenter.getInstance().setFaceInfo(faceData.getFeaturePoints(), faceData.getFaceRect(), faceData.getFaceAttributes(), faceData.getFaceAngle(), faceData.getModel().getType());
                        final MakeupState makeupState = state.getEditState() == null ? new MakeupState() : state.getEditState().getMakeupState();
                        StatusManager.getInstance().setMakeupState(makeupState);
                    }

                    final boolean hasActiveMode = StatusManager.getInstance().getCurrentBeautyMode() != BeautyMode.UNDEFINED ||
                            StatusManager.getInstance().getCurrentMakeupMode() != MakeupMode.UNDEFINED;
                    if (hasActiveMode) {
                        refreshAfterChange(event);
                    }

                    Stylist.getInstance().update();

                    final long effectSessionId = StatusManager.getInstance().getCurrentSessionId();
                    final SessionManager currentSession = StatusManager.getInstance().getSessionManager(effectSessionId);
                    VenusHelper.getInstance().setSessionManager(currentSession);

                    // Hide the loading indicator
                    loadingHolder.close();

                    setEditPanel(panel.PanelState.DEFAULT);

                    StatusManager.getInstance().setEditingEnabled(true);

                    restoreToolbarState();

                    // The reload notification also follows the new state, matching the reset check
                    // above.
                    if (event.getNewState().getEditState().isReloadNeeded()) {
                        ReloadNotifier.notifyReloaded();
                    }

                    Log.debug("EditViewActivity", "EditViewActivity RedoTask complete end");
                }

                @Override
                public void onError(Void avoid) {
                    StatusManager.getInstance().setEditingEnabled(true);
                    loadingHolder.close();
                }

                @Override
                public void onCancel(Void avoid) {
                    StatusManager.getInstance().setEditingEnabled(true);
                    loadingHolder.close();
                }
            });
            // Queued on the session's executor with no arguments, just as undo is.
            task.executeOnExecutor(session.getExecutor(), new Void[0]);
        }

        // Waits for the running beautifier task before undoing
        public void undoAfterBeautifierTask() {

            // Without a top toolbar nothing happens, and editing is never switched off.
            if (topToolbar == null) {
                return;
            }

            // The future completes when the beautifier task the toolbar is running finishes.
            ListenableFuture<BeautifierTaskInfo> future = topToolbar.waitForBeautifierTask();
            android.util.Log.d("I am here ..EditViewActivity$u1...", "I am here ..EditViewActivity$u1...");
            futures.Futures2.addCallback(future, new futures.AsyncCallback<BeautifierTaskInfo>() {

                @Override
                public void onSuccess(BeautifierTaskInfo result) {

                }

                @Override
                public void onFailure(Throwable t) {

                }

                // The undo runs here, in onComplete, on both success and failure, so a failed
                // beautifier task still leads to an undo.
                @Override
                public void onComplete() {

                    // In background mode the background session is undone first, then the regular
                    // one. For example, if the background session has no steps but the regular one
                    // has two, the regular session is undone. If neither can undo, nothing
                    // happens.
                    if (StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.BACKGROUND) {
                        long sessionId = StatusManager.getInstance().getCurrentSessionId();
                        SessionManager session = StatusManager.getInstance().getBackgroundSessionManager(sessionId);
                        SessionManager session2 = StatusManager.getInstance().getSessionManager(sessionId);
                        if (session.canUndo()) {
                            // This path does not switch editing off and logs no UNDO event.
                            // performUndo still switches editing on when it finishes.
                            undoBackground();
                        } else if (session2.canUndo()) {
                            undoCurrentSession();
                        }

                    } else {
                        undoCurrentSession();
                    }

                }

            });

        }

        /**
         * Undoes the background session of the current session id through the shared performUndo
         * sequence.
         */
        public void undoBackground() {
            long sessionId = StatusManager.getInstance().getCurrentSessionId();
            final SessionManager session = StatusManager.getInstance().getBackgroundSessionManager(sessionId);

            performUndo(session);
        }

        // Undo
        public final void undoCurrentSession() {
            // Reached for every undo outside background mode, and as the fallback inside it.
            Log.debug("EditViewActivity", "EditViewActivity onUndoBtnClick start");
            new YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.UNDO).logEvent();
            // Editing must be off before performUndo, which switches it back on in every outcome,
            // including when there is nothing to undo.
            StatusManager.getInstance().setEditingEnabled(false);
            final long sessionId = StatusManager.getInstance().getCurrentSessionId();
            final SessionManager session = StatusManager.getInstance().getSessionManager(sessionId);
            performUndo(session);
        }

        /**
         * In background mode the regular session is redone before the background one, the reverse
         * of the undo order. If neither can redo, nothing happens and editing is never switched
         * off.
         */
        public void redoCurrentSessionOnClick() {

            Log.debug("EditViewActivity", "EditViewActivity onRedoBtnClick start");
            if (StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.BACKGROUND) {
                long sessionId = StatusManager.getInstance().getCurrentSessionId();
                SessionManager Session = StatusManager.getInstance().getSessionManager(sessionId);
                SessionManager sessionRestore = StatusManager.getInstance().getBackgroundSessionManager(sessionId);

                if (Session.canRedo()) {
                    redoCurrentSession();
                } else if (sessionRestore.canRedo()) {
                    redoBackground();
                }

            } else {
                redoCurrentSession();
            }
        }

        /**
         * Like undoBackground, it neither logs an event nor switches editing off before
         * performRedo.
         */
        public void redoBackground() {
            long sessionId = StatusManager.getInstance().getCurrentSessionId();
            SessionManager session = StatusManager.getInstance().getBackgroundSessionManager(sessionId);

            performRedo(session);
        }

        /**
         * Logs the REDO event and switches editing off, then redoes the regular session of the
         * current id.
         */
        public final void redoCurrentSession() {
            new YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.REDO).logEvent();
            StatusManager.getInstance().setEditingEnabled(false);
            final long sessionId = StatusManager.getInstance().getCurrentSessionId();
            final SessionManager session = StatusManager.getInstance().getSessionManager(sessionId);

            performRedo(session);
        }
    }

    /**
     * Callbacks for a preset menu, covering preparing, applying and adding a favorite.
     */
    /**
     * Callback for the actions of the preset arc menu.
     */
    public static interface PresetMenuCallback {
        void onPrepare();

        void onApply();

        void onFavoriteAdded();
    }
}

/*
 * Collects the parameters of a save analytics event from its per-instance params and from
 * static state shared by every instance: actions, eyebrowsPattern, bodyTunerValue, saveButton and
 * changeFlag, which the static setters assign and the build steps read. The constructor stores the
 * save button before the page adds its params, because LIVE_CAM_PREVIEW reads it back through
 * getSaveButton. Each log helper sets a current feature on the event, writes that feature's data
 * through YMKApplyBaseEvent, then resets the current feature to null.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import static com.pf.ymk.model.YMKFeatures.EventFeature.*;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.YMKFeatures.EventFeature;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YMKSaveEvent extends YMKApplyBaseEvent {
    /**
     * Shared by all instances, this keeps growing through addAction until setEyebrowPattern clears
     * it. Because it is a HashSet, the order of the joined action string is not fixed.
     */
    public static final Set<YMKTryoutEvent.Action> actions = new HashSet<>();
    public static String eyebrowsPattern;
    /**
     * Because this starts empty, logBodyTuner passes an empty string unless a value has been
     * assigned.
     */
    public static String bodyTunerValue = "";

    public enum Page {
        LIVECAM_AUTO("livecam_auto"),
        LIVE_CAM_PREVIEW("livecam_preview") {
            @Override
            public void addParams(Map<String, String> params) {
                super.addParams(params);
                // This needs a non-null static saveButton, which the constructor assigns before
                // page.addParams runs.
                getSaveButton().addParams(params);
            }
        },
        SAVING_PAGE("savingpage") {
            @Override
            public void addParams(Map<String, String> params) {
                super.addParams(params);
                // The change key is added here as well, so a PHOTO_PICKER save on this page still
                // reports change even though the constructor skipped it.
                source.apply(params);
                addChangeParams(params);
            }
        };

        private final String name;

        Page(String paramString) {
            this.name = paramString;
        }

        public void addParams(Map<String, String> params) {
            params.put("page", this.name);
        }
    }

    public enum SaveButton {
        /**
         * ELSE still writes the save_btn key, with an empty value, rather than leaving it out.
         */
        SHARE("share"), SAVE("save"), ELSE("");

        private final String name;

        SaveButton(String paramString) {
            this.name = paramString;
        }

        public void addParams(Map<String, String> paramMap) {
            paramMap.put("save_btn", this.name);
        }
    }

    /**
     * For these features, logFeatureValue skips only the value -1000. For every other feature it
     * skips any value at or below -1.
     */
    public static final List<EventFeature> faceFeatures = ImmutableList.of(FaceReshaper, FaceReshaperLeft, FaceReshaperRight, ChinReshaper, ChinReshaperLeft, ChinReshaperRight, FaceWidth, ChinLength, FaceForehead, NoseSize, NoseLength, NoseBridge, NoseTip, NoseWing, NoseWidth, EyeEnlarger, EyeLeft, EyeRight, EyeWidth, EyeHeight, EyeDistance, EyeAngle, LipReshape, LipWidth, LipHeight, LipHeightUpper, LipHeightLower, LipPeak, AllWrinkle, ForeheadLines, EyeWrinkles, NasolabialFolds);

    public static SaveButton saveButton;

    public static boolean changeFlag;

  public YMKSaveEvent(@NonNull Page page, SaveButton saveButton, boolean userCreate) {
      super("YMK_Save", null);
      YMKSaveEvent.saveButton = saveButton;
      // Every source except PHOTO_PICKER gets the change flag at this point.
      switch (source) {
          case PHOTO_PICKER:
              break;
          default:
              putChangeFlag(params);
              break;
      }
      params.put("effect_guid", EventHelper.getLookId());
      params.put("user_create", AnalyticsEvent.yesOrNo(userCreate));
      // Source params are written before page params, so any key both of them write ends up with
      // the page's value.
      source.apply(params);
      page.addParams(params);
      addCommonParams();
  }

  public static void setChangeFlag(final boolean paramBoolean) {
    changeFlag = paramBoolean;
  }

  /**
   * Unlike logFeatureData, this also records the joined actions and the eyebrow pattern while the
   * feature is current.
   */
  @WorkerThread
  public static void logFeatureDataWithActions(EventFeature paramEventFeature, MakeupState.EyebrowSetting paramActionSettings, YMKSaveEvent paramYMKSaveEvent) {
      paramYMKSaveEvent.setCurrentFeature(paramEventFeature);
      YMKApplyBaseEvent.putFeatureSettings(paramEventFeature, paramActionSettings, paramYMKSaveEvent);
      paramYMKSaveEvent.addActionParams();
      paramYMKSaveEvent.setCurrentFeature(null);
  }

  @WorkerThread
  public static void logFeatureData(EventFeature paramEventFeature, MakeupState.BeautyModeSettings paramBeautyModeSettings, YMKSaveEvent paramYMKSaveEvent) {
      paramYMKSaveEvent.setCurrentFeature(paramEventFeature);
      YMKApplyBaseEvent.putFeatureSettings(paramEventFeature, paramBeautyModeSettings, paramYMKSaveEvent);
      paramYMKSaveEvent.setCurrentFeature(null);
  }

  /**
   * Examples: -1 for NoseSize is logged, while -1000 for NoseSize is skipped. -1 for a feature
   * outside faceFeatures is skipped, because the int widens to float and is compared with -1.0.
   */
  public static void logFeatureValue(EventFeature paramEventFeature, int paramInt, YMKApplyBaseEvent paramEvent) {
      if (faceFeatures.contains(paramEventFeature)) {
          if (paramInt == -1000)
              return;
      } else if (paramInt <= -1.0F)
          return;
      paramEvent.setCurrentFeature(paramEventFeature);
      YMKApplyBaseEvent.putFeatureValue(paramEventFeature, paramInt, paramEvent);
      paramEvent.setCurrentFeature(null);
  }

  public static void logFeatureFlag(EventFeature paramEventFeature, Boolean paramBoolean, YMKApplyBaseEvent paramEvent) {
      paramEvent.setCurrentFeature(paramEventFeature);
      YMKApplyBaseEvent.putFeatureFlag(paramEventFeature, paramBoolean, paramEvent);
      paramEvent.setCurrentFeature(null);
  }

  public static void logAnimation(String paramString1, String paramString2, YMKSaveEvent paramYMKSaveEvent) {
      paramYMKSaveEvent.setCurrentFeature(EventFeature.Animation);
      YMKApplyBaseEvent.putAnimationParam(paramString1, paramYMKSaveEvent);
      YMKApplyBaseEvent.putAnimationExtraParam(paramString2, paramYMKSaveEvent);
      paramYMKSaveEvent.setCurrentFeature(null);
  }

  public static void logBodyTuner(YMKSaveEvent paramYMKSaveEvent) {
      paramYMKSaveEvent.setCurrentFeature(EventFeature.BodyTuner);
      YMKApplyBaseEvent.putBodyTunerParam(bodyTunerValue, paramYMKSaveEvent);
      paramYMKSaveEvent.setCurrentFeature(null);
  }

    /**
     * Clearing the set means only actions added after a pattern is chosen are reported. The
     * pattern is stored as its lowercase enum name.
     */
    public static void setEyebrowPattern(YMKTryoutEvent.EyeBrowPattern pattern) {
        actions.clear();
        eyebrowsPattern = pattern.name().toLowerCase();

    }

    @Override
    public YMKApplyBaseEvent buildEvent() {
    finishParams();
    return super.buildEvent();
  }

  @Override
  public void addExtraParams() {
    addBaseParams();
    params.put("ver", "40");
  }

  /**
   * Joins the actions' lowercase names with "^", so actions A and B give "a^b" in set order. The
   * action key is omitted when the set is empty, and the pattern key when the pattern is null or
   * empty. Nothing is cleared here, so later events repeat the same values.
   */
  public final void addActionParams() {
      if (!actions.isEmpty()) {
          String string = "";
          for (YMKTryoutEvent.Action action : actions) {
              // The first name starts the string, and each later one is prefixed with "^".
              if (TextUtils.isEmpty(string)) {
                  string = action.name().toLowerCase();
              } else {
                  string = string + "^" + action.name().toLowerCase();
              }
          }
          params.put("action", string);
      }
      if (!TextUtils.isEmpty(eyebrowsPattern)) {
          params.put("eyebrows_pattern", eyebrowsPattern);
      }
  }


  public static SaveButton getSaveButton() {
    return saveButton;
  }

    public static void addChangeParams(final Map<String, String> params) {
        putChangeFlag(params);
    }

    public static void putChangeFlag(final Map<String, String> params) {
        // The static flag is read at call time, so the value reflects the last setChangeFlag made
        // before this call.
        params.put("change", AnalyticsEvent.yesOrNo(changeFlag));
    }

    public static void addAction(YMKTryoutEvent.Action action) {
        actions.add(action);
    }
}

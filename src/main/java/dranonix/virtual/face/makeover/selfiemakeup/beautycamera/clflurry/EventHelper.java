/*
 * Holds process-wide static state for the current camera type and applied look, which is exposed
 * through getters for event building. It also picks which tryout event class to build. The fields
 * are plain statics with no synchronization, so each setter overwrites the value that every later
 * reader sees. Look fields are normally changed together, as resetOriginalLook does, and
 * setLookName turns empty or default names into a fixed name before storing them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import app.live.LiveBaseFragment;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

public final class EventHelper {
   public static CamType camType;

   public static String lookId = "";

   public static String lookName = "";

   public static String lookLabel = "";

   public static EventHelper.LookSource lookSource;

   @Nullable
   public static String sourceId;

   static {
      // These are the values before any setter runs: makeup camera, with edit as the look source.
      camType = CamType.MAKEUP;
      lookSource = EventHelper.LookSource.EDIT;
   }

   // During a 1-to-1 video consultation the tryout is logged as a 1-to-1 event
   public static YMKTryoutEvent createTryoutEvent(
      YMKFeatures.EventFeature feature,
      YMKTryoutEvent.Page page,
      LiveBaseFragment.ButtonHelper buttonHelper,
      YMK1To1TryoutEvent.Operation operation) {
      // Both branches return a YMKTryoutEvent. The 1-to-1 branch ignores page, and the other
      // branch ignores buttonHelper and operation.
      return VideoConsultationUtility.isInOneToOneMeeting()
         ? new YMK1To1TryoutEvent(feature, buttonHelper, operation)
         : new YMKTryoutEvent(feature, page);
   }

   public static String getCamTypeName() {
      // camType must be non-null here, because getName reads the enum's field directly.
      return CamType.getName(camType);
   }

   public static CamType getCamType() {
      return camType;
   }

   public static String getLookId() {
      return lookId;
   }

   public static String getLookName() {
      return lookName;
   }

   public static String getLookLabel() {
      return lookLabel;
   }

   public static LookSource getLookSource() {
      return lookSource;
   }

   @Nullable
   public static String getSourceId() {
      return sourceId;
   }

   public static boolean isDefaultLook() {
      // TextUtils.isEmpty treats null as empty, so a null id also counts as the default look.
      return TextUtils.isEmpty(lookId) || "default_original_looks".equals(lookId);
   }

   public static void resetOriginalLook(boolean isEdit) {
      // Going through setLookName stores "original" as the look name. The id keeps the raw
      // "default_original_looks", so isDefaultLook returns true afterwards.
      setLookName("default_original_looks");
      setLookLabel("Original");
      setLookSource(isEdit ? LookSource.EDIT : LookSource.MAKEUP_CAM);
      setLookId("default_original_looks");
      setSourceId(null);
   }

   public static void setCamType(CamType camType) {
      EventHelper.camType = camType;
   }

   public static void setLookId(String lookId) {
      EventHelper.lookId = lookId;
   }

   public static void setLookLabel(String lookLabel) {
      EventHelper.lookLabel = lookLabel;
   }

   // An empty or default look name is logged as "original"
   public static void setLookName(String lookName) {
      // For example, null or "" both become "original", while "Rose" is stored unchanged.
      if (!TextUtils.isEmpty(lookName) && !"default_original_looks".equals(lookName)) {
         EventHelper.lookName = lookName;
      } else {
         EventHelper.lookName = "original";
      }
   }

   public static void setLookSource(LookSource lookSource) {
      EventHelper.lookSource = lookSource;
   }

   public static void setSourceId(@Nullable String sourceId) {
      EventHelper.sourceId = sourceId;
   }

   /** Whether a face was found on the photo being edited (the editor's scan sets it). */
   private static boolean faceDetected;

   public static void setFaceDetected(boolean detected) {
      faceDetected = detected;
   }

   public static enum CamType {
      MAKEUP("makeup"),
      SKINCARE("skincare"),
      HAIRCAM("haircam"),
      AI_TRANSFER_UPLOAD("ai_transfer_upload"),
      AI_TRANSFER_TAKE_PHOTO("ai_transfer_take_photo"),
      PHOTO_MAKEUP("photo_makeup"),
      SHADE_FINDER_CAM("shadefinder_cam");

      private final String name;

      private CamType(String name) {
         this.name = name;
      }

      public static String getName(EventHelper.CamType type) {
         return type.name;
      }
   }

   public static enum LookSource {
      MAKEUP_CAM,
      EDIT;
   }
}

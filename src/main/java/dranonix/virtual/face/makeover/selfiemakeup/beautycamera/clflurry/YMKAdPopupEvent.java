/*
 * Builds YMK_Ad_Popup events and keeps the static timers and flags they report. startTimer sets
 * both start points, resumeAdTimer moves only the ad start, and pauseTimer adds the elapsed
 * System.nanoTime differences into totalStayTime and, while withAd is set, into adShowTime.
 * resetTimers clears both totals. Every Operation fills operation and page. All operations except
 * SHOW also report with_ad and stay time, plus ad show time and is_i2w when an ad was shown.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKAdPopupEvent extends AnalyticsEvent {
   /**
    * Totals are in System.nanoTime units, which are nanoseconds, and they build up across pauses
    * until resetTimers runs.
    */
   public static long adShowTime = 0L;

   public static long adStartTime = 0L;

   public static boolean i2w = false;

   public static YMKAdPopupEvent.Page page = YMKAdPopupEvent.Page.SAVING_PAGE;

   public static long startTime = 0L;

   public static long totalStayTime = 0L;

   public static boolean withAd = false;

   public YMKAdPopupEvent(YMKAdPopupEvent.Operation operation) {
      super("YMK_Ad_Popup");
      Map<String, String> params = new HashMap();
      operation.fillParams(params);
      params.put("ver", "4");
      this.storeParams(params);
   }

   public static long getAdShowTime() {
      return adShowTime;
   }

   public static YMKAdPopupEvent.Page getPage() {
      return page;
   }

   public static long getStayTime() {
      return totalStayTime;
   }

   public static boolean isI2w() {
      return i2w;
   }

   public static boolean isWithAd() {
      return withAd;
   }

   // Adds the time since the last start to the stay time, and to the ad time while an ad is shown
   public static void pauseTimer() {
      long endTime = System.nanoTime();
      // For example, startTimer at 1,000 followed by pauseTimer at 5,000 adds 4,000 to
      // totalStayTime. startTime is not moved here, so the next pause measures from it again
      // unless startTimer runs first.
      totalStayTime += endTime - startTime;
      if (withAd) {
         adShowTime += endTime - adStartTime;
      }
   }

   public static void resetTimers() {
      adShowTime = 0L;
      totalStayTime = 0L;
   }

   public static void resumeAdTimer() {
      adStartTime = System.nanoTime();
   }

   public static void setI2w(boolean i2w) {
      YMKAdPopupEvent.i2w = i2w;
   }

   public static void setPage(YMKAdPopupEvent.Page page) {
      YMKAdPopupEvent.page = page;
   }

   public static void setWithAd(boolean withAd) {
      YMKAdPopupEvent.withAd = withAd;
   }

   public static void startTimer() {
      // Both starts are set to the same instant, so stay time and ad time are measured from one
      // point.
      adStartTime = startTime = System.nanoTime();
   }

   public static enum Operation {
      SHOW("show") {
         @Override
         public void fillParams(Map<String, String> params) {
            super.fillParams(params);
            // SHOW reports network state instead of ad details.
            AnalyticsEvent.putNetworkState(params);
         }
      },
      CLICK("click") {
         @Override
         public void fillParams(Map<String, String> params) {
            super.fillParams(params);
            addAdDetails(params);
         }
      },
      CANCEL("cancel") {
         @Override
         public void fillParams(Map<String, String> params) {
            super.fillParams(params);
            addAdDetails(params);
         }
      },
      END("end") {
         @Override
         public void fillParams(Map<String, String> params) {
            super.fillParams(params);
            addAdDetails(params);
         }
      };

      public final String name;

      private Operation(String name) {
         this.name = name;
      }

      public static void addAdDetails(Map<String, String> params) {
         params.put("with_ad", AnalyticsEvent.yesOrNo(isWithAd()));
         // staytime is always present. ad_showtime and is_i2w appear only when withAd is true at
         // the moment the params are filled.
         params.put("staytime", AnalyticsEvent.toMillisString(getStayTime()));
         if (isWithAd()) {
            params.put("ad_showtime", AnalyticsEvent.toMillisString(getAdShowTime()));
            params.put("is_i2w", AnalyticsEvent.yesOrNo(isI2w()));
         }
      }

      public void fillParams(Map<String, String> params) {
         params.put("operation", this.name);
         params.put("page", getPage().getName());
      }
   }

   public static enum Page {
      SAVING_PAGE("savingpage"),
      LAUNCHER("launcher");

      private final String name;

      private Page(String name) {
         this.name = name;
      }

      public String getName() {
         return this.name;
      }
   }
}

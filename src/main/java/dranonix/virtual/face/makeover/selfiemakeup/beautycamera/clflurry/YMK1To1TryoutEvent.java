/*
 * Builds the tryout analytics event used during a 1-to-1 video consultation, named YMK_1to1_Tryout
 * and given no page. The constructor first adds meeting details taken from the button helper, then
 * the operation key, into the inherited params map. Several per-item setters are overridden with
 * empty bodies, so calls to them add nothing to this event. putEventParams writes only the base
 * params plus version 5.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import app.live.LiveBaseFragment;

import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import java.util.Map;

import javax.annotation.Nonnull;

public class YMK1To1TryoutEvent extends YMKTryoutEvent {
   public YMK1To1TryoutEvent(
      @Nonnull YMKFeatures.EventFeature feature,
      LiveBaseFragment.ButtonHelper buttonHelper,
      @Nonnull YMK1To1TryoutEvent.Operation operation) {
      super("YMK_1to1_Tryout", feature, Page.NONE);
      // buttonHelper and operation must be non-null, since both are dereferenced here without
      // checks.
      this.addMeetingInfo(buttonHelper);
      operation.putOperation(this.params);
   }

   @Override
   public void putBrandId(String brandId) {
   }

   @Override
   public void addExtraParams() {
      this.addBaseParams();
      this.params.put("ver", "5");
   }

   @Override
   public void putItemGuid(String itemGuid) {
   }

   @Override
   public void putInClub(boolean inClub) {
   }

   @Override
   public void putName(String name) {
   }

   // The BA and caller ids swap depending on which side applies the look
   public final void addMeetingInfo(LiveBaseFragment.ButtonHelper buttonHelper) {
      boolean isTarget = buttonHelper.isButtonShown();
      MeetingInfo meetingInfo = buttonHelper.getMeetingInfo();
      // Without meeting info, only a diagnostic log entry is written and no meeting keys are
      // added, but the event is still built.
      if (meetingInfo == null) {
         Log.z("YMK1To1TryoutEvent", "1 to 1 meeting info is null", new NotAnError());
      } else {
         this.params.put("teaching_mode", AnalyticsEvent.yesOrNo(isTarget));
         // For example, a BA with userId 7 and partner 9 logs ba_id "7" and caller_bc_id "9". A
         // regular user with the same ids logs them the other way round.
         if (meetingInfo.isBa) {
            this.params.put("applier", "ba");
            this.params.put("ba_id", String.valueOf(meetingInfo.userId));
            this.params.put("caller_bc_id", String.valueOf(meetingInfo.getPartnerId()));
         } else {
            this.params.put("applier", "user");
            this.params.put("ba_id", String.valueOf(meetingInfo.getPartnerId()));
            this.params.put("caller_bc_id", String.valueOf(meetingInfo.userId));
         }

         this.params.put("calling_id", meetingInfo.getCallingId());
         this.params.put("brand_id", meetingInfo.getBrandId());
      }
   }

   public static enum Operation {
      TRYOUT("tryout"),
      MORE_INFO("more_info"),
      SHOP_NOW("shop_now"),
      FREE_GIFT("free_gift"),
      PRODUCT_USED("product_used"),
      ADD_CART("add_cart");

      public final String name;

      private Operation(String name) {
         this.name = name;
      }

      public void putOperation(Map<String, String> params) {
         // This uses Map.put, so any existing "operation" value is replaced.
         params.put("operation", this.name);
      }
   }
}

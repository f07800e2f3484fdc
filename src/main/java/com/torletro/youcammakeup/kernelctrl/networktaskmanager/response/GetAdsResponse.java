package com.torletro.youcammakeup.kernelctrl.networktaskmanager.response;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

/**
 * The ad server's answer: for each placement (ad unit), the ad sources to use in order, with how
 * often they may show.
 */
public class GetAdsResponse extends Model {

    public Ads ads;

    public static class Ads extends Model {
        public ArrayList<Result> result;

        public static class Result extends Model {
            public AdUnit adUnit;
            public ArrayList<AdUnitItem> adUnitItems;

            public static class AdUnit extends Model {
                public String adUnitID;
            }

            public static class AdUnitItem extends Model {
                public String adSource;
                public String adSourceId;
                public int showMaxTimesPerDay;
                public int showInTimes;
                public int showADOrder;
                public int showEveryNDay;
            }
        }
    }
}

package com.torletro.youcammakeup.kernelctrl.networktaskmanager.response;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

/**
 * The server's cloud settings: one entry per setting id, its value a JSON payload.
 */
public class GetCloudSettingsResponse extends Model {
    /** "OK" when the server answered the request. */
    public String status;
    public ArrayList<Result> result;

    public static class Result extends Model {
        public String id;
        public String payload;
    }

    /** When ads may be shown: the setting's version and the days after install before the first. */
    public static class AdShowCondition extends Model {
        public int version;
        public int day;
    }
}

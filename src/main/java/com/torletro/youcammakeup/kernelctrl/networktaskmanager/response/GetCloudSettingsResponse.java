package com.torletro.youcammakeup.kernelctrl.networktaskmanager.response;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

/**
 * The server's cloud settings: one entry per setting id, its value a JSON payload.
 */
public class GetCloudSettingsResponse extends Model {
    public ArrayList<Result> result;

    public static class Result extends Model {
        public String id;
        public String payload;
    }
}

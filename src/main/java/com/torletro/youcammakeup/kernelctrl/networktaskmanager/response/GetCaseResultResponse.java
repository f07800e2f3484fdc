/*
 * The answer to the A/B case call: for each case asked for, the group this install is in.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager.response;

import com.perfectcorp.model.Model;

import java.util.ArrayList;
import java.util.List;

public class GetCaseResultResponse extends Model {
    public String status;
    public List<Case> cases = new ArrayList<>();

    public static class Case extends Model {
        public String caseName;
        public String group;
    }
}

package com.torletro.beautycircle.model;

import com.perfectcorp.model.Model;

/** What the community module asks a screen to show after an action: a message of the points earned. */
public class BCMTriggerParam extends Model {
    public String message;
}

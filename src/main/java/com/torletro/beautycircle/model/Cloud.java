package com.torletro.beautycircle.model;

import com.perfectcorp.model.Model;

/**
 * The cloud album server's answers.
 */
public final class Cloud {

    private Cloud() {
    }

    /** The account's cloud storage: bytes used of the total. */
    public static class Config extends Model {
        public long used;
        public long totalSize;
    }
}

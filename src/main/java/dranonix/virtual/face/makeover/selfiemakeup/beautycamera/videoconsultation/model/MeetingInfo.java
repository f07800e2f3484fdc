/*
 * Holds a meeting's values in immutable public fields, filled either from a Builder or from a
 * Parcel. writeToParcel writes the fields in exactly the order the Parcel constructor reads them
 * back, with booleans as 1 or 0 ints. isBa and active are never written. Both paths recompute them
 * from advisor and baActive. The builder offers several alias setters that route to the same
 * field, so among aliases the last call wins. Its string fields start as empty strings rather than
 * null.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One consultation meeting, as it is handed from screen to screen in an intent
 * ("MEETING_INFO"): which meeting, its kind, and who takes part.
 */
public class MeetingInfo implements Parcelable {
    public final String meetingId;
    public final String meetingCode;
    /**
     * Set by Builder.setType; callType is a separate field, set by setCallType or setSource.
     */
    public final int meetingType;
    public final boolean preview;
    public final long userId;
    public final String brandId;
    public final String callId;
    public final String accountToken;
    public final String displayName;
    public final boolean incoming;
    public final String userName;
    public final int callType;
    public final String calleeName;
    public final String calleeAvatar;
    /**
     * Kept as the raw string; getHostId and getPartnerId turn it into a number only when asked.
     */
    public final String baId;
    public final boolean freeCall;
    public final boolean baActive;
    public final boolean guest;
    public final boolean advisor;
    public final String defaultBrandId;
    public final String brandName;
    public final String brandImageUrl;
    public final String pocBrandId;
    public final String liveChatUrl;
    public final boolean extraEnabled;
    public final long callDuration;
    public final int status;
    /** Whether the live panel keeps its close button during the meeting. */
    public final boolean showCloseButton;
    /** This side of the call is the beauty advisor (the same as advisor). */
    public final boolean isBa;
    /** The advisor is active in the call (the same as baActive). */
    public final boolean active;
    /** The call carries a makeup session that both sides see. */
    public final boolean makeupSession;
    /** The looks saved during the call are kept in a list for the call's summary. */
    public final boolean recordSavedLooks;

    /**
     * Package-private, so outside this package only Builder.build makes one. Each field is copied,
     * so later changes to the builder don't reach this instance. isBa and active read the advisor
     * and baActive fields already assigned above. They must stay after those assignments, since
     * reading a blank final field earlier does not compile.
     */
    MeetingInfo(Builder builder) {
        meetingId = builder.meetingId;
        meetingCode = builder.meetingCode;
        meetingType = builder.meetingType;
        preview = builder.preview;
        userId = builder.userId;
        brandId = builder.brandId;
        callId = builder.callId;
        accountToken = builder.accountToken;
        displayName = builder.displayName;
        incoming = builder.incoming;
        userName = builder.userName;
        callType = builder.callType;
        calleeName = builder.calleeName;
        calleeAvatar = builder.calleeAvatar;
        baId = builder.baId;
        freeCall = builder.freeCall;
        baActive = builder.baActive;
        guest = builder.guest;
        advisor = builder.advisor;
        defaultBrandId = builder.defaultBrandId;
        brandName = builder.brandName;
        brandImageUrl = builder.brandImageUrl;
        pocBrandId = builder.pocBrandId;
        liveChatUrl = builder.liveChatUrl;
        extraEnabled = builder.extraEnabled;
        callDuration = builder.callDuration;
        status = builder.status;
        showCloseButton = builder.showCloseButton;
        isBa = advisor;
        active = baActive;
        makeupSession = builder.makeupSession;
        recordSavedLooks = builder.recordSavedLooks;
    }

    /**
     * Reads in the same order that writeToParcel writes. Any change to one side without the other
     * shifts every later field. A boolean is true for any nonzero int.
     */
    protected MeetingInfo(Parcel in) {
        meetingId = in.readString();
        meetingCode = in.readString();
        meetingType = in.readInt();
        preview = in.readInt() != 0;
        userId = in.readLong();
        brandId = in.readString();
        callId = in.readString();
        accountToken = in.readString();
        displayName = in.readString();
        incoming = in.readInt() != 0;
        userName = in.readString();
        callType = in.readInt();
        calleeName = in.readString();
        calleeAvatar = in.readString();
        baId = in.readString();
        freeCall = in.readInt() != 0;
        baActive = in.readInt() != 0;
        guest = in.readInt() != 0;
        advisor = in.readInt() != 0;
        defaultBrandId = in.readString();
        brandName = in.readString();
        brandImageUrl = in.readString();
        pocBrandId = in.readString();
        liveChatUrl = in.readString();
        extraEnabled = in.readInt() != 0;
        callDuration = in.readLong();
        status = in.readInt();
        showCloseButton = in.readInt() != 0;
        // Derived, not read: the int that follows showCloseButton in the stream is makeupSession.
        isBa = advisor;
        active = baActive;
        makeupSession = in.readInt() != 0;
        recordSavedLooks = in.readInt() != 0;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getBrandId() {
        return brandId;
    }

    /** The call's id. */
    public String getCallingId() {
        return callId;
    }

    /** The id of the advisor who hosts the meeting (baId); 0 when the meeting names none. */
    public long getHostId() {
        try {
            // Null or empty baId gives 0 without parsing. "42" gives 42. A non-numeric value such
            // as "ba-7", or a number past the long range, throws NumberFormatException and also
            // yields 0.
            return baId == null || baId.isEmpty() ? 0L : Long.parseLong(baId);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The id of the other side of the call, as the meeting names it (baId). */
    public long getPartnerId() {
        // Reads the same baId as getHostId, so both methods always return the same number.
        return getHostId();
    }

    /** The brand whose logo the call shows: its id, by which the logo is looked up (PriraLinBaseUI.loadBrandLogo). */
    public String getBrandLogo() {
        // Returns the brand id, not an image address; the brand's image address is the separate
        // brandImageUrl field.
        return brandId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor. A
        // new field has to be added at the same spot in both. A null string set through the
        // builder is written as null and read back as null.
        dest.writeString(meetingId);
        dest.writeString(meetingCode);
        dest.writeInt(meetingType);
        dest.writeInt(preview ? 1 : 0);
        dest.writeLong(userId);
        dest.writeString(brandId);
        dest.writeString(callId);
        dest.writeString(accountToken);
        dest.writeString(displayName);
        dest.writeInt(incoming ? 1 : 0);
        dest.writeString(userName);
        dest.writeInt(callType);
        dest.writeString(calleeName);
        dest.writeString(calleeAvatar);
        dest.writeString(baId);
        dest.writeInt(freeCall ? 1 : 0);
        dest.writeInt(baActive ? 1 : 0);
        dest.writeInt(guest ? 1 : 0);
        dest.writeInt(advisor ? 1 : 0);
        dest.writeString(defaultBrandId);
        dest.writeString(brandName);
        dest.writeString(brandImageUrl);
        dest.writeString(pocBrandId);
        dest.writeString(liveChatUrl);
        dest.writeInt(extraEnabled ? 1 : 0);
        dest.writeLong(callDuration);
        dest.writeInt(status);
        // isBa and active are skipped between showCloseButton and makeupSession, matching the
        // reading side.
        dest.writeInt(showCloseButton ? 1 : 0);
        dest.writeInt(makeupSession ? 1 : 0);
        dest.writeInt(recordSavedLooks ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the object: createFromParcel calls the
     * Parcel constructor, and newArray makes a typed array of the given size.
     */
    public static final Creator<MeetingInfo> CREATOR = new Creator<MeetingInfo>() {
        @Override
        public MeetingInfo createFromParcel(Parcel in) {
            return new MeetingInfo(in);
        }

        @Override
        public MeetingInfo[] newArray(int size) {
            return new MeetingInfo[size];
        }
    };

    public static class Builder {
        /**
         * Strings start empty so that a meeting built without them carries "" rather than null. An
         * explicit setter call with null still stores null.
         */
        private String meetingId = "";
        private String meetingCode = "";
        private int meetingType;
        private boolean preview;
        private long userId;
        private String brandId = "";
        private String callId = "";
        private String accountToken = "";
        private String displayName = "";
        private boolean incoming = false;
        private String userName = "";
        private int callType = 0;
        private String calleeName = "";
        private String calleeAvatar = "";
        private String baId = "";
        private boolean freeCall = false;
        private boolean baActive = false;
        private boolean guest;
        private boolean advisor;
        private String defaultBrandId = "";
        private String brandName = "";
        private String brandImageUrl = "";
        private String pocBrandId = "";
        private String liveChatUrl = "";
        private boolean extraEnabled;
        private long callDuration;
        private int status;
        /**
         * Final with no setter, so every MeetingInfo from build has showCloseButton true. Only one
         * rebuilt from a parcel can carry false, if false was written.
         */
        private final boolean showCloseButton = true;
        private boolean makeupSession;
        private boolean recordSavedLooks;

        public Builder setMeetingId(String meetingId) {
            this.meetingId = meetingId;
            return this;
        }

        public Builder setMeetingCode(String meetingCode) {
            this.meetingCode = meetingCode;
            return this;
        }

        /**
         * Named setType but fills meetingType.
         */
        public Builder setType(int type) {
            this.meetingType = type;
            return this;
        }

        public Builder setPreview(boolean preview) {
            this.preview = preview;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBrandId(String brandId) {
            this.brandId = brandId;
            return this;
        }

        public Builder setCallId(String callId) {
            this.callId = callId;
            return this;
        }

        public Builder setAccountToken(String accountToken) {
            this.accountToken = accountToken;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setIncoming(boolean incoming) {
            this.incoming = incoming;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setCallType(int callType) {
            this.callType = callType;
            return this;
        }

        public Builder setCalleeName(String calleeName) {
            this.calleeName = calleeName;
            return this;
        }

        public Builder setCalleeAvatar(String calleeAvatar) {
            this.calleeAvatar = calleeAvatar;
            return this;
        }

        /**
         * Stored as given; no parsing happens until getHostId.
         */
        public Builder setBaId(String baId) {
            this.baId = baId;
            return this;
        }

        public Builder setFreeCall(boolean freeCall) {
            this.freeCall = freeCall;
            return this;
        }

        public Builder setBaActive(boolean baActive) {
            this.baActive = baActive;
            return this;
        }

        // An incoming call's names (RedirectUtils).

        /** The meeting's event id: the meeting that the call joins. */
        public Builder setEventId(String eventId) {
            return setMeetingId(eventId);
        }

        /** The token that joins the meeting: its code. */
        public Builder setJoinToken(String joinToken) {
            return setMeetingCode(joinToken);
        }

        /** The consultation's id: the call's. */
        public Builder setConsultId(String consultId) {
            return setCallId(consultId);
        }

        /** The name of the one who calls: the other side of the call. */
        public Builder setCallerName(String callerName) {
            return setCalleeName(callerName);
        }

        /** Where the call comes from (1: a call that a push announced), kept as the call's type. */
        public Builder setSource(int source) {
            return setCallType(source);
        }

        /** This side of the call is the beauty advisor. */
        public Builder setIsBa(boolean isBa) {
            // Routes to advisor, so isBa and the advisor field end up equal once built.
            return advisor(isBa);
        }

        /** Whether the brand's meeting options are on for the call. */
        public Builder setMeetingOptionEnabled(boolean enabled) {
            // Routes to extraEnabled, so it and extraEnabled overwrite each other.
            return extraEnabled(enabled);
        }

        // The call walls' names.

        public Builder callId(String callId) {
            return setCallId(callId);
        }

        public Builder userId(long userId) {
            return setUserId(userId);
        }

        /**
         * token and accountToken both fill accountToken, and the later call wins.
         */
        public Builder token(String token) {
            return setAccountToken(token);
        }

        public Builder accountToken(String token) {
            return setAccountToken(token);
        }

        public Builder displayName(String displayName) {
            return setDisplayName(displayName);
        }

        public Builder brandId(String brandId) {
            return setBrandId(brandId);
        }

        public Builder incoming(boolean incoming) {
            return setIncoming(incoming);
        }

        public Builder freeCall(boolean freeCall) {
            return setFreeCall(freeCall);
        }

        /**
         * free and freeCall both fill freeCall, as does setFreeCall.
         */
        public Builder free(boolean free) {
            return setFreeCall(free);
        }

        /** A guest call: the caller is not signed in. */
        public Builder guest(boolean guest) {
            // No alias: only this setter fills guest, which defaults to false.
            this.guest = guest;
            return this;
        }

        /** The caller is an advisor. */
        public Builder advisor(boolean advisor) {
            this.advisor = advisor;
            return this;
        }

        public Builder defaultBrandId(String defaultBrandId) {
            this.defaultBrandId = defaultBrandId;
            return this;
        }

        public Builder brandName(String brandName) {
            this.brandName = brandName;
            return this;
        }

        public Builder brandImageUrl(String brandImageUrl) {
            this.brandImageUrl = brandImageUrl;
            return this;
        }

        public Builder pocBrandId(String pocBrandId) {
            this.pocBrandId = pocBrandId;
            return this;
        }

        public Builder liveChatUrl(String liveChatUrl) {
            this.liveChatUrl = liveChatUrl;
            return this;
        }

        /** The brand's own page settings are on. */
        public Builder extraEnabled(boolean extraEnabled) {
            this.extraEnabled = extraEnabled;
            return this;
        }

        /** The call's length so far, in seconds. */
        public Builder callDuration(long callDuration) {
            this.callDuration = callDuration;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new instance from the builder's current
         * values.
         */
        public MeetingInfo build() {
            return new MeetingInfo(this);
        }
    }
}

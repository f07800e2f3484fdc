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
    public final int meetingType;
    public final boolean preview;
    public final long userId;
    public final String brandId;
    public final String callId;
    public final String accountToken;
    public final String displayName;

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
    }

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
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getBrandId() {
        return brandId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetingId);
        dest.writeString(meetingCode);
        dest.writeInt(meetingType);
        dest.writeInt(preview ? 1 : 0);
        dest.writeLong(userId);
        dest.writeString(brandId);
        dest.writeString(callId);
        dest.writeString(accountToken);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
        private String meetingId = "";
        private String meetingCode = "";
        private int meetingType;
        private boolean preview;
        private long userId;
        private String brandId = "";
        private String callId = "";
        private String accountToken = "";
        private String displayName = "";

        public Builder setMeetingId(String meetingId) {
            this.meetingId = meetingId;
            return this;
        }

        public Builder setMeetingCode(String meetingCode) {
            this.meetingCode = meetingCode;
            return this;
        }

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

        public MeetingInfo build() {
            return new MeetingInfo(this);
        }
    }
}

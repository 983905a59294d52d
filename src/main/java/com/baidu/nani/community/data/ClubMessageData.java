/*
 * One page of club messages, plus the pending application count and whether the viewer may audit.
 * hasAuditPerm is true only for the string "1".
 */
package com.baidu.nani.community.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.IData;

import java.util.List;

public class ClubMessageData implements Parcelable, IData {
    public List<ClubMessage> msg_list;
    public String club_apply_num;
    public String has_audit_perm;   //1 有审核权限

    /**
     * Only has_audit_perm and club_apply_num travel through the parcel, read in the same order
     * writeToParcel writes them; msg_list is not written, so it comes back null.
     */
    protected ClubMessageData(Parcel in) {
        has_audit_perm = in.readString();
        club_apply_num = in.readString();
    }

    public boolean hasAuditPerm() {
        return TextUtils.equals(has_audit_perm, "1");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(has_audit_perm);
        dest.writeString(club_apply_num);
    }

    public static final Creator<ClubMessageData> CREATOR = new Creator<ClubMessageData>() {
        @Override
        public ClubMessageData createFromParcel(Parcel source) {
            return new ClubMessageData(source);
        }

        @Override
        public ClubMessageData[] newArray(int size) {
            return new ClubMessageData[size];
        }
    };
}

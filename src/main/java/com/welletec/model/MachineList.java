package com.welletec.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a customer's machines. The items are Parcelable because the list travels as a
 * ParcelableArrayList extra.
 */
public class MachineList {

    @SerializedName("MachineInfo")
    public List<MachineInfo> MachineInfo;

    public static class MachineInfo implements Parcelable {
        /**
         * The machine's name, under the same key as the list.
         */
        @SerializedName("MachineInfo")
        public String MachineInfo;
        @SerializedName("MachineId")
        public String MachineId;

        public MachineInfo() {
        }

        protected MachineInfo(Parcel in) {
            MachineInfo = in.readString();
            MachineId = in.readString();
        }

        public static final Creator<MachineInfo> CREATOR = new Creator<MachineInfo>() {
            @Override
            public MachineInfo createFromParcel(Parcel in) {
                return new MachineInfo(in);
            }

            @Override
            public MachineInfo[] newArray(int size) {
                return new MachineInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(MachineInfo);
            dest.writeString(MachineId);
        }
    }
}

/*
 * Describes one media placement: a numeric media id plus the SlotsInfo list parsed from its slots
 * array. fromJson hands the array to SlotsInfo.fromJsonArry, and the Parcelable pair writes the id
 * then the list and reads them back in that order.
 */
package com.lecloud.sdk.api.md.entity.sspad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SspadInfo implements Parcelable {

    private int sspid;
    private List<SlotsInfo> mSlotsList;

    /**
     * 初始化对象
     *
     * @param jsonObject 需要解析的对象
     * @return sspad info
     */
    public static SspadInfo fromJson(JSONObject jsonObject) {

        SspadInfo sspadInfo = null;
        // A null object yields null rather than an empty instance, so callers must check the
        // result.
        if (jsonObject == null) {
            return null;
        } else {
            sspadInfo = new SspadInfo();
            sspadInfo.sspid = jsonObject.optInt("sspMediaId");

            // optJSONArray returns null when slots is absent or not an array, and fromJsonArry
            // then gives an empty list, so mSlotsList is non-null after parsing.
            sspadInfo.mSlotsList = SlotsInfo.fromJsonArry(jsonObject.optJSONArray("slots"));
            return sspadInfo;
        }


    }

    public int getSspid() {
        return sspid;
    }

    public List<SlotsInfo> getmSlotsList() {
        return mSlotsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sspid);
        dest.writeList(this.mSlotsList);
    }

    public SspadInfo() {
    }

    protected SspadInfo(Parcel in) {
        this.sspid = in.readInt();
        this.mSlotsList = new ArrayList<SlotsInfo>();
        // readList needs SlotsInfo's class loader to rebuild each element through its CREATOR.
        in.readList(this.mSlotsList, SlotsInfo.class.getClassLoader());
    }

    public static final Creator<SspadInfo> CREATOR = new Creator<SspadInfo>() {
        @Override
        public SspadInfo createFromParcel(Parcel source) {
            return new SspadInfo(source);
        }

        @Override
        public SspadInfo[] newArray(int size) {
            return new SspadInfo[size];
        }
    };
}

/*
 * Holds one ad slot's numeric id and roll type, parsed from JSON and passed between Android
 * components as a Parcelable. fromJsonArry builds a list by calling fromJson on each array
 * element, and the parcel constructor reads fields back in the order writeToParcel writes them.
 */
package com.lecloud.sdk.api.md.entity.sspad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotsInfo implements Parcelable {

    private int slotid;
    private String adzoneType;

    public static SlotsInfo fromJson(JSONObject jsonObject) {

        SlotsInfo slotsInfo = new SlotsInfo();
        // optInt and optString do not throw, so missing keys fall back to the org.json defaults (0
        // and an empty string).
        slotsInfo.slotid = jsonObject.optInt("slotId");
        slotsInfo.adzoneType = jsonObject.optString("rollType");

        return slotsInfo;

    }

    /**
     * A null array gives an empty list; an element that is not a JSON object is skipped after
     * printing its stack trace, so the list can be shorter than the array.
     */
    public static List<SlotsInfo> fromJsonArry(JSONArray jsonArray) {
        List<SlotsInfo> slotsInfoList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    slotsInfoList.add(SlotsInfo.fromJson(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return slotsInfoList;
    }

    public int getSlotid() {
        return slotid;
    }

    public String getAdzoneType() {
        return adzoneType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.slotid);
        dest.writeString(this.adzoneType);
    }

    public SlotsInfo() {
    }

    /**
     * Reads the int then the string, matching writeToParcel; changing either order alone would
     * misread the parcel.
     */
    protected SlotsInfo(Parcel in) {
        this.slotid = in.readInt();
        this.adzoneType = in.readString();
    }

    public static final Creator<SlotsInfo> CREATOR = new Creator<SlotsInfo>() {
        @Override
        public SlotsInfo createFromParcel(Parcel source) {
            return new SlotsInfo(source);
        }

        @Override
        public SlotsInfo[] newArray(int size) {
            return new SlotsInfo[size];
        }
    };
}

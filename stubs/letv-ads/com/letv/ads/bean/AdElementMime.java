/*
 * Plain stand-in for the closed ad plugin: one ad of an answer.
 */
package com.letv.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdElementMime implements Parcelable {

	/** seconds */
	public int duration;
	public String mediaFileUrl;
	public String clickThrough;

	public String getClickThrough() {
		return clickThrough;
	}

	/** The media address without its query. */
	public String getShortPath() {
		return mediaFileUrl == null ? null : mediaFileUrl.split("\\?")[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(duration);
		dest.writeString(mediaFileUrl);
		dest.writeString(clickThrough);
	}

	public static final Creator<AdElementMime> CREATOR = new Creator<AdElementMime>() {
		@Override
		public AdElementMime createFromParcel(Parcel source) {
			AdElementMime ad = new AdElementMime();
			ad.duration = source.readInt();
			ad.mediaFileUrl = source.readString();
			ad.clickThrough = source.readString();
			return ad;
		}

		@Override
		public AdElementMime[] newArray(int size) {
			return new AdElementMime[size];
		}
	};
}

/*
 * Parcelable marker for image preview info with no fields. writeToParcel writes nothing and
 * CREATOR builds a fresh empty instance, so a trip through a Bundle yields a new object with the
 * same empty content.
 */
package com.valnetix.guotaiyayi.mybeans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片预览信息: 由图片控件的getInfo()给出, 以Parcelable放进Bundle("info"/"infos")
 */
public class ImageInfo implements Parcelable {

    public ImageInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo();
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}

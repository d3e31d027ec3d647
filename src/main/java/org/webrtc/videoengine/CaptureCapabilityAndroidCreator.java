/*
 * Rebuilds CaptureCapabilityAndroid objects from a Parcel by passing the parcel to its
 * constructor, and allocates null-filled arrays of the requested size for Android's unmarshalling.
 */
package org.webrtc.videoengine;

import android.os.Parcel;
import android.os.Parcelable;

final class CaptureCapabilityAndroidCreator implements Parcelable.Creator <CaptureCapabilityAndroid> {
    @Override
    public CaptureCapabilityAndroid createFromParcel(Parcel in) {
        return new CaptureCapabilityAndroid(in);
    }

    @Override
    public CaptureCapabilityAndroid[] newArray(int size) {
        return new CaptureCapabilityAndroid[size];
    }
}

/*
 * Holds a picture URL string together with a LocalMedia item so the pair can be written to an
 * Android Parcel and rebuilt from it.
 */
package cn.pririlio.app.entity.picture;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

public class LocalMediaInfo implements Parcelable {

    private String picUrl;
    private LocalMedia locamedia;

    public LocalMediaInfo(String picUrl, LocalMedia locamedia){
        this.picUrl=picUrl;
        this.locamedia=locamedia;
    }

    protected LocalMediaInfo(Parcel in) {
        picUrl = in.readString();
        // Reads in the same order writeToParcel writes, string first and LocalMedia second; the
        // LocalMedia class loader is needed to rebuild the nested Parcelable.
        locamedia = in.readParcelable(LocalMedia.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<LocalMediaInfo> CREATOR = new Creator<LocalMediaInfo>() {
        @Override
        public LocalMediaInfo createFromParcel(Parcel in) {
            return new LocalMediaInfo(in);
        }

        @Override
        public LocalMediaInfo[] newArray(int size) {
            return new LocalMediaInfo[size];
        }
    };

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public LocalMedia getLocamedia() {
        return locamedia;
    }

    public void setLocamedia(LocalMedia locamedia) {
        this.locamedia = locamedia;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor's read order, or the fields come back
        // mismatched.
        dest.writeString(picUrl);
        dest.writeParcelable(locamedia, flags);
    }
}

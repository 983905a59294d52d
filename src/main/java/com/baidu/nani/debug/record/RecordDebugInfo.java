/*
 * Carries recording debug metrics (camera, resolution, frame rates, per-frame cost, CPU, memory,
 * extra text) across a Parcel. writeToParcel and the Parcel constructor handle the fields in one
 * fixed order: two strings, six doubles, one string. CREATOR rebuilds an instance through that
 * constructor.
 */
package com.baidu.nani.debug.record;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordDebugInfo implements Parcelable {


    // 摄像头信息
    public String camera;
    public static final String CAMERA_BACK = "Back";
    public static final String CAMERA_FRONT = "Front";

    // 分辨率
    public String resolution;
    // 当前fps
    public double fps;
    // 每一帧耗时
    public double costTimePerFrame;

    // CPU占用
    public double cpu;

    // 内存
    public double memory;

    // UI线程 帧率
    public double viewFps;

    // 录制GL线程 帧率
    public double glFps;

    // 其他扩展信息
    public String ext;

    public RecordDebugInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Adding or moving a
        // field on only one side shifts every later read.
        dest.writeString(this.camera);
        dest.writeString(this.resolution);
        dest.writeDouble(this.fps);
        dest.writeDouble(this.costTimePerFrame);
        dest.writeDouble(this.cpu);
        dest.writeDouble(this.memory);
        dest.writeDouble(this.viewFps);
        dest.writeDouble(this.glFps);
        dest.writeString(this.ext);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected RecordDebugInfo(Parcel in) {
        this.camera = in.readString();
        this.resolution = in.readString();
        this.fps = in.readDouble();
        this.costTimePerFrame = in.readDouble();
        this.cpu = in.readDouble();
        this.memory = in.readDouble();
        this.viewFps = in.readDouble();
        this.glFps = in.readDouble();
        this.ext = in.readString();
    }

    public static final Parcelable.Creator<RecordDebugInfo> CREATOR
            = new Parcelable.Creator<RecordDebugInfo>() {
        @Override
        public RecordDebugInfo createFromParcel(Parcel source) {
            return new RecordDebugInfo(source);
        }

        @Override
        public RecordDebugInfo[] newArray(int size) {
            // The elements start as null until each one is filled.
            return new RecordDebugInfo[size];
        }
    };
}

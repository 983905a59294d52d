package com.baidu.nani.corelib.net.upload.image;

import java.io.Serializable;

/**
 * The answer to a picture upload (c/s/uploadPicture, c/c/nani/setUserPortrait).
 */
public class ImageUploadResult implements Serializable {
    public int error_code;
    public String error_msg;
    private UploadedImageInfo picInfo;

    /**
     * The kept picture, or null when the server kept none.
     */
    public UploadedImageInfo getUploadedPicInfo() {
        return picInfo;
    }
}

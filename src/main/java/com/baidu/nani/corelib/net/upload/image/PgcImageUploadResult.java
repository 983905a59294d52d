package com.baidu.nani.corelib.net.upload.image;

import java.io.Serializable;

/**
 * The answer to a photo upload of the society pages (c/c/nani/uploadPhoto): where the photo is
 * served.
 */
public class PgcImageUploadResult extends ImageUploadResult {
    private Data data;

    public String getPhotoUrl() {
        return data != null ? data.photo_url : null;
    }

    static class Data implements Serializable {
        String photo_url;
    }
}

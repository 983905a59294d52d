package com.baidu.nani.share.core;

/**
 * The listener of one share, with the status codes its callers compare: 200 shared, 201 cancelled,
 * 202 failed.
 */
public class ShareCallbacks {
    public static final int ST_CODE_SUCCEED = 200;
    public static final int ST_CODE_CANCEL = 201;
    public static final int ST_CODE_ERROR = 202;

    public interface ShareListener {
        void onStart(SocializeMedia media);

        void onProgress(SocializeMedia media, String progress);

        void onSuccess(SocializeMedia media, int code);

        void onError(SocializeMedia media, int code, Throwable error);

        void onCancel(SocializeMedia media);
    }

    /**
     * Hands every end of a share to onResult: success and error with their code, a cancel as 201.
     */
    public static abstract class ShareCallbackAdapter implements ShareListener {
        @Override
        public void onStart(SocializeMedia media) {
        }

        @Override
        public void onProgress(SocializeMedia media, String progress) {
        }

        @Override
        public void onSuccess(SocializeMedia media, int code) {
            onResult(media, code, null);
        }

        @Override
        public void onError(SocializeMedia media, int code, Throwable error) {
            onResult(media, code, error);
        }

        @Override
        public void onCancel(SocializeMedia media) {
            onResult(media, ST_CODE_CANCEL, null);
        }

        protected abstract void onResult(SocializeMedia media, int code, Throwable error);
    }
}

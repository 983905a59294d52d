package com.baidu.nani.corelib.monitor.post;

/**
 * Tracks one current upload uuid at a time. The record methods forward to the monitor of that
 * uuid.
 */
public interface PostSession {
    /**
     * session start point
     */
    void startSession();

    /**
     * tag abort state
     */
    void markAborted();

    /**
     * finish draft monitor, if have
     * restart new uuid
     *
     * @param source 来源
     */
    void saveDraft(String source);

    /**
     * 记录当前PostMonitor是草稿的
     */
    void markDraft();

    /**
     * 销毁uuid 标记任务停止
     *
     * @param source 来源
     */
    void failTask(String source);

    /**
     * end of session.
     */
    void endSession();

    /**
     * 设置当前投稿是否为草稿
     *
     * @param isDraft isDraft
     */
    void setDraft(boolean isDraft);

    /**
     * 记录当前拍摄lifecycle事件
     *
     * @param state 拍摄状态
     * @param msg   信息描述
     */
    void recordEvent(int state, String msg);

    /**
     * 记录fps
     *
     * @param isRecording 是否在拍摄
     * @param cameraFps   camera帧率
     * @param glFps       gl帧率
     */
    void recordFps(boolean isRecording, double cameraFps, double glFps);

    /**
     * Forwards a compression state; states 103 to 107 are counted as errors.
     */
    void recordCompress(int state, String source);

    /**
     * Forwards an edit error; every call counts as an error.
     */
    void recordEdit(int state, String msg);

    /**
     * Forwards a write state; every call marks the upload as posted.
     */
    void recordWrite(int state, int errorNum, String msg);

    /**
     * Forwards a write failure; the failure disables the success flag.
     */
    void recordWriteFailed(int state, int errorNum, String errorMsg);

    /**
     * write status change.
     * @param state 状态
     * @param errorNum 编号
     * @param errorMsg 错误信息
     */
    void recordWriteStatus(int state, int errorNum, String errorMsg);

    /**
     * @param success   是否成功
     * @param tid       成功时的tid
     * @param error     失败状态码
     * @param errorMsg  失败错误信息
     */
    void finishPost(boolean success, String tid, int error, String errorMsg);

    /**
     * record draft event.
     */
    void recordDraft();
}

package com.baidu.nani.corelib.monitor.post;

/**
 * 一次投稿的流程监控（生成kpi与debug日志）
 */
public interface PostMonitor {

    /**
     * 记录拍摄情况
     *
     * @param uuid  投稿uuid
     * @param state state状态码
     * @param msg   msg信息
     */
    void onRecord(String uuid, int state, String msg);

    /**
     * 记录拍摄的帧率
     *
     * @param uuid        投稿uuid
     * @param isRecording 是否正在拍摄
     * @param cameraFps   camera fps
     * @param glFps       gl fps
     */
    void onFps(String uuid, boolean isRecording, double cameraFps, double glFps);

    /**
     * 记录压缩情况
     *
     * @param uuid   投稿uuid
     * @param state  state状态码
     * @param source 来源
     */
    void onCompress(String uuid, int state, String source);

    /**
     * 出现编辑流错误
     *
     * @param uuid  投稿uuid
     * @param state state状态码
     * @param msg   信息
     */
    void onEdit(String uuid, int state, String msg);

    /**
     * 记录写流状态
     *
     * @param uuid     投稿uuid
     * @param state    state状态码
     * @param errorNum 编号
     * @param msg      信息
     */
    void onWrite(String uuid, int state, int errorNum, String msg);

    /**
     * 写流失败
     *
     * @param uuid     投稿uuid
     * @param state    state状态码
     * @param errorNum 状态码
     * @param errorMsg 错误信息
     */
    void onWriteFailed(String uuid, int state, int errorNum, String errorMsg);

    /**
     * 投稿状态变化
     *
     * @param uuid     uuid
     * @param state    状态
     * @param errorNum 编号
     * @param errorMsg 错误信息
     */
    void onWriteStatus(String uuid, int state, int errorNum, String errorMsg);
    /**
     * 投稿成功
     *
     * @param uuid 投稿uuid
     * @param tid  tid值
     */
    void onPostSuccess(String uuid, String tid);

    /**
     * 投稿失败
     *
     * @param uuid     投稿uuid
     * @param errorNum 状态码
     * @param errorMsg 错误信息
     */
    void onPostFailed(String uuid, int errorNum, String errorMsg);

    /**
     * method to record a series finished.
     *
     * @param uuid 投稿uuid
     */
    void onFinish(String uuid);

    /**
     * 记录任务开始
     *
     * @param uuid   投稿uuid
     * @param source 来源
     */
    void onTaskStart(String uuid, String source);

    /**
     * 记录任务失败
     *
     * @param uuid   投稿uuid
     * @param source 来源
     */
    void onTaskFailed(String uuid, String source);

    /**
     * 作为编辑阶段的起点
     *
     * @param uuid uuid
     */
    void onEditStart(String uuid);

    /**
     * 设置当前投稿是否为草稿
     * @param uuid uuid
     * @param isDraft 是否为草稿
     */
    void setDraft(String uuid, boolean isDraft);

    /**
     * 记录草稿事件
     * @param uuid uuid
     */
    void onDraftSaved(String uuid);
}

package com.baidu.nani.corelib.entity.result;

/**
 * <评论/删除评论/举报工作室>
 */
public class OperationResult extends BaseEntityWrapper {

    /**
     * The returned value is the raw error_code string. No data payload is parsed.
     */
    public String getData() {
        return getError_code();
    }
}

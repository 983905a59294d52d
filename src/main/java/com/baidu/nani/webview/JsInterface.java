package com.baidu.nani.webview;

import android.webkit.JsPromptResult;

public interface JsInterface {

    /**
     * <p/>
     * webview发来的js消息
     *
     * @param interfaceName 接口名字
     * @param methodName    方法名字
     * @param param         参数
     * @param callBackName  回调名字
     * @param result        结果
     * @return true, if the message was handled
     */
    public boolean handle(String interfaceName, String methodName, String param, String callBackName, JsPromptResult result);

}

package com.baidu.nani.webview;

import android.webkit.JsPromptResult;

public interface JsPromptHandler {

	/**
	 * 处理Js的Prompt通信
	 * 
	 * @param message
	 *            js发来的json文本
	 * @param result
	 *            prompt结果
	 * @return true, if the message was handled
	 */
	public boolean handlePrompt(String message, JsPromptResult result);
}

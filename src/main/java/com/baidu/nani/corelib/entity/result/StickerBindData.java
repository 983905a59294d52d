/*
 * Sticker settings payload; sticker_mode 1 and sticker_bgcolor "000000" are initial values, kept
 * unless the response or a caller sets others.
 */
package com.baidu.nani.corelib.entity.result;

public class StickerBindData implements IData {

    //贴纸模式
    public int sticker_mode = 1;

    //贴纸背景色
    public String sticker_bgcolor = "000000";

    public int face_num;

    //美颜ID
    public String filter_id;

    public CloudMusicResult.MusicTagList.MusicInfo music;

}

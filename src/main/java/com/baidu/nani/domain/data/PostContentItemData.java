package com.baidu.nani.domain.data;

/**
 * Not Parcelable. PostItemData writes it into parcels through its Serializable form.
 */
public class PostContentItemData implements IData {

    //	string	文本数据
    public String text;
    //	int		类型，0-文本；1-图片；2-表情
    public int type;
    //	string	文字内容
    public String c;
    //	string	图片链接
    public String src;
    //	string	图片大小
    public String bsize;

}

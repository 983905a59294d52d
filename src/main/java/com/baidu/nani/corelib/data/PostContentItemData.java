/*
 * Holds one piece of a post's content as parsed data; PostItemData keeps lists of these for its
 * content and its pictures.
 */
package com.baidu.nani.corelib.data;

import com.baidu.nani.corelib.entity.result.IData;

public class PostContentItemData implements IData {
    
    /*
     * 楼层内容
     */
    
    /**
     * 内容文本，结合type
     */
    public String text;
    
    /**
     * 图片大小，bsize = 宽度 * 高度
     */
    public String bsize;
    
    public String c;

    public String src;
    
    /**
     * 类型
     */
    public int type;
}

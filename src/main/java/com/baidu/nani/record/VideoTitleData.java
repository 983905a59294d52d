/*
 * Serializable holder for an id, a name and a url string.
 */
package com.baidu.nani.record;

import java.io.Serializable;

public class VideoTitleData implements Serializable {

    public String id;
    public String name;
    public String url;

}

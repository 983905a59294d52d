/*
 * Serializable holder of two untyped lists, files and cases, with no behavior.
 */
package com.baidu.nani.record.videoquality;

import java.io.Serializable;
import java.util.List;

public class VideoQualityTestData implements Serializable {

    public List<Object> files;

    public List<Object> cases;
}

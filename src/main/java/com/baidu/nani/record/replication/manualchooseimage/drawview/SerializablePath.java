/*
 * Subclasses android.graphics.Path and marks it Serializable, adding no fields or methods.
 */
package com.baidu.nani.record.replication.manualchooseimage.drawview;

import android.graphics.Path;

import java.io.Serializable;

public class SerializablePath extends Path implements Serializable {
}

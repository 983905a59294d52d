/*
 * Subclasses android.graphics.Paint and marks it Serializable, adding no fields or methods.
 */
package com.baidu.nani.record.replication.manualchooseimage.drawview;

import android.graphics.Paint;

import java.io.Serializable;

public class SerializablePaint extends Paint implements Serializable {
}

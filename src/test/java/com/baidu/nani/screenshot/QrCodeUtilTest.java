package com.baidu.nani.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilTest {
    @Test
    public void theInviteQrCodeReadsBackAsItsLink() throws Exception {
        String link = "https://share.example/club/invite?id=7";
        Bitmap qr = QrCodeUtil.createQrBitmap(link, 260, 260);

        int[] pixels = new int[260 * 260];
        qr.getPixels(pixels, 0, 260, 0, 0, 260, 260);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(260, 260, pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());
        assertNull(QrCodeUtil.createQrBitmap("", 260, 260));
    }
}

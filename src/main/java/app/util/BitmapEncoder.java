/*
 * Produces a Base64 string of a JPEG copy of the bitmap, or null when the bitmap is null or an
 * IOException occurs.
 */
package app.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapEncoder {

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        String encodeFile = null;
        ByteArrayOutputStream baos = null;

        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();

                // Always scales to 256x256 pixels, so non-square images are stretched; quality 100
                // keeps the JPEG loss at its lowest.
                Bitmap map = Bitmap.createScaledBitmap(bitmap, 256, 256, true);

                map.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapByte = baos.toByteArray();

                // Base64.DEFAULT inserts line breaks into the encoded output.
                encodeFile = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodeFile;
    }
}

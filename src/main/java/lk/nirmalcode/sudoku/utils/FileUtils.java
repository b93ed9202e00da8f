/*
 * Converts a puzzle record's image between a Bitmap and stored bytes: bitmaps are saved as PNG,
 * and null bytes decode to a null Bitmap.
 */
package lk.nirmalcode.sudoku.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class FileUtils {

    /**
     * Decodes a record's stored image bytes; null when there are none.
     */
    public static Bitmap byteToImage(byte[] image) {
        if (image == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored; the returned array holds the whole
     * encoded image.
     */
    public static byte[] imageToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}

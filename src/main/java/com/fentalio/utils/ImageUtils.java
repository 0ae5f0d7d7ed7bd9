/*
 * Turns Base64 image text into a Bitmap, stripping a data URI header first.
 */
package com.fentalio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** 图片工具 */
public class ImageUtils {

    /** Base64 字符串（可带 "data:image/...;base64," 前缀）转 Bitmap，不是图片时返回 null */
    public static Bitmap stringToBitmap(String string) {
        if (string.startsWith("data:")) {
            // Everything up to and including the first comma is dropped, so
            // "data:image/png;base64,AAAA" becomes "AAAA".
            string = string.substring(string.indexOf(',') + 1);
        }
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            // Valid Base64 that is not an image gives null from decodeByteArray; invalid Base64
            // throws and is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            LogUtil.e("ImageUtils", "Base64 解码失败：" + e.getMessage());
            return null;
        }
    }
}

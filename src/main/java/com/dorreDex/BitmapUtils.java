/*
 * Encodes a Bitmap into an in-memory PNG byte array and can recycle the source bitmap.
 */
package com.dorreDex;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap工具类
 */
public class BitmapUtils {
  public static byte[] compressToPng(Bitmap in, boolean recycled) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    in.compress(Bitmap.CompressFormat.PNG, 100, out);
    // Recycling happens only after compress has read the pixels.
    if (recycled) {
      in.recycle();
    }
    byte[] data = out.toByteArray();
    try {
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return data;
  }
}

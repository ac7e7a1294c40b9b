/*
 * Copies all bytes from an input stream to an output stream in 1024-byte chunks.
 */
package com.telrivan.benyalai.imageloader;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream input, OutputStream output) {
        final int buffer_size=1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = input.read(bytes, 0, buffer_size);
                // read returns -1 at end of stream; any exception also ends the copy without being
                // reported, and neither stream is closed here.
                if (count == -1) {
                    break;
                }
                output.write(bytes, 0, count);
            }
        } catch (Exception e) {
        }
    }
}

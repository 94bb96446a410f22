package com.pelrovex.happysnap.staggeredgridview.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies in 1024-byte chunks until read returns -1. A failed read or write is thrown to the
     * caller, and neither stream is closed.
     */
    public static void CopyStream(InputStream inputStream, OutputStream outputStream) throws IOException {

        byte[] buffer = new byte[1024];
        int length = -1;

        // read may fill less than the buffer, so only length bytes are written.
        while ((length = inputStream.read(buffer, 0, buffer.length)) != -1)
            outputStream.write(buffer, 0, length);

    }
}

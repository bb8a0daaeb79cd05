/*
 * Converts a string to bytes in the named charset after checking both arguments, and falls back to
 * the platform default charset when that name is not supported.
 */
package net.jalvovia;

import java.io.UnsupportedEncodingException;

public final class StringEncoder {

   public static byte[] encode( final String input, final String charset)
    {
        Preconditions.checkNotNull(input, "Input");
        Preconditions.checkNotEmpty(charset, "Charset");
        try {
            return input.getBytes(charset);
        } catch (UnsupportedEncodingException ex) {
            return input.getBytes();
        }
    }
}

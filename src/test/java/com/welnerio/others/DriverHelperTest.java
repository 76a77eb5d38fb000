/*
 * Plain JUnit checks, with no Android runtime, of DriverHelper's little-endian writers and
 * readers, its packing of a bit array into a byte and its charset guess.
 */
package com.welnerio.others;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import net.lingala.zip4j.exception.ZipException;

import org.junit.Test;

public class DriverHelperTest {

    @Test
    public void byteAndCharsetHelpers() throws Exception {
        byte[] buffer = new byte[8];
        DriverHelper.writeLongLE(buffer, 0, 0x0102030405060708L);
        // Little-endian: the lowest byte, 8, comes first.
        assertArrayEquals(new byte[] {8, 7, 6, 5, 4, 3, 2, 1}, buffer);
        assertEquals(0x0102030405060708L, DriverHelper.readLongLE(buffer, 0));
        DriverHelper.writeIntLE(buffer, 0, -2);
        // -2 survives the round trip, so the int reader keeps the sign.
        assertEquals(-2, DriverHelper.readIntLE(buffer, 0));
        DriverHelper.writeShortLE(buffer, 0, (short) 0x1234);
        assertEquals(0x1234, DriverHelper.readShortLE(buffer, 0));

        // Ones at both ends give 0x80 | 0x01 = 0x81, whichever end holds the high bit.
        assertEquals((byte) 0x81, DriverHelper.bitsToByte(new int[] {1, 0, 0, 0, 0, 0, 0, 1}));
        try {
            // Any element other than 0 or 1 throws a ZipException with the message below.
            DriverHelper.bitsToByte(new int[] {1, 0, 2, 0, 0, 0, 0, 1});
            fail();
        } catch (ZipException e) {
            assertEquals("invalid bits provided, bits contain other values than 0 or 1", e.getMessage());
        }

        // Latin text with an umlaut is reported as Cp850, Chinese text as UTF8.
        assertEquals("Cp850", DriverHelper.detectCharset("Zürich"));
        assertEquals("UTF8", DriverHelper.detectCharset("北京"));
    }
}

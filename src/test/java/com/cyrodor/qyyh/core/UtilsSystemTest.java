/*
 * Checks the size formatter against fixed byte counts, checks that its number and unit halves join
 * into the whole text, and checks that the parameter string follows key order.
 */
package com.cyrodor.qyyh.core;

import static org.junit.Assert.assertEquals;

import com.cyrodor.qyyh.utils.UtilsSystem;

import org.junit.Test;

import java.util.TreeMap;

public class UtilsSystemTest {

    @Test
    public void sizesAreShownInTheirLargestUnit() {
        // Zero is written without decimals, unlike 512.00B on the next line.
        assertEquals("0B", UtilsSystem.toFileSize(0));
        assertEquals("512.00B", UtilsSystem.toFileSize(512));
        assertEquals("1.50KB", UtilsSystem.toFileSize(1536));
        assertEquals("5.00MB", UtilsSystem.toFileSize(5L * 1024 * 1024));
        // 1073741823 bytes is below one GiB, so it is shown in MB. 1073741823 / 1048576 is
        // 1023.999..., which two decimals round up to 1024.00.
        assertEquals("1024.00MB", UtilsSystem.toFileSize(1024L * 1024 * 1024 - 1));
        assertEquals("3.00GB", UtilsSystem.toFileSize(3L * 1024 * 1024 * 1024));
    }

    @Test
    public void theNumberAndTheUnitAgree() {
        for (long size : new long[]{0, 1023, 1024, 10L * 1024 * 1024, 7L * 1024 * 1024 * 1024}) {
            assertEquals(UtilsSystem.toFileSize(size),
                    UtilsSystem.toFileSizeNoUnit(size) + UtilsSystem.toFileSizeUnit(size));
        }
        assertEquals("MB", UtilsSystem.toFileSizeUnit(3L * 1024 * 1024));
        assertEquals(3.0f, Float.parseFloat(UtilsSystem.toFileSizeNoUnit(3L * 1024 * 1024)), 0f);
    }

    @Test
    public void parametersAreSignedInKeyOrder() {
        // The map is filled out of order. The expected text joins the pairs sorted by key, the
        // order in which a TreeMap iterates them.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("version", "v2.0.0");
        params.put("timestamp", "1700000000");
        params.put("appkey", "KEY");
        params.put("platform", "1");
        assertEquals("appkey=KEY&platform=1&timestamp=1700000000&version=v2.0.0",
                UtilsSystem.createParameters(params));
    }
}

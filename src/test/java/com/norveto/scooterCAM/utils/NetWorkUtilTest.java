/*
 * Tests NetWorkUtil.checkVersion, which is true when the first version is at least the second over
 * the numbers they share.
 */
package com.norveto.scooterCAM.utils;

import static com.norveto.scooterCAM.utils.NetWorkUtil.checkVersion;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version rule behind the camera screen's upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {
    private static final String BUNDLED = "0.2.9.0.20230612";

    @Test
    public void checkVersionComparesTheCommonDotSeparatedNumbers() {
        assertTrue(checkVersion("0.2.9.0", BUNDLED));
        assertTrue(checkVersion("0.2.10.0", BUNDLED)); // numbers, not text
        assertTrue(checkVersion(" 1.0.0.0 ", BUNDLED));
        assertFalse(checkVersion("0.2.8.9", BUNDLED));
        // The second number, 1 against 2, decides before 99 is reached.
        assertFalse(checkVersion("0.1.99.0", BUNDLED));
    }
}

/*
 * Checks ProductUtils.isLE against product names set as system properties under Robolectric. Some
 * names must match whole, ignoring case. S250F and X449 also match inside a longer name, and an
 * empty primary name falls back to the persist property.
 */
package com.letv.lecloud.disk.uitls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductUtilsTest {

    /**
     * Sets the primary name property, then reads the result, so each assert tests one name.
     */
    private static boolean isLE(String name) {
        SystemProperties.set("ro.letv.product.name", name);
        return ProductUtils.isLE();
    }

    @Test
    public void exactNamesMatchIgnoringCase() {
        // "x60" matches whole in lower case, while the longer "X60A" and an empty name do not.
        assertTrue(isLE("x60"));
        assertFalse(isLE("X60A"));
        assertFalse(isLE(""));
    }

    @Test
    public void s250fAndX449MatchInsideLongerNames() {
        // S250F and X449 match with text on either side, but X60 does not ("AX60B").
        assertTrue(isLE("S250FX"));
        assertTrue(isLE("AX449B"));
        assertFalse(isLE("AX60B"));
    }

    @Test
    public void fallsBackToPersistName() {
        // The primary name is emptied so that only the persist property can decide.
        SystemProperties.set("ro.letv.product.name", "");
        SystemProperties.set("persist.product.letv.name", "c1s");
        assertTrue(ProductUtils.isLE());
    }
}

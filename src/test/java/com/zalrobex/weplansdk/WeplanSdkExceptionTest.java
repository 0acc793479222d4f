/*
 * Checks both directions of WeplanSdkException.Companion's code mapping. fromCode turns an error
 * code into an exception and toErrorCode turns it back, and a code with no exception of its own
 * ends up as Unknown.
 */
package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalrobex.weplansdk.domain.permissions.model.Permission;
import com.zalrobex.weplansdk.init.WeplanSdkException;

import org.junit.Test;

/**
 * The error codes TardisService sends its host (Init/Error arg2) and the exceptions they decode to.
 */
public class WeplanSdkExceptionTest {

    private static final WeplanSdkException.Companion CODES = WeplanSdkException.Companion;

    @Test
    public void eachSpecificCodeDecodesToAnExceptionThatEncodesBackToIt() {
        // Code 2 is left out because it does not round-trip: it decodes to Unknown, as the second
        // test shows.
        for (int code : new int[] {0, 1, 3, 4, 5, 6, 7, 8, 9}) {
            assertEquals(code, CODES.toErrorCode(CODES.fromCode(code)));
        }
        assertSame(WeplanSdkException.Unknown.INSTANCE, CODES.fromCode(42));
    }

    @Test
    public void anyOtherMissingPermissionIsCodeTwoWhichDecodesToUnknown() {
        assertEquals(2, CODES.toErrorCode(
                new WeplanSdkException.PermissionNotAvailable(Permission.ReadPhoneStatePermission.INSTANCE)));
        assertSame(WeplanSdkException.Unknown.INSTANCE, CODES.fromCode(2));
    }
}

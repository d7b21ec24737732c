/*
 * Checks that StatusCodeRegistry maps a module number and a status code to a string resource id. A
 * module's own table wins over the codes that every table shares, and a module number with no
 * table, or a code its table lacks, gives 0.
 */
package com.sellarel.mcloud.errorcode;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sellarel.framework.data.errorcode.CodeTableRegistry;
import com.sellarel.mcloud_framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusCodeRegistryTest {

    /**
     * One shared registry instance is used for every lookup.
     */
    private final CodeTableRegistry registry = StatusCodeRegistry.getInstance();

    @Test
    public void eachModuleTurnsItsCodesAndTheSharedOnesIntoText() {
        // Modules 13, 18 and 19 each resolve a code from their own table.
        assertEquals(R.string.MEASURE_CODE_41300, registry.getErrorStringId(13, 41300));
        assertEquals(R.string.CODE_INVALID_PRICE, registry.getErrorStringId(18, 48702));
        assertEquals(R.string.medication_code_stop_time_before_start_time, registry.getErrorStringId(19, 100001));
        // the codes every table shares
        assertEquals(R.string.STATUS_CODE_10001, registry.getErrorStringId(13, 10001));
        // Module 11 resolves -1 through the shared codes.
        assertEquals(R.string.STATUS_CODE_REQUEST_FAILED, registry.getErrorStringId(11, -1));
        // Module 16 gives the same shared resource for 10001, checked by its entry name.
        assertEquals("STATUS_CODE_10001", RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(registry.getErrorStringId(16, 10001)));
    }

    @Test
    public void aModuleTextOverridesTheSharedOneAndUnknownCodesHaveNone() {
        // 40000 is a share code in every table but the contact table's own text there
        assertEquals(R.string.SHARE_CODE_40000, registry.getErrorStringId(13, 40000));
        // In module 16 the contact table's own text replaces the shared one for 40000.
        assertEquals(R.string.CONTACT_CODE_40000, registry.getErrorStringId(16, 40000));
        // a measure code is not a trade code, and module 99 has no table
        assertEquals(0, registry.getErrorStringId(18, 41300));
        assertEquals(0, registry.getErrorStringId(99, 10001));
    }
}

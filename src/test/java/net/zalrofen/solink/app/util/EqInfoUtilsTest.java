/*
 * Checks how EqInfoUtils reads equaliser data. The assets file is read as key=value lines, and a
 * preset index gives that preset's list of bands. The last index of usb_pre_filters is a custom
 * set kept in shared preferences as JSON. That set is seeded from preset 0 when nothing is stored,
 * and a stored value is parsed instead. The last test checks that every preset's filter names
 * appear in usb_classic_filters_en at their filter type's position.
 */
package net.zalrofen.solink.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import net.zalrofen.usb.view.eq.BandInfo;

@RunWith(RobolectricTestRunner.class)
public class EqInfoUtilsTest {

    /**
     * This test's Robolectric application, used by every call, so the preferences the test writes
     * are the ones EqInfoUtils reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return context.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void eqInfoIsReadAsKeyValueLines() {
        List<String> info = EqInfoUtils.getEqInfoFromAssets(context);

        // The whole list is the failure message, so a missing bands=10 shows what was actually
        // read.
        assertTrue(info.toString(), info.contains("bands=10"));
        assertTrue(info.get(0).startsWith("name="));
    }

    @Test
    public void aPresetIndexGivesThatPresetsBands() {
        List<BandInfo> flat = EqInfoUtils.getBandInfo(context, 0);
        // The assertions on index 2 check its first band: 31 Hz, filter PK and gain 5, against 0
        // gain for index 0.
        List<BandInfo> rock = EqInfoUtils.getBandInfo(context, 2);

        assertEquals(10, rock.size());
        assertEquals(0f, flat.get(0).getGain(), 0.001f);
        assertEquals(5f, rock.get(0).getGain(), 0.001f);
        assertEquals(31, rock.get(0).getFc());
        assertEquals("PK", rock.get(0).getFilter());
    }

    @Test
    public void theIndexAfterThePresetsIsTheCustomSetStartingAsTheFirstPreset() {
        // The custom entry is last in usb_pre_filters, so its index is the array length minus 1.
        // Removing the stored key first forces the seeding path.
        int custom = context.getResources().getStringArray(net.zalrofen.solink.app.R.array.usb_pre_filters).length - 1;
        prefs().edit().remove("share_usb_pre_filter_custom").commit();

        List<BandInfo> first = EqInfoUtils.getBandInfo(context, custom);

        assertEquals(EqInfoUtils.getBandInfo(context, 0).get(3).getGain(), first.get(3).getGain(), 0.001f);
        // After seeding, the custom set has been written back, so the key now exists.
        assertNotNull(prefs().getString("share_usb_pre_filter_custom", null));

        // A single stored band replaces the preset's ten, so the read must return exactly that
        // band with its frequency and gain.
        prefs().edit().putString("share_usb_pre_filter_custom",
                "[{\"filter\":\"HS\",\"fc\":9000,\"gain\":-2.5,\"quality\":0.7,\"id\":0,\"state\":\"ON\"}]").commit();
        List<BandInfo> stored = EqInfoUtils.getBandInfo(context, custom);

        assertEquals(1, stored.size());
        assertEquals(9000, stored.get(0).getFc());
        assertEquals(-2.5f, stored.get(0).getGain(), 0.001f);
    }

    @Test
    public void everyPresetsFiltersAreNamesTheUsbPageMapsToADeviceCode() {
        String[] en = context.getResources().getStringArray(net.zalrofen.solink.app.R.array.usb_classic_filters_en);
        // Every index before the custom one is a preset.
        int presets = context.getResources().getStringArray(net.zalrofen.solink.app.R.array.usb_pre_filters).length - 1;
        for (int preset = 0; preset < presets; preset++) {
            for (BandInfo band : EqInfoUtils.getBandInfo(context, preset)) {
                // an unknown name would be sent as code 0 ("no filter")
                assertEquals(band.getFilter(), en[band.getFilterType()]);
                // The equality above requires the name to sit at the filter type's index in the
                // English names, and this check rules out index 0.
                assertTrue(band.getFilterType() > 0);
            }
        }
    }
}

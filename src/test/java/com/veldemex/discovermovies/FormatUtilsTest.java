/*
 * Calls the formatting helpers directly under Robolectric, which supplies the application context
 * that formatReleaseDate takes.
 */
package com.veldemex.discovermovies;

import android.content.Context;

import com.veldemex.discovermovies.utils.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void releaseDatesAreFullYearsOrUnknown() {
        Context context = RuntimeEnvironment.getApplication();
        // Every expected result starts with a space, whether the input is a full date, a bare
        // year, the literal text null or empty.
        assertEquals(" Jun 19, 2015", FormatUtils.formatReleaseDate(context, "2015-06-19"));
        assertEquals(" 2015", FormatUtils.formatReleaseDate(context, "2015"));
        assertEquals(" Unknown", FormatUtils.formatReleaseDate(context, "null"));
        assertEquals(" Unknown", FormatUtils.formatReleaseDate(context, ""));
    }

    @Test
    public void localesBecomeLanguagesAndRegions() {
        assertEquals("de-DE", FormatUtils.formatLanguage("de_DE"));
        // ja_JP and the one-letter "e" both come back as en-US, while de_DE keeps its parts joined
        // by a dash. formatRegion gives US when no region follows the language.
        assertEquals("en-US", FormatUtils.formatLanguage("ja_JP"));
        assertEquals("en-US", FormatUtils.formatLanguage("e"));
        assertEquals("DE", FormatUtils.formatRegion("de_DE"));
        assertEquals("US", FormatUtils.formatRegion("de"));
    }
}

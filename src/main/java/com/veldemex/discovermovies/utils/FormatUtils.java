package com.veldemex.discovermovies.utils;

import android.content.Context;

import com.veldemex.discovermovies.R;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * Expects "yyyy-MM-dd", a bare year or the text "null". Returns the formatted value with a
     * leading space. A null releaseDate throws.
     */
    public static String formatReleaseDate(Context context, String releaseDate) {
        String releaseDateFormatted;
        if (releaseDate.length() == 10) {
            // The Date constructor takes year minus 1900 and a zero-based month: "2015-06-19"
            // gives 115, 5 and 19.
            int year = Integer.valueOf(releaseDate.substring(0, 4)) - 1900;
            int month = Integer.valueOf(releaseDate.substring(5, 7)) - 1;
            int date = Integer.valueOf(releaseDate.substring(8));
            Date movieRelease = new Date(year, month, date);
            releaseDateFormatted = DateFormat.getDateInstance().format(movieRelease);
        } else if (releaseDate.length() == 4 && !releaseDate.equals("null")) {
            releaseDateFormatted = releaseDate.substring(0, 4);
        } else {
            releaseDateFormatted = context.getString(R.string.format_unknown);
        }
        return " " + releaseDateFormatted;
    }

    /**
     * "de_DE" gives "de-DE". Other languages, or a locale too short to slice, give "en-US".
     */
    public static String formatLanguage(String locale) {
        try {
            switch (locale.substring(0, 2)) {
                case "en":
                case "fr":
                case "es":
                case "de":
                case "ru":
                    return locale.substring(0, 2) + "-" + locale.substring(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "en-US";
    }

    /**
     * "de_DE" gives "DE". A locale shorter than three characters gives "US".
     */
    public static String formatRegion(String locale) {
        try {
            return locale.substring(3).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "US";
    }

    // Builds a comma-separated list: the locale's language, English and "null" (untagged images)
    static String formatImageLanguage(String locale) {
        String imageLocale = "";
        try {
            imageLocale += locale.substring(0, 2) + ",";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps English from being listed twice: "de_DE" gives "de,en,null", but "en_US" gives
        // "en,null".
        if (!imageLocale.equals("en,")) {
            imageLocale += "en,";
        }
        imageLocale += "null";
        return imageLocale;
    }

    /**
     * Adds a character or job to a credit's " / "-joined list, unless it is empty or already one
     * of the listed entries. An empty list is replaced outright, so the result never starts with
     * " / ". For example, "Writer" plus "Editor" gives "Writer / Editor". Neither may be null.
     */
    public static String addCharacterOrJob(String charactersOrJobs, String characterOrJob) {
        if (charactersOrJobs.isEmpty()) {
            return characterOrJob;
        } else if (!characterOrJob.isEmpty()
                && !Arrays.asList(charactersOrJobs.split(" / ")).contains(characterOrJob)) {
            return charactersOrJobs + " / " + characterOrJob;
        }
        return charactersOrJobs;
    }

}

/*
 * Stateless static helpers for screen measurement, number, date and duration formatting, hex and
 * MD5 hashing, ad URL templating and JSON list parsing. The screen helpers read the display
 * through an Activity, so they expect the Context to be one; getScreenWidth falls back to 768
 * otherwise. formatDate, getRelativeTime and getDayOfWeek parse "yyyy-MM-dd'T'HH:mm:ssZ" strings,
 * and they and formatDateOnly return "" on null, empty or unparsable input. isFirstOpenToday is
 * the only helper that changes stored state: it reads and overwrites the last cover time in
 * AppPreferences.
 */
package me.seeme.app.android.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Display;
import android.widget.TextView;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.custom.ListType;

public class AppUtils {

    /**
     * Lowercase hex digits indexed by a 4-bit nibble value in appendHex.
     */
    private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Scales dp by the display density and truncates toward zero, e.g. 16 dp at density 2.0 gives
     * 32 px and 10.3 dp at 1.5 gives 15 px.
     */
    public static int dpToPx(Context context, float dp) {
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()
        );
        return px;
    }

    /**
     * Screen width minus the layout_margin dimension and padding on both sides, split evenly with
     * integer division. For example, 1080 - 32 - 2*8 = 1032, which gives 344 per column for 3
     * columns. A columnCount of 0 throws ArithmeticException.
     */
    public static int calculateColumnWidth(Context context, int columnCount, int padding) {
        int width = (int) (AppUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.layout_margin) - (padding * 2));
        width = width / columnCount;
        return width;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Groups digits with the default locale's separator, e.g. 1234567 becomes "1,234,567" and 0
     * becomes "0".
     */
    public static String formatCount(int count) {
        NumberFormat format = new DecimalFormat("#,###,###");
        return format.format(count);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String dateString) {
        try {
            if (dateString == null || dateString.equals(""))
                return "";
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date date = input.parse(dateString);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces every [referrer_url] and [description_url] with referrerUrl and every [timestamp]
     * with the current Unix seconds; the replacements are literal text, not regex. A null adUrl
     * throws NullPointerException.
     */
    public static String fillAdUrlPlaceholders(String adUrl, String referrerUrl) {

        String newAdUrl = adUrl.replace("[referrer_url]", referrerUrl);
        newAdUrl = newAdUrl.replace("[description_url]", referrerUrl);
        newAdUrl = newAdUrl.replace("[timestamp]", AppUtils.getUnixTimestamp());

        AppLogger.error("new_ad_unit => " + newAdUrl);

        return newAdUrl;
    }

    /**
     * Preallocates two characters per byte, so 16 bytes produce a 32-character string.
     */
    private static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder(2 * buf.length);
        for (byte b : buf)
            appendHex(result, b);
        return result.toString();
    }

    /**
     * ListType supplies the List<T> element type to Gson. Any exception, including malformed JSON,
     * is logged and turned into null, so callers must check the result before using it.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, new ListType(clazz));
        } catch (Exception e) {
            AppLogger.error("toList Exception : " + e.toString());
            return null;
        }
    }

    /**
     * Writes the high nibble, then the low one; masking with 0xf removes sign extension, so byte
     * -1 becomes "ff" and byte 10 becomes "0a".
     */
    private static void appendHex(StringBuilder sb, byte b) {
        sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
    }

    /**
     * On API 26 and above the font-family resource is loaded. Older versions load the bold TTF
     * from assets, so they always get the bold weight.
     */
    public static void applyPromptFont(Context context, TextView view) {
        Typeface tf;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tf = context.getResources().getFont(R.font.prompt_fonts_family);
        } else {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/Prompt/Prompt-Bold.ttf");
        }

        view.setTypeface(tf);
    }

    /**
     * True only for the NORMAL screen-size bucket; small, large and xlarge give false. If reading
     * the configuration throws, the initial true is returned.
     */
    public static boolean isSmartPhone(Context context) {
        boolean result = true;
        try {

            result = (context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        } catch (Exception e) {
            AppLogger.error("isSmartPhone Exception : " + e.toString());
        }
        return result;
    }

    /**
     * Column width as in calculateColumnWidth but without padding, and a 16:9 height. Multiplying
     * before dividing keeps precision: width 360 gives 360*9/16 = 202.
     */
    public static int[] getAdSize(Context context, int columnCount) {

        int width = (int) (AppUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.layout_margin));
        width = width / columnCount;
        int height = width * 9 / 16;

        return new int[]{width, height};
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Values are truncated, not rounded, and one decimal is kept only for 1 to 9 thousands or
     * millions. 1,999 gives "1.9K", 15,600 gives "15K", 2,050 gives "2K" and 3,400,000 gives
     * "3.4M". Negative counts pass the first check and print as plain numbers.
     */
    public static String formatShortNumber(int count) {

        int thousand = 1000;

        // less than 1,000
        if (count < thousand) return String.format("%d", count);

        // one million and above: one decimal place below ten millions
        if (count >= (thousand * thousand)) {
            int quotient = count / (thousand * thousand);
            int remainder = (count % (thousand * thousand)) / 100000;
            // The decimal is dropped when the quotient has two or more digits or the tenths digit
            // is 0, so 10,500,000 shows "10M".
            Object formatted = (quotient >= 10 || remainder <= 0) ? quotient : quotient + "." + remainder;
            return String.format("%sM", formatted);
        } else {
            // between 1,000 and 1,000,000: one decimal place below ten thousand
            int quotient = count / thousand;
            int remainder = (count % thousand) / 100;
            Object formatted = (quotient >= 10 || remainder <= 0) ? quotient : quotient + "." + remainder;
            return String.format("%sK", formatted);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateOnly(String dateString) {
        try {
            if (dateString == null || dateString.equals(""))
                return "";
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
            Date date = input.parse(dateString);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 2 is the value of Configuration.ORIENTATION_LANDSCAPE; the false in result is returned only
     * when reading the configuration throws.
     */
    public static boolean isLandscape(Context context) {
        boolean result = false;
        try {
            return (context.getResources().getConfiguration().orientation == 2);
        } catch (Exception e) {
            AppLogger.error("isLanscape Exception : " + e.toString());
        }

        return result;
    }

    /**
     * A Context that is not an Activity fails the cast, and the caught exception returns a fixed
     * 768 instead of a measured width.
     */
    public static int getScreenWidth(Context context) {
        try {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        } catch (Exception e) {
            return 768;
        }
    }

    /**
     * MD5 of the current second's date-time as 32 hex characters. Dashes are inserted at 8, 13, 18
     * and 23, each index counting the dashes already added, which gives 8-4-4-4-12 groups (36
     * characters). Calls within the same second return the same token, and an empty hash stays "".
     */
    public static String generateToken() {
        String code = hashToHex(AppUtils.getCurrentDateTime());
        int[] lengthArr = {8, 13, 18, 23};

        for (int index : lengthArr) {
            if (code.length() > index)
                code = new StringBuffer(code).insert(index, "-").toString();
        }
        return code;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getRelativeTime(String dateString) {
        try {
            if (dateString == null || dateString.equals(""))
                return "";
            SimpleDateFormat mStringDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date mDate = mStringDate.parse(dateString);
            long dateInMillis = 0;
            if (mDate != null) {
                dateInMillis = mDate.getTime();
            }
            String timeAgo = (String) DateUtils.getRelativeTimeSpanString(dateInMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

            return timeAgo;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike getScreenWidth there is no fallback: a non-Activity Context throws ClassCastException
     * to the caller.
     */
    public static int getScreenHeight(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Whole seconds since the Unix epoch, with milliseconds dropped by integer division.
     */
    public static String getUnixTimestamp() {
        Long timestamp = System.currentTimeMillis() / 1000;
        return timestamp.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDayOfWeek(String dateString) {
        try {
            if (dateString == null || dateString.equals(""))
                return "";
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date date = input.parse(dateString);
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
            return dayFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static Boolean isDateExpired(String dateString) {
        boolean expired = false;
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date date = null;
        try {
            date = input.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        assert date != null;
        if (System.currentTimeMillis() > date.getTime())
            expired = true;
        AppLogger.info("dateExpire " + System.currentTimeMillis() + ">" + date.getTime() + " = " + expired);
        return expired;
    }

    /**
     * 16 bytes from SecureRandom, rendered as 32 lowercase hex characters through toHex.
     */
    public static String generateRandomHex() {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[16];
        random.nextBytes(bytes);
        return toHex(bytes);
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isFirstOpenToday(Context context) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean result = true;
        if (!AppPreferences.getLastTimeCover(context).equals("")) {
            try {
                if (fmt.parse(AppPreferences.getLastTimeCover(context)).compareTo(fmt.parse(AppUtils.getCurrentDate() + " 00:00:00")) >= 0) {
                    result = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The stored time is overwritten on every call, so the first call of a day returns true
        // and any later call that day returns false.
        AppPreferences.setLastTimeCover(context, AppUtils.getCurrentDateTime());
        return result;
    }

    /**
     * Seconds become "H:MM:SS" when at least an hour, otherwise "MM:SS": "3725" gives "1:02:05"
     * and "125" gives "02:05". Non-numeric input is returned unchanged, and null comes back as
     * null.
     */
    public static String formatDuration(String durationSecond) {
        AppLogger.info("duration : " + durationSecond);
        int timeHours;
        int timeMins;
        int timeSecs;

        try {

            int time = Integer.parseInt(durationSecond);

            timeHours = time / 3600;
            timeMins = (time / 60) % 60;
            timeSecs = time % 60;

            if (timeHours > 0)
                return String.format("%d:%02d:%02d", timeHours, timeMins, timeSecs);
            return String.format("%02d:%02d", timeMins, timeSecs);

        } catch (Exception e) {
            return durationSecond;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static int parseTimeToSeconds(String timeStamp) {

        try {
            Calendar cal = Calendar.getInstance();
            Date date = new SimpleDateFormat("HH:mm:ss").parse(timeStamp);
            cal.setTime(date);

            int minutesInSeconds = cal.get(Calendar.HOUR) * 3600;
            int secondsInSeconds = cal.get(Calendar.MINUTE) * 60;
            int currentSecond = cal.get(Calendar.SECOND);
            return minutesInSeconds + secondsInSeconds + currentSecond;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * MD5 digest of the input's bytes in the platform default charset, as 32 lowercase hex
     * characters, or "" if MD5 is unavailable.
     */
    public static String hashToHex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte byteData[] = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte aByteData : byteData) {
                sb.append(String.format("%02x", aByteData & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String sanitize(String input) {
        try {
            return input.replaceAll("", "");
        } catch (Exception e) {
            return input;
        }
    }
}

package com.norsabex.mymoneymanager.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Spinner;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.model.objects.Operation;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class MyUtils {
    /**
     * Get current date based on the local timezone
     */
    public static DateTime getCurrentDate() {
        // The device's default zone decides which calendar day "today" is.
        return DateTime.now(TimeZone.getDefault());
    }

    /**
     * Receives a string date formatted like 2015-08-28 and transforms it
     * to a Date object; returns null if it can't be parsed
     */
    public static Date stringToDate(String string) {
        // Locale.ENGLISH makes parsing independent of the device language. "2015-08-28" becomes
        // local midnight of that day. A parse failure is printed and gives null.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        try {
            date = format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Transform a DateTime object to a String to save it to the database
     */
    public static String dateToString(DateTime date) {
        // date4j uses upper-case tokens: "YYYY-MM-DD" gives "2015-08-28". In SimpleDateFormat,
        // "DD" would mean day of year instead.
        return date.format("YYYY-MM-DD");
    }

    public static String dateToString(Date date) {
        // Uses the device's default locale, unlike stringToDate.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * Values 1 to 12 map to month names; anything else gives "". A null month throws when unboxed
     * for the comparison.
     */
    public static String getMonthString(Integer month, Context context) {
        String string = "";
        if (month == 1) {
            string = context.getResources().getString(R.string.month_1);
        } else if(month == 2) {
            string = context.getResources().getString(R.string.month_2);
        } else if(month == 3) {
            string = context.getResources().getString(R.string.month_3);
        } else if(month == 4) {
            string = context.getResources().getString(R.string.month_4);
        } else if(month == 5) {
            string = context.getResources().getString(R.string.month_5);
        } else if(month == 6) {
            string = context.getResources().getString(R.string.month_6);
        } else if(month == 7) {
            string = context.getResources().getString(R.string.month_7);
        } else if(month == 8) {
            string = context.getResources().getString(R.string.month_8);
        } else if(month == 9) {
            string = context.getResources().getString(R.string.month_9);
        } else if(month == 10) {
            string = context.getResources().getString(R.string.month_10);
        } else if(month == 11) {
            string = context.getResources().getString(R.string.month_11);
        } else if(month == 12) {
            string = context.getResources().getString(R.string.month_12);
        }
        return string;
    }

    /**
     * Values 1 to 7 map to the day strings; anything else gives "".
     */
    public static String getWeekString(Integer week, Context context) {
        String string = "";
        if (week == 1) {
            string = context.getResources().getString(R.string.week_1);
        } else if(week == 2) {
            string = context.getResources().getString(R.string.week_2);
        } else if(week == 3) {
            string = context.getResources().getString(R.string.week_3);
        } else if(week == 4) {
            string = context.getResources().getString(R.string.week_4);
        } else if(week == 5) {
            string = context.getResources().getString(R.string.week_5);
        } else if(week == 6) {
            string = context.getResources().getString(R.string.week_6);
        } else if(week == 7) {
            string = context.getResources().getString(R.string.week_7);
        }
        return string;
    }

    /**
     * Get the money value from a cash string 54.3 EUR -> 54.3
     * @param original the cash string
     * @return only the number
     */
    public static Double cashStringToDouble(String original) {
        // Only the text before the first space is parsed: "54.3 EUR" gives 54.3. A non-numeric
        // first part throws NumberFormatException.
        String[] separated = original.split(" ");
        String string = separated[0];
        return Double.parseDouble(string);
    }

    /**
     * Given a string, return its initials
     * @param original A string composed by more than one word
     * @return A 2 character or less string that represents its initials
     */
    public static String generateInitials(String original) {
        // Takes the first letter of each word, capped at two: "My Money Manager" gives "MM". Two
        // spaces in a row produce an empty word, and substring then throws.
        String initials = "";
        String[] split = original.split(" ");

        for (String word : split) {
            initials += word.substring(0, 1);
        }

        if (initials.length() >= 2) initials = initials.substring(0, 2);

        return  initials;
    }

    /**
     * Generates a color value; the given string is not used
     * @param string Input string
     * @return Hash code of a new Color object
     */
    public static int generateColorFromString(String string) {
        return new Color().hashCode();
    }

    public static int generateRandomColor() {
        // Mixing the color with the background color
        int mixRed = 200;
        int mixGreen = 200;
        int mixBlue = 200;
        // Random color
        Random random = new Random();
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);

        // Mix the color
        red = (red + mixRed) / 2;
        green = (green + mixGreen) / 2;
        blue = (blue + mixBlue) / 2;

        return Color.rgb(red,green,blue);
    }

    /**
     * Gets the index of a string item in a spinner
     * @param spinner The spinner to search in
     * @param myString The string we are looking for
     * @return the index of the item, 0 if not found
     */
    public static int getSpinnerItemIndex(Spinner spinner, String myString) {
        // The match ignores case and stops at the first hit. "Not found" returns 0, the same as a
        // match at position 0.
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    public static String removeFileExtension(String file) {
        if (file.contains(".")) {
            // Only the last extension is removed: "a.b.png" gives "a.b".
            return file.substring(0, file.lastIndexOf('.'));
        } else {
            return  file;
        }
    }

    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // Scales, rounds half up, then scales back: 3.14159 with places 2 gives 314.159, then 314,
        // then 3.14.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Function to convert dp to pixels
     */
    public static int dpToPx(int dp) {
        // Uses the system display metrics, so no context is needed. The result is truncated: 3 dp
        // at density 1.5 gives 4.5, then 4 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static Drawable getDrawableByFileName(Context context, String file) {
        String fileNameWithoutExtension = MyUtils.removeFileExtension(file);

        Resources resources = context.getResources();

        // getIdentifier returns 0 when no drawable has that name. getDrawable(0) then throws
        // Resources.NotFoundException.
        final int resourceId = resources.getIdentifier(fileNameWithoutExtension, "drawable",
                context.getPackageName());

        return context.getResources().getDrawable(resourceId);
    }

    /**
     * Remove the system operations from a list
     * @param accountOperations list of operations
     * @return the same list without system operations
     */
    public static List<Operation> removeSystemOperations(List<Operation> accountOperations ) {
        List<Operation> filteredList = new ArrayList<>();
        for (Operation operation : accountOperations) {
            // Operations in category id 1 are the ones dropped. The input list is not modified.
            if (operation.getCategoryId() != 1) {
                filteredList.add(operation);
            }
        }

        return  filteredList;
    }

    /**
     * Converts a string to its MD5 equivalent
     * @param string Input string
     * @return MD5 of the input string
     */
    public static String MD5(String string) {
        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The string is hashed as UTF-8 bytes. Each byte becomes two lower-case hex digits,
            // giving 32 characters. Returns null if MD5 is unavailable.
            byte[] hash = md.digest(string.getBytes(Charset.forName("UTF-8")));

            //converting byte array to Hexadecimal String
            StringBuilder sb = new StringBuilder();
            for(byte b : hash){
                sb.append(String.format("%02x", b&0xff));
            }

            digest = sb.toString();

        } catch (NoSuchAlgorithmException ex) {

        }
        return digest;
    }

    /**
     * Get list of files in folder and sub folders recursively
     * @param dir Directory
     * @return list of all files in path and all its subfolders
     */
    public static List<File> getFilesInFolder(String dir){
        // Walks sub-folders depth-first and returns only files, never directories. A path that
        // listFiles cannot read yields an empty list.
        File parentDir = new File(dir);
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if(files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getFilesInFolder(file.getPath()));
                } else {
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }
}

/*
 * Static helpers with no shared state: JSON parsing, date and financial-year strings, Base64 for
 * files, bitmaps and text, dp/sp to pixel conversion, image resizing, file size, and building a
 * query string from a key template. The template path runs removeBrackets, then getKeys and
 * getValuePair split the same "{'k':'v',...}" text into an ordered key list and a value map, and
 * params joins them as k=v&k=v. Most methods catch their own exceptions, print the trace and
 * return a fallback such as null, "" or 0. convertIntoJSONObject and getFileSize throw to the
 * caller instead.
 */
package com.pelvanix.zimmedaarnagrik.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Returns null when the text is not a valid JSON array, so callers must check the result.
     */
    public static JSONArray convertIntoJSONArray (String response){
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(response);
            return jsonArray;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getStringFromEditText(EditText editText){
        return editText.getText().toString().trim();
    }

    /**
     * Rethrows the parse error, so a malformed string reaches the caller as an exception.
     */
    public static JSONObject convertIntoJSONObject (String data) throws Exception{
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        }catch (Exception e){
            throw e;
        }

        return jsonObject;
    }

    /**
     * Unboxes each element into a primitive array of the same length, keeping the order.
     */
    public static float[] getFloat(List<Float> list) {
        float[] floatArray = new float[list.size()];

        for(int i = 0 ; i < list.size() ; i++) {
            floatArray[i] = list.get(i);
        }

        return floatArray;
    }

    public static int[] getColors() {
        int[] colors = new int[2];
        // Takes the first two entries of the chart library's MATERIAL_COLORS.
        System.arraycopy(ColorTemplate.MATERIAL_COLORS, 0, colors, 0, 2);
        return colors;
    }

    /**
     * Recurses on the remainder in 4000-character chunks, so 9000 characters are logged as 4000,
     * 4000 and 1000.
     */
    public static void largeLog(String tag, String content) {
        if (content.length() > 4000) {
            Log.d(tag, content.substring(0, 4000));
            largeLog(tag, content.substring(4000));
        } else {
            Log.d(tag, content);
        }
    }

    /**
     * Financial years run from April to March. Calendar.MONTH counts from 0, so month <= 2 means
     * January to March, which belong to the year that started the previous April. If year becomes
     * 2023, the result is "23-24".
     */
    public static String getFinancialYear(){

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int year  = cal.get(Calendar.YEAR);

        if(month <= 2){
            year = year -1;
        }

        String financialYear = (year-2000) + "-"+ (year-1999);

        return financialYear;
    }

    public static String getCurrentMonth(){
        Calendar cal = Calendar.getInstance();
        // Adds 1 to the 0-based month, giving "1" to "12" without padding.
        int month = cal.get(Calendar.MONTH) + 1;
        return String.valueOf(month);
    }

    /**
     * Reads the whole file in a single read into an array sized by file.length(), then returns it
     * as Base64 text.
     */
    public static String convertMP3toString(String fileLoc){
        File file = new File(fileLoc);

        FileInputStream fis = null;
        try{
            fis = new FileInputStream(file);
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }
        byte[] bytes = new byte[(int)file.length()];
        //read file into bytes[]
        try{
            fis.read(bytes);
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // DEFAULT adds '=' padding and breaks the output into lines.
        String encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
        Log.d("~~~~~~~~ Encoded: ", encodedString);
        return encodedString;
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // hide
    }

    /**
     * Only an exact, case-sensitive "Y" gives "Y"; any other text, including "y", gives "N".
     */
    public static String getYN(String s) {
        if (s.equals("Y")){
            return "Y";
        }
        return "N";
    }

    /**
     * Same test as getYN, but returns the text "true" or "false".
     */
    public static String isTrue(String s) {
        if (s.equals("Y")){
            return "true";
        }
        return "false";
    }

    public static String currentDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static String currentTime(){
        // The hh field gives the hour from 01 to 12, and the pattern has no AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static String commentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Strips the braces and quotes, then splits on commas and colons. The values for phKey and
     * msgKey become ph and msg, "date" and "time" get the current date and time, and other keys
     * keep the template value. For "{'ph':'','src':'app'}" with phKey "ph", the result is {ph=ph,
     * src=app}.
     */
    public static Map<String, String> getValuePair(String keys, String phKey, String msgKey, String ph, String msg){
        Map<String, String> map = new HashMap<>();
        String ns = removeBrackets(keys);
        ns = ns.replaceAll("'", "");
        try {
            String[] arr = ns.split(",");
            for (String a : arr){
                String[] temp = a.split(":");
                // A pair like "ph:" splits into one piece because trailing empty strings are
                // dropped, so empty-valued keys go to the else branch. So does "t:10:00", which
                // splits into three pieces.
                if (temp.length == 2){
                    String key = temp[0];
                    String val = temp[1];

                    if(key.equals(phKey)){
                        val = ph;
                        map.put(key, val);
                    } else if (key.equals(msgKey)){
                        val = msg;
                        map.put(key, val);
                    } else if (key.equals("date")){
                        val = currentDate();
                        map.put(key, val);
                    } else if (key.equals("time")){
                        val = currentTime();
                        map.put(key, val);
                    } else {
                        map.put(key, val);
                    }
                } else {
                    String key = temp[0];
                    if(key.equals(phKey)){
                        map.put(key, ph);
                    } else if (key.equals(msgKey)){
                        map.put(key, msg);
                    } else if (key.equals("date")){
                        map.put(key, currentDate());
                    } else if (key.equals("time")){
                        map.put(key, currentTime());
                    } else {
                        // Keys with no usable value map to "", so params never writes "null" for
                        // them.
                        map.put(key, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Uses the same split as getValuePair and keeps order and duplicates; spaces are not trimmed,
     * so both methods produce the same key text.
     */
    public static List<String> getKeys(String keys){
        List<String> list = new ArrayList<>();
        String ns = removeBrackets(keys);
        ns = ns.replaceAll("'", "");
        try {
            String[] arr = ns.split(",");
            for (String a : arr){
                String[] temp = a.split(":");
                String key = temp[0];
                list.add(key);
                Log.d("Keys", key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Strips a brace only when the text both starts with "{" and ends with "}", so "{}" becomes ""
     * and "{a" stays as it is.
     */
    public static String removeBrackets(String keys){
        try {
            if (keys.startsWith("{") && keys.endsWith("}")) {
                keys = keys.substring(1, keys.length() - 1);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return keys;
    }

    /**
     * Joins the pairs in list order with "&" before every pair but the first, appending values as
     * they are. A key missing from the map is written as "null", so ["ph","msg"] gives
     * "ph=123&msg=hi".
     */
    public static String params(List<String> keys, Map<String, String> valueList){
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : keys){
            try {
                if (i != 0){
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(valueList.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }

        return sb.toString();
    }

    /**
     * Turns "07-Jan-21 09:15" into "7 Jan 21", returning "" when parsing fails; month names are
     * parsed in the default locale.
     */
    public static String getFormattedDate(String sDate){
        String finalDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm", Locale.getDefault());
        SimpleDateFormat sd1 = new SimpleDateFormat("d MMM yy", Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(sDate);
            System.out.println(sd1.format(date));
            finalDate = sd1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Counts whole days from the start of the given day to now, or returns 0 if parsing fails. A
     * date of yesterday at 23:59 becomes yesterday at 00:00, so at 10:00 today the gap is 34
     * hours, giving 1 day.
     */
    public static int getDays(String mdate){
        long diffSec;
        long diffMin;
        long diffHours;
        int diffDays = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date1;
        try {
            date1 = sdf.parse(mdate);
            System.out.println(date1);
            String tempStr = sd1.format(date1);
            System.out.println(date1);
            System.out.println(tempStr);
            // Formatting to yyyy-MM-dd and parsing back drops the time, leaving midnight in the
            // default time zone.
            Date date3 = sd1.parse(tempStr);
            Date date4 = new Date();
            long diff = date4.getTime() - date3.getTime();
            diffSec = diff/1000;
            diffMin = diffSec/60;
            diffHours = diffMin/60;
            // Each step is integer division, so partial units are dropped and a future date gives
            // 0 or a negative count.
            diffDays = (int)(diffHours/24);
            if(date1.before(date4)) {
                Log.e("oldDate", "is previous date");
                Log.e("Difference: "," seconds: " + diffSec + " minutes: " + diffMin + " hours: " + diffHours + " days: " + diffDays);

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffDays;
    }

    public static String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 40.
        bitmap.compress(Bitmap.CompressFormat.PNG,40, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * Returns null if the text is not valid Base64; BitmapFactory also returns null for bytes it
     * cannot decode.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try{
            byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        }catch(Exception e){
            e.getMessage();
            return null;
        }
    }

    /**
     * Converting dp to pixel
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converting pixel to dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Converting sp to pixel
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the result grows with larger
        // system text.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }

    /**
     * When the box ratio is wider than the image ratio, the height is fixed at maxHeight and the width follows the
     * image ratio; otherwise the width is fixed. For example, box 200x100 with a 400x400 image
     * gives 100x100. Smaller images are scaled up, and a non-positive limit returns the image
     * untouched.
     */
    public static Bitmap newResize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                // The cast truncates: a 100-pixel height with ratio 4/3 gives width 133, not
                // 133.33.
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    public static String base64Encode(String in) {
        // getBytes() uses the platform default charset, and flag 0 is DEFAULT, so the output has
        // line breaks and padding.
        byte[] bytesEncoded = Base64.encode(in.getBytes(),0);
        return new String(bytesEncoded, Charset.forName("UTF-8"));
    }
    // To decode
    public static String base64Decode(String in) {
        // Decoded bytes are read as UTF-8, so this reverses base64Encode on platforms whose
        // default charset is UTF-8.
        byte[] valueDecoded = Base64.decode(in.getBytes(),0);
        return new String(valueDecoded, Charset.forName("UTF-8"));
    }
    // Size in bytes, or in megabytes once it exceeds one megabyte
    public static Double getFileSize(File file) {

        // Directories and paths that do not exist are rejected.
        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        final double length = file.length();

        // The check is strict, so exactly 1,048,576 bytes is returned as 1048576.0, while
        // 2,097,152 bytes returns 2.0.
        if (length > 1024 * 1024) {
            return (length/(1024 * 1024));
        }
        return length;
    }

    public static String convertDate(String inputDate) {
        String finalDate = "";
        // Parses text like "2021-03-05T14:30:00.000" in the default time zone, since the pattern
        // has no zone field. It gives "05 Mar 2021 14:30", or "" on failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        SimpleDateFormat sd1 = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());

        try {
            finalDate = sd1.format(sdf.parse(inputDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDate;

    }

    public static String convertDate(Date inputDate, String format) {
        String finalDate = "";
        // An invalid pattern makes this constructor throw outside the try, so that error reaches
        // the caller.
        SimpleDateFormat sd1 = new SimpleDateFormat(format, Locale.getDefault());

        try {
            finalDate = sd1.format(inputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDate;

    }

    public static int getDays(String sDate,String eDate){
        int days = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date startDate;
        try {
            startDate = sdf.parse(sDate);
            Date endDate = sdf.parse(eDate);
            long diff = endDate.getTime()-startDate.getTime();
            // Whole days between the two dates: "01-01-2021" to "31-01-2021" gives 30. An end
            // before the start gives a negative count, and a parse failure gives 0.
            days = (int)(diff/1000/60/60/24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }
}

/*
 * Helpers, mostly static, used across the app: a user location that has a default and can be set;
 * a device identifier built from Build fields; dp/pixel conversion; asset and file reading through
 * one shared byte reader; string, number and phone checks; date formatting; MD5, RC4 and Base64
 * encoding; gzip inflation; HTML text with drawable images; and JSON mapping. The JSON helpers
 * chain: listWithJSON calls entiyWithJSON per element, which creates the class and calls
 * updateEntity. A shared touchListener darkens a view's background while it is pressed.
 */
package com.telvarix.kezhan.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvarix.kezhan.KeZhanApplication;
import com.telvarix.kezhan.model.IEntityFromJson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubFun {
    /**
     * Set lazily by getUserLocation to a default point until setUserLocation replaces it; x holds
     * longitude and y holds latitude.
     */
    private static PointF locUser;

    public static PointF getUserLocation() {
        if (locUser == null) {
            locUser = new PointF(121.4419f, 31.190434f);
        }
        return locUser;
    }

    public static float getUserLocationLon() {
            return getUserLocation().x;
    }

    public static float getUserLocationLat() {
        return getUserLocation().y;
    }

    public static void setUserLocation(float lon, float lat) {
        locUser = new PointF(lon,lat);
    }

    private static String deviceID;
    public static String getDevNo() {
        if(deviceID == null) {
            // Builds "35" followed by one digit per Build field, each field's length mod 10, so
            // eleven fields give a 13-character string whose hash forms the UUID's high bits.
            String m_szDevIDShort = "35" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DISPLAY.length() % 10 +
                    Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
            String serial = null;
            try {
                // Build.SERIAL is read by reflection; on success its hash forms the low bits and
                // the UUID is returned at once.
                serial = Build.class.getField("SERIAL").get(null).toString();
                UUID uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
                return uuid.toString();
            } catch (Exception exception) {
                // When reading the serial throws, the fixed text "serial" supplies the low bits
                // and the result is kept in deviceID, so later calls return it directly.
                serial = "serial";
                UUID uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
                deviceID = uuid.toString();
            }
        }
        return deviceID;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue/scale + 0.5f);
    }

    public static ViewGroup.LayoutParams sizeWithDP(Context context, int width, int height) {
        int px_w = width, px_h = height;
        // Only positive sizes are converted, so 0 and the negative MATCH_PARENT and WRAP_CONTENT
        // constants pass through unchanged.
        if(width > 0) {
            px_w = dip2px(context, width);
        }
        if(height > 0) {
            px_h = dip2px(context, height);
        }
        return new ViewGroup.LayoutParams(px_w, px_h);
    }

    public static void setViewSizeWithDP(View view, int width, int height) {
        float scale = view.getResources().getDisplayMetrics().density;
        int px_w = width;
        if(width > 0) {
            // Same rounding as dip2px, using the view's own resources instead of a Context.
            px_w = (int) (width * scale + 0.5f);
        }
        int px_h = height;
        if(height > 0) {
            px_h = (int) (height * scale + 0.5f);
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(px_w, px_h));
    }

    public static int getDrawableID(String drwName) {
        return getResID("drawable", drwName);
    }

    public static int getResID(String typeName, String drwName) {
        KeZhanApplication simvApp = KeZhanApplication.getInstance();
        Resources res = simvApp.getResources();
        // getIdentifier returns 0 when no resource of that type and name exists in the app
        // package.
        return res.getIdentifier(drwName, typeName, simvApp.getPackageName());
    }

    public static JSONObject getAssetJSON(String fileName) {
        JSONObject obj = null;
        try {
            String json = readAssetFile(fileName);
            // A missing asset or malformed JSON is swallowed, leaving the result null.
            obj = new JSONObject(json);
        } catch (Exception e) {

        }

        return obj;
    }

    public static String readAssetFile(String fileName) throws IOException {
        AssetManager assets = KeZhanApplication.getInstance().getAssets();

        InputStream ins = assets.open(fileName);
        String text = readAllText(ins);
        ins.close();
        return text;
    }

    public static byte[] readAllBytes(InputStream ins) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // A null stream yields an empty array instead of an exception.
        if(ins!=null) {
            int i = 0;
            byte[] buf = new byte[1024];
            // Reads in 1024-byte chunks and stops once read returns 0 or -1.
            while ((i = ins.read(buf)) > 0) {
                os.write(buf, 0, i);
            }
        }
        return os.toByteArray();
    }

    public static String readAllText(InputStream ins) throws IOException {
        // Decodes with the platform default charset.
        return new String(readAllBytes(ins));
    }

    public String readSDCardFile(String filename) throws IOException {
        File file = new File(filename);
        FileInputStream ins = new FileInputStream(file);
        String text = readAllText(ins);
        ins.close();

        return text;
    }

    public byte[] readSDCardBytes(String filename) throws IOException {
        File file = new File(filename);
        FileInputStream ins = new FileInputStream(file);
        byte[] bytes = readAllBytes(ins);
        ins.close();

        return bytes;
    }

    public String readDateFile(String datename) throws Exception {
        KeZhanApplication simv = KeZhanApplication.getInstance();
        // openFileInput opens a file in the app's private storage by bare name, with no path.
        FileInputStream ins = simv.openFileInput(datename);
        String text = readAllText(ins);
        ins.close();

        return text;
    }

    public byte[] readDateBytes(String datename) throws Exception {
        KeZhanApplication simv = KeZhanApplication.getInstance();
        FileInputStream ins = simv.openFileInput(datename);
        byte[] bytes = readAllBytes(ins);
        ins.close();

        return bytes;
    }


    public static boolean strIsEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean strIsNotEmpty(CharSequence str) {
        return !strIsEmpty(str);
    }

    public static boolean strIsBlank(CharSequence str) {
        int strLen;
        // Null and empty both count as blank; otherwise every character must pass
        // Character.isWhitespace, so "  " is blank and " a" is not.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean strIsNotBlank(CharSequence str) {
        return !strIsBlank(str);
    }

    public static String DateToStr(Date date) {
        return DateToStr(date,"yyyy-MM-dd HH:mm:ss");
    }

    public static String DateToStr(Date date,String style){
        // A new formatter is built per call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(style);
        return format.format(date);
    }

    public static String GetHourByDate(Date date){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    public static Date StrToDate(String str) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            try {
                // Text that does not match "yyyy-MM-dd HH:mm:ss" prints a stack trace and leaves
                // the result null.
                date = format.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String GetMD5Base64(String text) {
        byte[] bytes = GetMD5Bytes(text);
        if(bytes==null) {
            return "";
        }
        if(bytes.length<=0) {
            return "";
        }
        // Base64.DEFAULT appends a trailing newline, so a 16-byte digest becomes 24 characters
        // plus "\n".
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static byte[] GetMD5Bytes(String text) {
        byte[] textbyte = null;
        try {
            // The text is hashed as UTF-8 bytes; null is returned only if that encoding is
            // unavailable.
            textbyte = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return GetMD5Bytes(textbyte);
    }

    public static byte[] GetMD5Bytes(byte[] text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // reset clears any prior input before this text is digested.
            md5.reset();
            md5.update(text);
            return md5.digest();
        } catch(Exception e) {

        }

        return null;
    }

    public static byte[] GetRC4Bytes(byte[] text, String key) {
        // Delegates to an RC4 object built from key; the String overload passes the text to rc4
        // unchanged.
        RC4 rc4 = new RC4(key);
        return rc4.rc4(text);
    }

    public static byte[] GetRC4Bytes(String text, String key) {
        RC4 rc4 = new RC4(key);
        return rc4.rc4(text);
    }

    public static String GetRC4Base64(String text, String key) {
        byte[] bytes =  GetRC4Bytes(text,key);
        if(bytes==null) {
            return "";
        }
        if(bytes.length<=0) {
            return "";
        }
        // Empty or null output maps to "", otherwise Base64 with a trailing newline, as in
        // GetMD5Base64.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static void RC4(byte[] bytes, String key) {
        RC4 rc4 = new RC4(key);
        // Passes the array to rc4Self and returns nothing, so callers read the result from the
        // same array.
        rc4.rc4Self(bytes);
    }

    public static byte[] UnGZip(byte[] compressed) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
        return UnGZip(bis);
    }

    public static byte[] UnGZip(InputStream ins) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        UnGZip(ins,os);
        byte[] bs = null;
        if(os!=null) {
            bs = os.toByteArray();
            os.close();
        }
        return bs;
    }

    public static void UnGZip(InputStream ins,OutputStream os) throws IOException {
        byte[] buf = new byte[1024];
        // The GZIPInputStream constructor reads the gzip header at once and throws IOException if
        // it is absent.
        GZIPInputStream gzis = new GZIPInputStream(ins);

        int len;
        while ((len = gzis.read(buf)) > 0) {
            os.write(buf, 0, len);
        }
        // Closing the gzip stream also closes ins; os is left open for the caller.
        gzis.close();
    }

    /**
     * 将Html中含有<img>标签图片显示出来
     *
     */
    public static void SetTextViewText(TextView view, String text) {
        // Each img tag's src is treated as a drawable resource name; an unknown name gets id 0,
        // and getDrawable then throws Resources.NotFoundException.
        view.setText(Html.fromHtml(text,new Html.ImageGetter(){

            @Override
            public Drawable getDrawable(String source) {
                KeZhanApplication simvApp = KeZhanApplication.getInstance();
                Resources res = simvApp.getResources();
            Drawable drawable = res.getDrawable(getDrawableID(source));
            // Bounds must be set or the image draws with zero size; here it uses the drawable's
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
            }
        }, null));

        // LinkMovementMethod makes links in the HTML clickable.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static <T extends IEntityFromJson> T entiyWithJSON(Class<T> cls, String json) {
        T obj = null;
        if (json != null) {
            try{
            // A null string returns null; malformed JSON prints a stack trace and also returns
            // null.
            obj = entiyWithJSON(cls, new JSONObject(json));
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    public static <T extends IEntityFromJson> T entiyWithJSON(Class<T> cls, JSONObject json) {
        if (json == null) {
            return null;
        }

        T obj = null;
        try {
            // cls needs an accessible no-argument constructor; any failure there or in
            // updateEntity yields null.
            obj = cls.newInstance();
            obj.updateEntity(json);
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    public static <T extends IEntityFromJson> ArrayList<T> listWithJSON(Class<T> cls, JSONArray json) {
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < json.length(); i++) {
            // optJSONObject returns null for elements that are not objects, so they and entities
            // that fail to build are skipped without error.
            T e = entiyWithJSON(cls, json.optJSONObject(i));
            if (e != null) {
                list.add(e);
            }
        }
        return list;
    }

    public static boolean isInteger(String str) {
        // "*" also matches the empty string, so "" counts as an integer; only ASCII digits pass,
        // so "-5" does not.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isMobileNO(String mobiles) {

        if(TextUtils.isEmpty(mobiles)){
            return false;
        }
        // Accepts exactly 11 characters: a listed three-character prefix followed by eight digits;
        // null or empty returns false earlier.
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        return mobiles.matches(telRegex);

    }

    /**
     * Shared by every view that uses it; each such view needs a non-null background.
     */
    public static final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // LightingColorFilter multiplies each color channel by the filter's matching
                    // channel, darkening the background while pressed.
                    setColorFilter(v, 0x6D6D6D);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Rect rect = new Rect();
                    v.getLocalVisibleRect(rect);
                    // Dragging outside the view's visible area removes the highlight before
                    // release.
                    if (!rect.contains((int)event.getX(), (int)event.getY())) {
                        setColorFilter(v, null);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    setColorFilter(v, null);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        }

        private void setColorFilter(View v, Integer filter) {
            if (filter == null) {
                v.getBackground().clearColorFilter();
            } else {
                LightingColorFilter lighting = new LightingColorFilter(filter, 0);
                v.getBackground().setColorFilter(lighting);
            }
            // invalidateSelf asks for a redraw so the filter change shows at once.
            v.getBackground().invalidateSelf();
        }
    };
}

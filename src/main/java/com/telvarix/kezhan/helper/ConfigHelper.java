/*
 * Wraps the app's private "Config" SharedPreferences, opened on first use and cached, with typed
 * get/set helpers that commit each write at once. On top of these it keeps a comma-joined hotel
 * visit list, an auto-login flag, a login string, and a pipe-separated search history of at most
 * ten words, newest first.
 */
package com.telvarix.kezhan.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvarix.kezhan.KeZhanApplication;
import com.telvarix.kezhan.common.PubFun;

import java.util.ArrayList;
import java.util.List;

public class ConfigHelper {

    public static SharedPreferences getConfig() {
        if (_config == null) {
            _config = KeZhanApplication.getInstance()
                    .getSharedPreferences(configFile, Context.MODE_PRIVATE);
        }

        return _config;
    }

    private static final String configFile = "Config";
    private static SharedPreferences _config;

    public final static String HOTELVISIT = "HOTELVISIT";
    public final static  String USERNAME="USERNAME";
    public static String getHotelVisitList(){
        return getString(HOTELVISIT,"");
    }
    /**
     * Appends without removing repeats: a stored "a" plus "b" becomes "a,b", while an empty store
     * just takes the new value.
     */
    public static void SetHotelVisit(String visitlist){
        String vists=getHotelVisitList();
        String newVists="";
        if(!vists.equals(""))
        {
            newVists=vists+","+visitlist;
        }
        else {
            newVists=visitlist;
        }
        setString(HOTELVISIT,newVists);
    }
    public static String getString(String key, String def) {
        return getConfig().getString(key, def);
    }

    public static void setString(String key, String value) {
        getConfig().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getConfig().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        getConfig().edit().putBoolean(key, value).commit();
    }

    public static boolean getIsAutoLogin() {
        // An unset flag reads as true, so auto-login is on by default.
        return getBoolean("IsAutoLogin", true);
    }

    public static void setIsAutoLogin(boolean value) {
        // Writes only when the value differs from the stored one.
        if (value != getIsAutoLogin()) {
            setBoolean("IsAutoLogin", value);
        }
    }
    public static String getLoginInfo() {
        return getString("LoginInfo", ""); // 默认不登录
    }

    public static void setLoginInfo(String value) {
        // The value must not be null, since equals is called on it.
        if (!value.equals(getLoginInfo())) {
            setString("LoginInfo", value);
        }
    }

    public static List<String> getSearchWord() {
        List<String> ret = new ArrayList<String>();
        String str = getString("SearchWord", "");
        if (PubFun.strIsNotEmpty(str)) {
            // The pipe is escaped because split takes a regex; blank pieces are dropped.
            String[] strs = str.split("\\|");
            for (int i = 0; i < strs.length; i++) {
                if (PubFun.strIsNotBlank(strs[i])) ret.add(strs[i]);
            }
        }

        return ret;
    }

    public static List<String> addSearchWord(String value) {
        List<String> ret = getSearchWord();
        if (PubFun.strIsBlank(value)) return ret;

        value = value.trim();

        StringBuilder sb = new StringBuilder();
        sb.append(value);

        int nH = -1; // 已参加过的历史记录中的位置
        int nc = ret.size(); // 历史记录总数
        // j counts entries written, starting at 1 for the new word. Example: eleven old words and
        // new "x" store "x" plus the first nine old ones, ten in all.
        for (int i = 0, j=1; i < nc; i++) {
            String str = ret.get(i);
            if (value.equals(str)) {
                nH = i;
                continue;
            }
            j++;
            if (j <= 10) {
                sb.append("|");
                sb.append(str);
            }
        }

        // The old copy is removed so a repeated word moves to the front instead of appearing
        // twice.
        if (nH >= 0)
            ret.remove(nH);

        ret.add(0, value); // 把新的放到最前
        while (ret.size() > 10) { // 只取前10个放入历史
            ret.remove(10);
        }

        setString("SearchWord", sb.toString());

        return ret;
    }

}

/*
 * Maps a pinyin string to the index letter used to group city rows, looking only at its first
 * character.
 */
package cn.com.dk.city.citypicker.pinyin;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {

    public static String getIndexLetter(String pinyin) {
        String indexLetter;
        if (TextUtils.isEmpty(pinyin)) {
            indexLetter = "定位";
        } else {
            String sortString = pinyin.substring(0, 1);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            // An ASCII letter is uppercased, so "beijing" gives "B". "1" gives "热门". "0", any
            // other character, or empty or null input gives "定位".
            if (pattern.matcher(sortString).matches()) {
                indexLetter = sortString.toUpperCase();
            } else if ("0".equals(sortString)) {
                indexLetter = "定位";
            } else if ("1".equals(sortString)) {
                indexLetter = "热门";
            } else {
                indexLetter = "定位";
            }
        }
        return indexLetter;
    }

}

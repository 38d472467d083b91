/*
 * Orders city JSON objects by the first character of Cpy; a missing or empty Cpy is treated as "#"
 * and placed after all other keys.
 */
package app.callbacks;

import com.fenvetix.android.activity.common.CommonCityListActivity;

import java.util.Comparator;

import org.json.JSONObject;

import app.util2.StringUtils2;

/**
 * 按拼音排序
 */
public class CityPinyinComparator implements Comparator {

    /**
     * The activity argument is not kept; the order depends only on the objects being compared.
     */
    public CityPinyinComparator(final CommonCityListActivity activity) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        JSONObject c1 = (JSONObject) o1;
        JSONObject c2 = (JSONObject) o2;
        String key1 = c1.optString("Cpy");
        String key2 = c2.optString("Cpy");
        if (StringUtils2.isEmpty(key1)) {
            key1 = "#";
        }
        if (StringUtils2.isEmpty(key2)) {
            key2 = "#";
        }
        if (key1.equals("#") || key2.equals("#")) {
            if (key1.equals(key2)) {
                return 0;
            } else if (key1.equals("#")) {
                return 1;
            } else if (key2.equals("#")) {
                return -1;
            } else {
                return 0;
            }
        } else {
            // Only first characters count, so "beijing" and "baoding" compare equal; e.g.
            // "shanghai" against "beijing" gives 1.
            if (key1.charAt(0) > key2.charAt(0)) {
                return 1;
            } else if (key1.charAt(0) < key2.charAt(0)) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}

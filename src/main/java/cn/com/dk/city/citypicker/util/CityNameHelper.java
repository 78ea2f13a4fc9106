package cn.com.dk.city.citypicker.util;

/**
 * Short name of a located place for the city list.
 */
public class CityNameHelper {

    /**
     * A county ("…县") gives the county without its suffix, anything else the city without its
     * last character ("深圳市", "南山区" gives "深圳"), the form the hot-city grid uses.
     */
    public static String buildCityName(String city, String district) {
        if (district.endsWith("县")) {
            return district.substring(0, district.length() - 1);
        }
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}

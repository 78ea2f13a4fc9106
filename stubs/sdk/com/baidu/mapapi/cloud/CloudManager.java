// Stand-in of the Baidu LBS cloud search's CloudManager (com.baidu.mapapi.cloud), not the SDK. It
// contacts nothing: a nearby search answers from the places of its table, those within the radius
// of the location and carrying the tags, nearest first. The tables are the operator's data on the
// cloud, shipped beside this class as geotable_<id>.tsv: a header naming the columns (title,
// latitude, longitude, tags, then the table's own columns, which go to extras), a place a line.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudManager {
    // error code of a search of a table none of whose places ship here
    public static final int ERROR_NO_TABLE = 2;

    private static final double EARTH_RADIUS_M = 6371000d;
    private static CloudManager instance;

    private final Map<Integer, List<CloudPoiInfo>> tables = new HashMap<Integer, List<CloudPoiInfo>>();
    private CloudListener listener;

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    // The places of the table, read on first use; null when none ship for it.
    private synchronized List<CloudPoiInfo> table(int geoTableId) {
        if (!tables.containsKey(geoTableId)) {
            tables.put(geoTableId, load(geoTableId));
        }
        return tables.get(geoTableId);
    }

    private static List<CloudPoiInfo> load(int geoTableId) {
        InputStream in = CloudManager.class.getResourceAsStream("geotable_" + geoTableId + ".tsv");
        if (in == null) {
            return null;
        }
        List<CloudPoiInfo> pois = new ArrayList<CloudPoiInfo>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String[] columns = reader.readLine().split("\t");
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.split("\t");
                CloudPoiInfo poi = new CloudPoiInfo();
                poi.title = values[0];
                poi.latitude = Double.parseDouble(values[1]);
                poi.longitude = Double.parseDouble(values[2]);
                poi.tags = values[3];
                for (int i = 4; i < values.length; i++) {
                    poi.extras.put(columns[i], values[i]);
                }
                pois.add(poi);
            }
        } catch (IOException e) {
            return null;
        }
        return pois;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * The search's ak is never read, so any key gets results; the Baidu service rejects a request
     * whose key it does not accept.
     */
    public boolean nearbySearch(NearbySearchInfo info) {
        if (info == null || info.location == null) {
            return false;
        }
        String[] lngLat = info.location.split(",");
        if (lngLat.length != 2) {
            return false;
        }
        final double lng;
        final double lat;
        try {
            lng = Double.parseDouble(lngLat[0].trim());
            lat = Double.parseDouble(lngLat[1].trim());
        } catch (NumberFormatException e) {
            return false;
        }

        final CloudSearchResult result = new CloudSearchResult();
        final int error;
        List<CloudPoiInfo> table = table(info.geoTableId);
        if (table == null) {
            error = ERROR_NO_TABLE;
            result.status = ERROR_NO_TABLE;
        } else {
            error = 0;
            final Map<CloudPoiInfo, Double> distances = new HashMap<CloudPoiInfo, Double>();
            for (CloudPoiInfo poi : table) {
                double d = distance(lat, lng, poi.latitude, poi.longitude);
                if (d <= info.radius && hasTags(poi, info.tags)) {
                    distances.put(poi, d);
                    // The list holds the table's own CloudPoiInfo objects, shared by every later
                    // search of that table; the SDK builds new ones from each reply.
                    result.poiList.add(poi);
                }
            }
            Collections.sort(result.poiList, new Comparator<CloudPoiInfo>() {
                @Override
                public int compare(CloudPoiInfo a, CloudPoiInfo b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CloudListener l = listener;
                if (l != null) {
                    l.onGetSearchResult(result, error);
                }
            }
        });
        return true;
    }

    // Every tag asked for must be among the place's tags; no tags asked for matches all.
    private static boolean hasTags(CloudPoiInfo poi, String tags) {
        if (TextUtils.isEmpty(tags)) {
            return true;
        }
        List<String> own = poi.tags == null ? Collections.<String>emptyList()
                : Arrays.asList(poi.tags.trim().split("\\s+"));
        for (String tag : tags.trim().split("\\s+")) {
            if (!own.contains(tag)) {
                return false;
            }
        }
        return true;
    }

    // Great-circle distance in metres.
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

package cn.com.dk.bdapi.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.dk.AreaDataLoader;
import cn.com.dk.bdapi.callback.LocationCallback;
import cn.com.dk.bean.CityModel;
import cn.com.dk.bean.DKLocationEbBean;
import cn.com.dk.bean.ProvinceModel;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's position through Android's LocationManager: the newest last known fix of the
 * GPS and network providers, or else the first update they send. Geocoder turns it into city and
 * district. The result goes to the callback on the main thread, once per start or resume; a
 * failure (no provider, no permission, no fix in time) answers false with no data.
 */
public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long TIMEOUT_MS = 20000;
    // Location types as the old map SDK numbered them: 61 satellite fix, 161 network fix
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;

    private static LocationClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private LocationCallback callback;
    private LocationManager locationManager;
    private Geocoder geocoder;
    private boolean paused;
    // True while the update listener is registered
    private boolean waiting;
    // Bumped by every request and cancel, so results of an older request are dropped
    private int generation;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (waiting) {
                removeUpdates();
                geocode(location, generation);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (waiting) {
                removeUpdates();
                fail(generation);
            }
        }
    };

    public static synchronized LocationClient getInstance() {
        if (instance == null)
            instance = new LocationClient();
        return instance;
    }

    public void start(Context context, LocationCallback callback) {
        cancel();
        this.context = context.getApplicationContext();
        this.callback = callback;
        paused = false;
        request();
    }

    public void stop() {
        cancel();
        callback = null;
        paused = false;
    }

    /** Asks nothing more, but the request under way still answers once; resume() asks again with the same callback. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        if (paused && callback != null) {
            paused = false;
            removeUpdates();
            request();
        }
    }

    /** The geocoder this client uses, made on first call (tests feed it through its shadow). */
    public synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return geocoder;
    }

    private void request() {
        final int gen = ++generation;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                geocode(best, gen);
                return;
            }
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, updateListener, Looper.getMainLooper());
                    waiting = true;
                }
            }
        } catch (SecurityException e) {
            // No location permission
            removeUpdates();
        }
        if (waiting) {
            handler.postDelayed(timeout, TIMEOUT_MS);
        } else {
            fail(gen);
        }
    }

    private void cancel() {
        generation++;
        removeUpdates();
    }

    private void removeUpdates() {
        if (waiting) {
            waiting = false;
            locationManager.removeUpdates(updateListener);
        }
        handler.removeCallbacks(timeout);
    }

    private void fail(final int gen) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && callback != null) {
                    callback.onLocationResult(false, null);
                }
            }
        });
    }

    /** Looks up the address on a background thread (or the geocoder's own), then delivers. */
    private void geocode(final Location location, final int gen) {
        if (!Geocoder.isPresent()) {
            deliver(location, null, gen);
            return;
        }
        final Geocoder geocoder = getGeocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(location, addresses.isEmpty() ? null : addresses.get(0), gen);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(location, null, gen);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        address = addresses.get(0);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // Position without place names
                }
                deliver(location, address, gen);
            }
        }).start();
    }

    private void deliver(final Location location, final Address address, final int gen) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || callback == null) {
                    return;
                }
                DKLocationEbBean bean = new DKLocationEbBean();
                bean.setmLatitude(location.getLatitude());
                bean.setmLongitude(location.getLongitude());
                bean.setmRadius(location.getAccuracy());
                bean.setmLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK);
                if (address != null) {
                    // Municipalities may come with the city only as the admin area
                    String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                    bean.setCityName(city);
                    bean.setDistrict(address.getSubLocality());
                    bean.setCityCode(findCityCode(city));
                }
                callback.onLocationResult(true, bean);
            }
        });
    }

    /** The city's code from the area data, or null when the city is not in it. */
    private String findCityCode(String cityName) {
        if (cityName == null) {
            return null;
        }
        List<ProvinceModel> provinces = AreaDataLoader.getInstance().loadProvinces(context);
        if (provinces == null) {
            return null;
        }
        for (ProvinceModel province : provinces) {
            if (province.getCities() == null) {
                continue;
            }
            for (CityModel city : province.getCities()) {
                if (cityName.equals(city.getName())) {
                    return city.getZipcode();
                }
            }
        }
        return null;
    }
}

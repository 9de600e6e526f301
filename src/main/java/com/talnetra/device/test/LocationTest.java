/*
 * A singleton that feeds a fixed loop of 26 latitude and longitude pairs, one per getNextLoc call,
 * for testing location code without a real fix.
 */
package com.talnetra.device.test;

public class LocationTest {
    private static LocationTest locationTest = new LocationTest();
    private Bean bean;
    private int index = 0;
    /**
     * Both arrays hold 26 values and are read with the same index, so they must stay the same
     * length. Longitude steps by 0.0001 for 13 points, then latitude steps up and longitude walks
     * back.
     */
    private double[] lats = {34.659505, 34.659505, 34.659505, 34.659505, 34.659505, 34.659505, 34.659505, 34.659505, 34.659505,
            34.659505, 34.659505, 34.659505, 34.659505, 34.659605, 34.659605, 34.659605, 34.659605, 34.659605, 34.659605,
            34.659605, 34.659605, 34.659605, 34.659605, 34.659605, 34.659605, 34.659605};
    private double[] lons = {112.35874, 112.35884, 112.35894, 112.35904, 112.35914,
            112.35924, 112.35934, 112.35944, 112.35954, 112.35964, 112.35974, 112.35984, 112.35994,
            112.35994, 112.35984, 112.35974, 112.35964, 112.35954, 112.35944, 112.35934, 112.35924,
            112.35914, 112.35904, 112.35894, 112.35884, 112.35874};

    public static LocationTest getInstance() {
        return locationTest;
    }

    /**
     * Every call returns the same Bean, overwritten in place, so a caller that keeps an earlier
     * result sees it change. After index 25 the index wraps to 0.
     */
    public synchronized Bean getNextLoc() {
        if (bean == null) {
            bean = new Bean();
        }
        bean.lat = lats[index];
        bean.lon = lons[index];
        index++;
        if (index > lats.length - 1) {
            index = 0;
        }
        return bean;
    }

    public static class Bean {
        double lat;
        double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}

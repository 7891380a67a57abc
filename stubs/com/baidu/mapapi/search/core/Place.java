/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.core): there is no map server
 * here, so every search answers from places.txt beside this file, one place a line:
 * name|address|city|district|latitude|longitude. Keywords match a name or an address; a city
 * matches with or without its trailing 市.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Place {
    private static List<Place> places;

    public final String uid;
    public final String name;
    public final String address;
    public final String city;
    public final String district;
    public final LatLng location;

    private Place(String uid, String[] fields) {
        this.uid = uid;
        name = fields[0];
        address = fields[1];
        city = fields[2];
        district = fields[3];
        location = new LatLng(Double.parseDouble(fields[4]), Double.parseDouble(fields[5]));
    }

    private static synchronized List<Place> all() {
        if (places == null) {
            places = new ArrayList<Place>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Place.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        places.add(new Place(String.valueOf(places.size() + 1), line.split("\\|")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt unreadable", e);
            }
        }
        return places;
    }

    public static boolean sameCity(String a, String b) {
        return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    private boolean matches(String keyword) {
        return keyword == null || name.contains(keyword) || address.contains(keyword);
    }

    /** Places matching the keyword, in the city unless it is null. */
    public static List<Place> find(String keyword, String city) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : all()) {
            if (keyword != null && place.matches(keyword) && (city == null || sameCity(city, place.city))) {
                found.add(place);
            }
        }
        return found;
    }

    /** Places within the radius (metres), nearest first, matching the keyword unless it is null. */
    public static List<Place> nearby(String keyword, final LatLng center, double radius) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : all()) {
            if (place.matches(keyword) && DistanceUtil.getDistance(center, place.location) <= radius) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(center, p.location)));
        return found;
    }

    public static Place nearest(LatLng point) {
        List<Place> found = nearby(null, point, Double.MAX_VALUE);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Page pageNum (from 0) of pageCapacity entries. */
    public static <T> List<T> page(List<T> list, int pageNum, int pageCapacity) {
        int from = Math.min(list.size(), pageNum * pageCapacity);
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + pageCapacity)));
    }

    public PoiInfo toPoiInfo() {
        PoiInfo info = new PoiInfo();
        info.uid = uid;
        info.name = name;
        info.address = address;
        info.city = city;
        info.location = location;
        info.type = PoiInfo.POITYPE.POINT;
        return info;
    }
}

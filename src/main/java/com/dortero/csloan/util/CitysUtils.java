/*
 * Parses the bundled asset into two parallel static lists that callers index together, in the
 * shape CsPickerView.showCityPicker takes as provinces and cities. ensureCitiesLoaded must run
 * before the lists are read; it reads the whole asset, decodes it as UTF-8 and appends one entry
 * to each list per province.
 */
package com.dortero.csloan.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and their cities from the asset cs_citys.json ([{"name":..,"city":[..]},..]), loaded
 * once into shared lists: cityNamesByProvince.get(i) holds the cities of provinceNames.get(i).
 */
public class CitysUtils {
    public static final List<String> provinceNames = new ArrayList<>();
    public static final List<List<String>> cityNamesByProvince = new ArrayList<>();

    /** Loads the lists when they are empty; a missing or broken file leaves them empty. */
    public static synchronized void ensureCitiesLoaded(Context context) {
        // Non-empty lists mean an earlier load succeeded; a failed load leaves them empty, so the
        // next call tries again. synchronized keeps two callers from loading twice.
        if (!provinceNames.isEmpty()) {
            return;
        }
        try (InputStream in = context.getAssets().open("cs_citys.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops when read returns -1 at the end of the asset.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                JSONArray cities = province.getJSONArray("city");
                List<String> names = new ArrayList<>();
                for (int j = 0; j < cities.length(); j++) {
                    names.add(cities.getString(j));
                }
                // Both lists get their entry only after the province's cities are parsed, so they
                // grow in step.
                provinceNames.add(province.getString("name"));
                cityNamesByProvince.add(names);
            }
        } catch (Exception e) {
            // A failure part way through clears both lists, so a half-parsed file never leaves
            // them out of step.
            provinceNames.clear();
            cityNamesByProvince.clear();
        }
    }
}

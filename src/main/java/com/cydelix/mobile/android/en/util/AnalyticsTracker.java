/*
 * Sends analytics events, page views and sales through the a_2 class, merging each call's
 * parameters with a common set of defaults first. Page views and sales pass the merged parameters
 * as one URL-encoded JSON string, while events hand them over one key at a time.
 */
package com.cydelix.mobile.android.en.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.AdX.tag.a_2;
import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;

public final class AnalyticsTracker {

    public static void trackEvent(String category, HashMap _params) {

        HashMap params = withDefaultParams(_params);

        // Called before any parameter is handed over; the category is passed last, after every
        // key.
        a_2.b(AppUtils.appContext);

        for(Object key : params.keySet()) {
            a_2.a((String)key, params.get(key));
        }

        a_2.a(category);
    }

    public static void trackPageView(String category, String label, HashMap _params) {
        HashMap params = withDefaultParams(_params);
        String data = "";

        // If encoding fails partway, data stays empty and any value not yet reached is passed
        // unencoded.
        try {
            category = URLEncoder.encode(category, "UTF-8");
            label = URLEncoder.encode(label, "UTF-8");
            data = URLEncoder.encode(toJsonString(params), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        a_2.a(AppUtils.appContext, category, label, "", data);
    }

    public static void trackSale(String id, String total, String currency, String shop_name, HashMap _params) {
        HashMap params = withDefaultParams(_params);
        String data = "";

        // Only the parameters and total are encoded; id, currency and shop name go out as given.
        try {
            data = URLEncoder.encode(toJsonString(params), "UTF-8");
            total = URLEncoder.encode(total, "UTF-8") ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        a_2.a(AppUtils.appContext, "Sale", id, total, currency, shop_name, data);
    }

    /**
     * Copies the caller's map, which must not be null, then adds the defaults; they are added
     * last, so a caller key such as "locale" is overwritten.
     */
    private static HashMap withDefaultParams(HashMap _params) {
        HashMap params = new HashMap();
        params.putAll(_params);

        HashMap data = new HashMap();
        // Timestamp in UTC, so the zone is always written as +0000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


        data.put("created_at", sdf.format(new Date()));

        data.put("reference_language_alpha3", LanguageManager.getReferenceLanguage().getIsoCode());
        data.put("learn_language_alpha3", LanguageManager.getLearningLanguage().getIsoCode());
        data.put("locale", LanguageManager.getReferenceLanguage().getLocaleCode());
        data.put("meta_udid", AppUtils.getDeviceId());

        // uuid is added only when one is stored; the other defaults are always present.
        if(UserPreferences.getInstance().getCydelixUuid()!=null) {
            data.put("uuid", UserPreferences.getInstance().getCydelixUuid());
        }

        params.putAll(data);

        return params;
    }

    /**
     * Keys must be strings; a key whose value JSONObject rejects is logged and left out.
     */
    private static String toJsonString(HashMap params) {

        JSONObject jo = new JSONObject();

        for(Object key : params.keySet()) {
            try {
                jo.put((String)key,  params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo.toString();
    }
}

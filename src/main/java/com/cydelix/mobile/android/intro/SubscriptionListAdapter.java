/*
 * Builds the rows of a subscription list of languages, each showing the language's name and how
 * long its premium access lasts. The expiry is read from the private "userInfo" preferences under
 * a key per ISO code. It holds either the word unlimited or a year-month-day date, which is shown
 * in the device locale's date format.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.reporting.analytics.ErrorReporter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class SubscriptionListAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList items;

    public SubscriptionListAdapter(Context context, int textViewResourceId,
            ArrayList items) {
        super(context, R.id.subscription_list_item_language, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Reuses convertView when the list hands one back and inflates the row layout only otherwise;
     * a null item leaves the row as it was inflated or recycled.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.subscription_list_item, null);
        }
        LanguageBase item = (LanguageBase) items.get(position);
        if (item != null) {
            TextView nameLabel = (TextView) v
                    .findViewById(R.id.subscription_list_item_language);
            TextView timeLabel = (TextView) v
                    .findViewById(R.id.subscription_list_item_time);

            if (nameLabel != null) {
                nameLabel.setText(LanguageManager.getLanguageName(item));
            }
            if (timeLabel != null) {
                String textTime = (String) context
                        .getText(R.string.settings_subscription_valid_until_text);
                Date validUntil = null;
                UserPreferences.getInstance();
                SharedPreferences sp = UserPreferences.context.getSharedPreferences(
                        "userInfo", 0);
                // The key joins the prefix and the ISO code, so code "de" reads
                // "PremiumValidUntilde"; a missing key yields the empty default.
                String premiumValidUntil = sp.getString("PremiumValidUntil" + item.getIsoCode(), "");
                // The match ignores case, so "UNLIMITED" also counts, and it replaces the whole
                // label, dropping the "valid until" text.
                if (!premiumValidUntil.equalsIgnoreCase("unlimited")) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // A value that fails to parse is reported and leaves validUntil null, so
                        // the label ends with the appended space and no date.
                        validUntil = df.parse(premiumValidUntil);
                    } catch (ParseException e) {
                        ErrorReporter.report(e);
                    }
                    textTime += " ";
                    if (validUntil != null) {
                        // getDateInstance uses the default locale and its default date style.
                        textTime += DateFormat.getDateInstance().format(validUntil);
                    }
                } else {
                    textTime = "Unlimited";
                }

                timeLabel.setText(textTime);
            }

        }
        return v;
    }
}

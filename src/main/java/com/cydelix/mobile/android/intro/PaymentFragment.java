/*
 * Payment screen that lists subscription periods with their prices and starts a purchase for the
 * one tapped. onResume checks whether the billing service can sell yet. If not, it shows a loading
 * spinner and initializes billing with a PaymentAvailabilityListener, which later calls showPrices
 * or shows an error; if so, it shows the prices at once. showPrices rebuilds the list of period
 * items from scratch, filling in titles, total prices from the billing service and a derived
 * per-month price. Each item's select button carries its period in months as its tag, which
 * onClick passes to the purchase and to an analytics event.
 */
package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.version.AppInfo;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.purchase.BillingServiceFactory;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.IntValue;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.trainer.ScreenScale;
import com.cydelix.mobile.android.en.util.NumberFormatter;
import com.reporting.analytics.ErrorReporter;

import java.util.HashMap;

public class PaymentFragment extends Fragment
    implements android.view.View.OnClickListener, FragmentListener
{
    public PaymentFragment()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Activity activity = getActivity();
        if (!BillingServiceFactory.getBillingService(activity).isPurchasePossible())
        {
            // The view check guards only the visibility changes; billing is initialized whether or
            // not a view exists.
            if (getView() != null)
            {
                View view = getView();
                int i = R.id.payment_screen_body;
                // Body and error are hidden and the spinner shown (8 is View.GONE, 0 is
                // View.VISIBLE) until the availability listener reports back.
                view.findViewById(i).setVisibility(8);
                View view1 = getView();
                int j = R.id.payment_screen_loading_spinner;
                view1.findViewById(j).setVisibility(0);
                View view2 = getView();
                int i1 = R.id.payment_screen_error_text;
                view2.findViewById(i1).setVisibility(8);
            }
            Activity activity1 = getActivity();
            PaymentAvailabilityListener paymentavailabilitylistener = new PaymentAvailabilityListener(this);
            BillingServiceFactory.getBillingService(activity1).initialize(activity1, paymentavailabilitylistener);
        } else
        {
            showPrices();
        }
        AppUtils.setCurrentView("PaymentScreenActivity");
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // Prices are drawn here and drawn again from onResume or the availability listener. Each
        // call rebuilds the list, so repeated calls don't duplicate items.
        showPrices();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        boolean flag = true;
        setHasOptionsMenu(flag);
        return layoutinflater.inflate(R.layout.payment_screen_content, viewgroup, false);
    }

    /**
     * Does nothing until the fragment has a view. Shows the body, then clears and refills the
     * button container with one item per period, so it can be called repeatedly.
     */
    public final void showPrices()
    {
        if (getView() != null)
        {
            View view = getView();
            int i = R.id.payment_screen_body;
            view.findViewById(i).setVisibility(0);
            View view1 = getView();
            int j = R.id.payment_screen_loading_spinner;
            view1.findViewById(j).setVisibility(8);
            View view2 = getView();
            int i1 = R.id.payment_screen_error_text;
            view2.findViewById(i1).setVisibility(8);
            View view3 = getView();
            int k1 = R.id.paymentDescription;
            View view4 = view3.findViewById(k1);
            String s = LanguageManager.translate(getString(R.string.ipad_prices_headline_new));
            TextView textview = (TextView)view4;
            CharSequence charsequence = s;
            textview.setText(charsequence);
            // Subscription periods in months
            Integer ainteger[];
            AppInfo.getInstance();
            // Builds where AppInfo.isAmazonBuild is true offer 1, 3, 6 and 12 months; all others
            // offer 1 and 12.
            if (AppInfo.isAmazonBuild(getActivity()))
            {
                Integer ainteger1[] = new Integer[4];
                ainteger1[0] = Integer.valueOf(1);
                ainteger1[1] = Integer.valueOf(3);
                ainteger1[2] = Integer.valueOf(6);
                ainteger1[3] = Integer.valueOf(12);
                ainteger = ainteger1;
            } else
            {
                Integer ainteger2[] = new Integer[2];
                ainteger2[0] = Integer.valueOf(1);
                ainteger2[1] = Integer.valueOf(12);
                ainteger = ainteger2;
            }
            View view5 = getView();
            int k2 = R.id.buttonContainer;
            ViewGroup viewgroup = (ViewGroup)view5.findViewById(k2);
            viewgroup.removeAllViews();
            int l1 = ainteger.length;
            int i2 = 0;
            while (i2 < l1) 
            {
                Integer integer = ainteger[i2];
                getView();
                Activity activity1 = getActivity();
                int j2 = R.layout.payment_screen_item;
                View view6 = View.inflate(activity1, j2, null);
                viewgroup.addView(view6);
                int k3 = 0;
                int l3 = 0;
                int i4 = 0;
                Activity activity = getActivity();
                // Each item gets 10 dp of bottom padding, converted to pixels for the screen.
                int k4 = ScreenScale.dpToPx(10F, activity);
                view6.setPadding(k3, l3, i4, k4);
                // Only on the four-period list, the item at index 1 (3 months) gets the highlight
                // background. The check compares the array element itself, so it matches exactly
                // that entry.
                if (ainteger.length > 3 && ainteger[1] == integer)
                {
                    View view7 = view6.findViewById(R.id.payment_screen_buttoncontainer);
                    Resources resources = getResources();
                    int l4 = R.color.cydelix_orange;
                    int i5 = resources.getColor(l4);
                    view7.setBackgroundColor(i5);
                }
                String s1;
                int j5;
                int k5;
                int l5;
                int i6;
                int j6;
                int k6;
                View view9;
                // The charge text uses the 1-month string for one month and the 6-month string for
                // every other period.
                if (integer.intValue() == 1)
                    s1 = getResources().getString(R.string.ipad_prices_charge_period_1m);
                else
                    s1 = getResources().getString(R.string.ipad_prices_charge_period_6m);
                j5 = R.id.payment_screen_title;
                view9 = view6.findViewById(j5);
                l5 = integer.intValue();
                k5 = 1;
                // Titles for 1 and 6 months have their own strings. Any other period takes the
                // 6-month title and charge text with every "6" replaced by the period, e.g. 12
                // turns each "6" into "12".
                if (l5 == k5)
                {
                    j6 = R.string.ipad_prices_package_title_1m;
                    i6 = j6;
                    ((TextView)view9).setText(i6);
                } else
                if (integer.intValue() == 6)
                {
                    k6 = R.string.ipad_prices_package_title_6m;
                    int l6 = k6;
                    ((TextView)view9).setText(l6);
                } else
                {
                    ((TextView)view9).setText(getResources().getString(R.string.ipad_prices_package_title_6m).replace("6", integer.toString()));
                    s1 = s1.replace("6", integer.toString());
                }
                int i7 = R.id.payment_screen_pricingLabel;
                TextView textview1 = (TextView)view6.findViewById(i7);
                Activity activity2 = getActivity();
                String s3 = LanguageManager.getLearningLanguage().getIsoCode();
                int j7 = integer.intValue();
                // The price for this learning language and period comes from the billing service
                // and replaces the "%@" placeholder in the charge text.
                String s4 = BillingServiceFactory.getBillingService(activity2).getPrice2(s3, j7);
                String s5 = s1.replace("%@", s4);
                textview1.setText(s5);
                int k7 = R.id.payment_screen_pricingLabel_per_month;
                TextView textview2 = (TextView)view6.findViewById(k7);
                NumberFormatter numberformatter = new NumberFormatter();
                StringBuilder stringbuilder = (new StringBuilder()).append("price=").append(s4).append(",match=").append(numberformatter.parse(s4));
                // A per-month price is shown only when the price string parses as a number. E.g. a
                // parsed value of 60 over 12 months gives 5, formatted by NumberFormatter and
                // followed by the per-month label. Failures are logged and the label is left
                // unset.
                if (numberformatter.parse(s4))
                    try
                    {
                        float f = numberformatter.getValue();
                        int l7 = integer.intValue();
                        StringBuilder stringbuilder1 = (new StringBuilder()).append(numberformatter.format(Float.valueOf(f / (float)l7))).append(" ");
                        String s6 = getResources().getString(R.string.ipad_prices_per_month);
                        String s7 = stringbuilder1.append(s6).toString();
                        textview2.setText(s7);
                    }
                    catch(Exception exception)
                    {
                        ErrorReporter.logException(exception);
                    }
                View view8 = view6.findViewById(R.id.payment_screen_select_button);
                // onClick reads this period tag to start the purchase for this item.
                view8.setTag(integer);
                view8.setOnClickListener(this);
                i2++;
            }
        }
    }

    @Override
    public final void notifyChanged()
    {
        // Called through FragmentListener to set the title to the get-access string.
        int i = R.string.button_label_get_access;
        getActivity().setTitle(i);
    }

    @Override
    public void onClick(View view)
    {
        // The tag is the period in months set in showPrices.
        Integer integer = (Integer)view.getTag();
        int i = integer.intValue();
        try
        {
            Activity activity = getActivity();
            String s = LanguageManager.getLearningLanguage().getIsoCode();
            // A failure to start the purchase is logged and does not stop the tracking below.
            BillingServiceFactory.getBillingService(activity).startPurchase(activity, s, i);
        }
        catch(Exception exception)
        {
            Exception exception1 = exception;
            ErrorReporter.logException(exception1);
        }
        // The period_selected event is tracked for every tap, with the language codes, reference
        // locale, user uuid and chosen period.
        HashMap hashmap = new HashMap();
        StringValue stringvalue = new StringValue(LanguageManager.getReferenceLanguage().getIsoCode());
        hashmap.put("reference_language_alpha3", stringvalue);
        StringValue stringvalue1 = new StringValue(LanguageManager.getLearningLanguage().getIsoCode());
        hashmap.put("learn_language_alpha3", stringvalue1);
        StringValue stringvalue2 = new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode());
        hashmap.put("locale", stringvalue2);
        UserPreferences.getInstance();
        StringValue stringvalue3 = new StringValue(UserPreferences.getCydelixUuid());
        hashmap.put("uuid", stringvalue3);
        IntValue intvalue = new IntValue(i);
        hashmap.put("period", intvalue);
        EventTracker.trackWithProperties("in_app_purchase:period_selected", hashmap);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        // Clearing the menu before the super call leaves this screen without the options items
        // from the menu passed in.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuinflater);
    }
}

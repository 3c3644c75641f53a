/*
 * Receives the billing service's availability result for PaymentFragment. When purchases become
 * available it shows the prices; otherwise it replaces the loading spinner with the error text.
 */
package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.version.AppInfo;
import com.cydelix.mobile.android.en.purchase.AvailabilityListener;

final class PaymentAvailabilityListener
    implements AvailabilityListener
{

    PaymentAvailabilityListener(PaymentFragment paymentfragment)
    {
        fragment = paymentfragment;
    }

    @Override
    public final void onAvailabilityChanged(boolean flag)
    {
        // PaymentFragment registers this listener in onResume only when a purchase was not yet
        // possible.
        if (flag)
        {
            fragment.showPrices();
        } else
        {
            // The view may already be gone when the callback arrives, so the screen is only
            // updated while it exists.
            if (fragment.getView() != null)
            {
                View view = fragment.getView();
                int i = R.id.payment_screen_body;
                // 8 is View.GONE and 0 is View.VISIBLE.
                view.findViewById(i).setVisibility(8);
                View view1 = fragment.getView();
                int j = R.id.payment_screen_loading_spinner;
                view1.findViewById(j).setVisibility(8);
                View view2 = fragment.getView();
                int k = R.id.payment_screen_error_text;
                view2.findViewById(k).setVisibility(0);
                View view3 = fragment.getView();
                int l = R.id.payment_screen_error_text;
                TextView textview = (TextView)view3.findViewById(l);
                AppInfo.getInstance();
                Activity activity = fragment.getActivity();
                boolean flag1 = AppInfo.isAmazonBuild(activity);
                // Builds where AppInfo.isAmazonBuild is true get their own message; other builds
                // keep the text the view already holds.
                if (flag1)
                {
                    int j3 = R.string.payments_not_available_amazon;
                    int k3 = j3;
                    textview.setText(k3);
                }
            }
        }
    }

    final PaymentFragment fragment;
}

/*
 * Shows credits for every image found in the app's assets and local cache. onCreate turns file
 * names into image ids and loads the matching license records from the content database in
 * batches. It then fills the adapter in the same order as the licenses field. onItemClick indexes
 * that field by the clicked position and opens the record's link.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.ImageLicense;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.util.ImageCache;
import com.reporting.analytics.ErrorReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageLicenseListFragment
    extends ListFragment
    implements AdapterView.OnItemClickListener, FragmentListener
{

    /**
     * Holds records in the same order they are added to the adapter, so list positions match
     * indexes in this list.
     */
    private List licenses;
    
    public ImageLicenseListFragment()
    {
        
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        List assetImages = ImageCache.listAssetImages();
        (new StringBuilder("asset Images: ")).append(assetImages);
        List cacheImages = ImageCache.listLocalImages();
        (new StringBuilder("cache Images: ")).append(cacheImages);
        // Both loops share one set, so asset and cache ids build up in the same batch and a
        // repeated id is queried only once per batch.
        Set condensedImageIdSet = new HashSet();
        licenses = new ArrayList();
        int imageLicenseCount = 0;
        // Asset names are parsed as numeric ids once ".jpg" is removed. A name that fails to parse
        // throws, is reported, and only that file is skipped.
        for(String filename : (List<String>) assetImages)
        {
            try{
            condensedImageIdSet.add(Integer.parseInt(filename.replace(".jpg", "")));
            (new StringBuilder("image ids asset:")).append(condensedImageIdSet);
            // A batch is loaded once the set grows past 500, so each full query holds 501 ids. For
            // example, 1,200 unique ids give two queries of 501 and a final one of 198 after the
            // loops.
            if(condensedImageIdSet.size() > 500)
            {
                licenses.addAll(ContentDatabase.loadImageLicenses(condensedImageIdSet));
                imageLicenseCount += condensedImageIdSet.size();
                condensedImageIdSet.clear();
            }
            }catch(Exception ex){ErrorReporter.logException(ex);}
        }

        (new StringBuilder("licenses asset:")).append(licenses);
        for(String filename : (List<String>) cacheImages)
        {
            try{
            // Cache file names go through ImageCache.parseImageId instead of the ".jpg" rule used
            // for asset names.
            condensedImageIdSet.add(ImageCache.parseImageId(filename));
            (new StringBuilder("image ids cache:")).append(condensedImageIdSet);
            if(condensedImageIdSet.size() > 500)
            {
                licenses.addAll(ContentDatabase.loadImageLicenses(condensedImageIdSet));
                imageLicenseCount += condensedImageIdSet.size();
                condensedImageIdSet.clear();
            }
            }catch(Exception ex){ErrorReporter.logException(ex);}
        }

        (new StringBuilder("licenses all:")).append(licenses);
        (new StringBuilder("condensed image id set: ")).append(condensedImageIdSet);
        // Loads the ids left over after both loops. It is skipped when the last batch emptied the
        // set exactly, so no query runs with zero ids.
        if(condensedImageIdSet.size() > 0)
        {
            licenses.addAll(ContentDatabase.loadImageLicenses(condensedImageIdSet));
            imageLicenseCount += condensedImageIdSet.size();
        }
        (new StringBuilder("licenses all final: ")).append(licenses);
        (new StringBuilder("condensed image license count=")).append(imageLicenseCount).append(" listcount=").append(licenses.size());
        // The adapter starts from an empty list and is attached before the loaded records are
        // appended one by one.
        ImageLicenseAdapter licenseAdapter = new ImageLicenseAdapter(getActivity(), R.layout.imagelicense_list_item, new ArrayList());
        setListAdapter(licenseAdapter);
        for(ImageLicense imageLicense : (List<ImageLicense>) licenses)
            licenseAdapter.add(imageLicense);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.imagelicense_list_content, null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        ListView listView = getListView();
        // Both gradient colors are equal, so the divider draws as a solid line.
        listView.setDivider(new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, (new int[] {
                0xffedebe1, 0xffedebe1
        })));
        // Converts a 1dp divider height into pixels for this screen, for example 2 px at density
        // 2.0.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics()));
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setBackgroundColor(getActivity().getResources().getColor(R.color.main_bg));
        listView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView l, View v, int position, long id)
    {
        // Clicks at positions outside licenses are ignored.
        if(position >= 0 && position < licenses.size())
        {
            ImageLicense selectedLicense = (ImageLicense)licenses.get(position);
            String link = selectedLicense.getLink();
            // A record with a null or empty link does nothing on click. Otherwise a VIEW intent
            // lets the system pick an app for the URI.
            if(link != null && !link.equalsIgnoreCase(""))
            {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse(link));
                getActivity().startActivity(i);
            }
        }
    }

    public final void notifyChanged() {
        getActivity().setTitle(R.string.settings_picture_credits_label);
        AppUtils.setCurrentView("CydelixImageLicenseListActivity");
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
}

/*
 * Renders image-license records as list rows with title, author, license text and an image.
 * getView reuses recycled rows through a LicenseViewHolder stored as the row tag. It then fills
 * the row from the record at that position and picks a remote image or a local thumbnail from the
 * image id's size.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.ImageLicense;
import com.cydelix.mobile.android.en.util.ImageSize;
import com.cydelix.mobile.android.en.util.MyImageView;

import java.util.List;

public final class ImageLicenseAdapter
        extends ArrayAdapter
{

    /**
     * Rows always use the license item layout. The list is also kept in items so getView can read
     * records by position.
     */
    public ImageLicenseAdapter(Context context, int layoutResourceId, List items)
    {
        super(context, R.layout.imagelicense_list_item, items);
        this.items = items;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        LicenseViewHolder holder;
        // A null convertView means no row can be reused. One is inflated, and its child views are
        // looked up once and cached in the tag, so recycled rows skip those lookups.
        if(row == null)
        {
            row = View.inflate(getContext(), R.layout.imagelicense_list_item, null);
            holder = new LicenseViewHolder();
            holder.titleText = (TextView)row.findViewById(R.id.imagelicense_title_text);
            holder.authorText = (TextView)row.findViewById(R.id.imagelicense_author_text);
            holder.licenseText = (TextView)row.findViewById(R.id.imagelicense_license_text);
            holder.image = (MyImageView)row.findViewById(R.id.imagelicense_image);
            row.setTag(holder);
        } else
        {
            holder = (LicenseViewHolder)row.getTag();
        }
        ImageLicense item = (ImageLicense)items.get(position);
        // A null entry leaves a recycled row showing whatever it displayed before.
        if(item != null)
        {
            holder.titleText.setText(item.getTitle());
            holder.authorText.setText(item.getAuthor());
            holder.licenseText.setText(item.getLicenseText());
            int image = item.getImageId().intValue();
            // ids above 1000000000 carry an offset marking remote images
            if(image > 1000000000)
            {
                // For example, id 1000000042 loads remote image 42. Id 42, or exactly 1000000000,
                // is used as a local thumbnail id.
                holder.image.setSourceMode(ImageSize.REMOTE);
                holder.image.setRemoteId(image - 1000000000);
            } else
            {
                holder.image.setThumbnailId(image);
                holder.image.setSourceMode(ImageSize.DEFAULT);
            }
        }
        return row;
    }

    private List items;
}

/*
 * ImageView that loads its bitmap in the background: setting an id clears the current image and
 * flags a reload, and the next onLayout picks the id for the current source mode, records the size
 * and queues an ImageLoadTask.
 */
package com.cydelix.mobile.android.en.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydelix.mobile.android.intro.ImageBlacklist;

public class MyImageView extends ImageView {

    int imageSize;
    int imageId;
    private int thumbnailId;
    private int remoteId;

    private boolean needsReload= false;

    int sourceMode = ImageSize.LOCAL;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The id is first passed through ImageBlacklist.resolveImageId; the result is used in LOCAL
     * mode.
     */
    public final void setThumbnailId(int id) {
        setImageBitmap(null);
        thumbnailId = ImageBlacklist.resolveImageId(id);
        needsReload = true;
    }

    public final void setRemoteId(final int id) {
        setImageBitmap(null);
        // Stored with the offset added, e.g. 42 becomes 1000000042; used whenever sourceMode is
        // not LOCAL.
        remoteId = 1000000000+id;
        needsReload = true;
    }

    public final void setSourceMode(int i) {
        sourceMode = i;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A size change also triggers a load; the flag is cleared first, so one id change queues
        // one task.
        if(changed || needsReload) {
            needsReload = false;
            // The smaller side of the view, e.g. 200 x 120 gives 120.
            imageSize = Math.min(getWidth(), getHeight());

            imageId = (sourceMode==ImageSize.LOCAL)?thumbnailId:remoteId;

            AsyncTaskExecutor.executeWithPriority(
                    new ImageLoadTask(this), TaskExecutors.BACKGROUND);
        }
    }
}

// Stand-in for CarouselView (com.synnapps:carouselview), which no registry here serves.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Makes one ImageView page per count, filled by the ImageListener; the first page is shown. */
public class CarouselView extends FrameLayout {
    private ImageListener imageListener;
    private int pageCount;

    public CarouselView(Context context) { super(context); }
    public CarouselView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setImageListener(ImageListener imageListener) { this.imageListener = imageListener; }

    public void setPageCount(int pageCount) {
        if (pageCount > 0 && imageListener == null) throw new IllegalStateException("CarouselView must set ImageListener");
        this.pageCount = pageCount;
        removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView page = new ImageView(getContext());
            imageListener.setImageForPosition(i, page);
            // Only page 0 is ever made visible, and nothing here swipes or cycles through the
            // pages, unlike the library's swipeable, self-advancing carousel.
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public int getPageCount() { return pageCount; }
}

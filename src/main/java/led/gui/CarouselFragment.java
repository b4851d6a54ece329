/*
 * Wraps a view that is already built as a carousel page fragment. newInstance stores the view and
 * sets its resting scale and Y rotation, and onCreateView hands back that same view each time
 * instead of inflating one.
 */
package led.gui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One carousel page showing its cell's view, set up as CarouselInstance's scroll maths leaves a
 * page at rest: the current page at scale 0.8 facing the front, any other at the given scale,
 * turned 60 degrees about the Y axis (+60 when the current page is past it, -60 when it is before
 * it).
 */
public class CarouselFragment extends Fragment {
    private View contentView;

    public static CarouselFragment newInstance(ViewHost cell, View v, Context context, int position, float scale,
            boolean isCurrent, boolean currentIsAfter, boolean currentIsBefore) {
        CarouselFragment fragment = new CarouselFragment();
        fragment.contentView = v;
        // Only v and the flags are used. For example, a page that is not current, with scale 0.6,
        // is shown at 0.6, while the current page always gets 0.8.
        float pageScale = isCurrent ? 0.8f : scale;
        v.setScaleX(pageScale);
        v.setScaleY(pageScale);
        // isCurrent takes precedence. Otherwise currentIsAfter gives 60 and currentIsBefore gives
        // -60. A page with both flags false is left facing front at 0.
        v.setRotationY(isCurrent ? 0 : currentIsAfter ? 60 : currentIsBefore ? -60 : 0);
        return fragment;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The view is taken from any parent it had, so a page shown again can show it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Without the detach above, returning a view that still has a parent would fail when the
        // pager adds it again.
        return contentView;
    }
}

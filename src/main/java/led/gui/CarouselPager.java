/*
 * Changes the order in which the pager's children are drawn. Each time a position is requested,
 * all children are sorted by how far their horizontal centre lies from the centre of the visible
 * area, farthest first, and the child index at that position is returned.
 */
package led.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The carousel's ViewPager. Its negative page margin makes neighbouring pages overlap, so pages
 * are drawn farthest from the middle of the visible area first: the current page is drawn on top.
 */
public class CarouselPager extends ViewPager {

    public CarouselPager(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        Integer[] order = new Integer[childCount];
        for (int j = 0; j < childCount; j++) {
            order[j] = j;
        }
        // getScrollX shifts the middle into content coordinates. For example, at scroll 1080 with
        // a width of 1080, middle is 1620.
        final int middle = getScrollX() + getWidth() / 2;
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Comparing b's distance minus a's sorts farthest first. For example, distances
                // 540, 0 and 540 put the centred child last, so it is drawn on top.
                return distance(getChildAt(b), middle) - distance(getChildAt(a), middle);
            }
        });
        // The whole sort is repeated for every i, so one draw pass sorts childCount times.
        return order[i];
    }

    private static int distance(View child, int middle) {
        return Math.abs((child.getLeft() + child.getRight()) / 2 - middle);
    }
}

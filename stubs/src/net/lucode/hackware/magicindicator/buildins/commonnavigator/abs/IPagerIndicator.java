// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library passes PositionData, not Rects.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** outer: each title's bounds in the strip; content: the bounds of each title's text. */
    void onPositionDataProvide(List<Rect> outer, List<Rect> content);
}

// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** Drawn over the tab titles; implementations are Views. */
public interface IPagerIndicator {
    /** The title views, in the indicator's coordinates. */
    void onPositionDataProvide(List<View> titles);

    /**
     * Receives the title views here; the library passes a list of PositionData instead.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}

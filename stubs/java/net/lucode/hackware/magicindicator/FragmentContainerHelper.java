// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.FragmentContainerHelper).
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

/** Moves attached indicators by hand where no ViewPager drives them. */
public class FragmentContainerHelper {
    private final List<MagicIndicator> mIndicators = new ArrayList<>();

    public void attachMagicIndicator(MagicIndicator indicator) {
        mIndicators.add(indicator);
    }

    public void handlePageSelected(int selectedIndex) {
        // Jumps at once; the library animates the move through onPageScrolled.
        for (MagicIndicator m : mIndicators) m.onPageSelected(selectedIndex);
    }
}

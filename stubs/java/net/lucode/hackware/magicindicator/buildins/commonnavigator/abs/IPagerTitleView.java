// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A tab title; implementations are Views. */
public interface IPagerTitleView {
    /**
     * The library's interface also declares onLeave and onEnter.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}

// Stand-in for MagicIndicator's IPagerNavigator: what a MagicIndicator shows and forwards the pager's moves to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when the navigator is placed in its MagicIndicator: it builds its views then. */
    void onAttachToMagicIndicator();
}

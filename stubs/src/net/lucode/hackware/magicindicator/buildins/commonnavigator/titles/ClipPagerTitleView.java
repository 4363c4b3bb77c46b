// Stand-in for MagicIndicator's ClipPagerTitleView (net.lucode.hackware.magicindicator): a tab title shown in clipColor when selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {
    private int textColor;
    private int clipColor;
    private boolean selected;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        super.setTextColor(selected ? clipColor : textColor);
    }

    public void setClipColor(int color) {
        clipColor = color;
        super.setTextColor(selected ? clipColor : textColor);
    }

    /**
     * Colour swaps whole on selection; the library clips it gradually by scroll progress.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        super.setTextColor(clipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        super.setTextColor(textColor);
    }
}

// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator): a line under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Rect> outer;
    private List<Rect> content;
    private int mode;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Only the first colour is used; the library blends between the colours as the pager scrolls.
     */
    public void setColors(int... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Rect> rects = mode == MODE_WRAP_CONTENT ? content : outer;
        if (rects == null || rects.isEmpty()) return;
        Rect cur = rects.get(Math.min(position, rects.size() - 1));
        Rect next = rects.get(Math.min(position + 1, rects.size() - 1));
        float left = cur.left + (next.left - cur.left) * offset;
        float right = cur.right + (next.right - cur.right) * offset;
        float h = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - h, right, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> outer, List<Rect> content) {
        this.outer = outer;
        this.content = content;
        invalidate();
    }
}

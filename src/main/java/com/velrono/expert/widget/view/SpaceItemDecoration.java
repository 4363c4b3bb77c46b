package com.velrono.expert.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** An even gap of 4dp around each item of a list or grid. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(Context context) {
        // Converts 4dp to pixels rounded to nearest, e.g. density 2.625 gives 10.5, stored as 11.
        space = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side gets the gap, so neighbouring items are two gaps apart and outer edges one
        // gap.
        outRect.set(space, space, space, space);
    }
}

package app.discover3;

import app.util.AppUtils;

/**
 * Even spacing between the cells of the discover grids: spacing in dp between neighbouring cells,
 * none on the outer edges.
 */
public class GridSpacingDecoration extends app.util.GridSpacingDecoration {
    public GridSpacingDecoration(int spacing, int spanCount) {
        super(spanCount, AppUtils.dpToPx(spacing), false);
    }
}

/*
 * Enforces a minimum width and height on one child, and NaN in either field means that axis has no
 * minimum. Each of the four size-query overrides asks the measurable for its size along one axis.
 * It returns the larger of that size and the minimum, converted to whole pixels through the
 * scope's P. d tightens the incoming constraints before measuring the child, then reports the
 * child's measured size.
 */
package unnamed;

public final class MinimumSizeModifier extends zj0 implements cc0 {
    public float minWidth;
    public float minHeight;

    @Override
    public final int E(cg0 scope, ui0 measurable, int width) {
        int iMaxIntrinsicHeight = measurable.f0(width);
        // NaN yields 0, so the child's own value is returned unchanged. A converted minimum of 30
        // against a child value of 12 returns 30.
        int iRoundToPx = Float.isNaN(this.minHeight) ? 0 : scope.P(this.minHeight);
        return iMaxIntrinsicHeight < iRoundToPx ? iRoundToPx : iMaxIntrinsicHeight;
    }

    @Override
    public final int Q(cg0 scope, ui0 measurable, int height) {
        int iMaxIntrinsicWidth = measurable.T(height);
        int iRoundToPx = Float.isNaN(this.minWidth) ? 0 : scope.P(this.minWidth);
        return iMaxIntrinsicWidth < iRoundToPx ? iRoundToPx : iMaxIntrinsicWidth;
    }

    @Override
    public final int o(cg0 scope, ui0 measurable, int width) {
        int iMinIntrinsicHeight = measurable.g(width);
        int iRoundToPx = Float.isNaN(this.minHeight) ? 0 : scope.P(this.minHeight);
        return iMinIntrinsicHeight < iRoundToPx ? iRoundToPx : iMinIntrinsicHeight;
    }

    @Override
    public final int e(cg0 scope, ui0 measurable, int height) {
        int iMinIntrinsicWidth = measurable.b0(height);
        int iRoundToPx = Float.isNaN(this.minWidth) ? 0 : scope.P(this.minWidth);
        return iMinIntrinsicWidth < iRoundToPx ? iRoundToPx : iMinIntrinsicWidth;
    }

    @Override
    public final aj0 d(ModelFactory modelFactory, ui0 measurable, long constraints) {
        int minHeightPx = 0;
        int minWidthPx;
        // The minimum applies only when the incoming minimum width is 0. A nonzero incoming
        // minimum such as 20 is kept and minWidth is ignored. The converted value is clamped to 0
        // and then to the maximum: 50 px against a maximum of 40 gives 40, and -5 gives 0.
        if (!Float.isNaN(this.minWidth) && bo.j(constraints) == 0) {
            int widthPx = modelFactory.P(this.minWidth);
            minWidthPx = bo.h(constraints);
            if (widthPx < 0) {
                widthPx = 0;
            }
            if (widthPx <= minWidthPx) {
                minWidthPx = widthPx;
            }
        } else {
            minWidthPx = bo.j(constraints);
        }
        int maxWidthPx = bo.h(constraints);
        // Height follows the same rule: it applies only when the incoming minimum is 0, clamped to
        // 0 and then to the incoming maximum height.
        if (!Float.isNaN(this.minHeight) && bo.i(constraints) == 0) {
            int iRoundToPx = modelFactory.P(this.minHeight);
            int iMaxHeight = bo.g(constraints);
            if (iRoundToPx >= 0) {
                minHeightPx = iRoundToPx;
            }
            if (minHeightPx > iMaxHeight) {
                minHeightPx = iMaxHeight;
            }
        } else {
            minHeightPx = bo.i(constraints);
        }
        // Both maxima pass through unchanged, so each new minimum stays within its maximum.
        final bu0 placeable = measurable.e(ConstraintBody.create(minWidthPx, maxWidthPx, minHeightPx, bo.g(constraints)));
        return modelFactory.createDefault(placeable.d, placeable.e, px.d, new PlaceableBlock(placeable, (byte) 6));
    }
}

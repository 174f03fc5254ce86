package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with their child rows sliding in or out.
 * During the animation the group shows one placeholder row that draws the real child rows and
 * grows or shrinks in height; its adapter must extend AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.parent = this;
        } else {
            this.adapter = null;
        }
    }

    /**
     * Expands the group, animating its rows when the group row is on screen above the bottom edge.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter == null || !isGroupRowVisible(groupPos)) {
            return expandGroup(groupPos);
        }
        adapter.startAnimation(groupPos, true);
        return expandGroup(groupPos);
    }

    /**
     * Collapses the group, animating its rows when the group row is on screen above the bottom
     * edge. The group is really collapsed when the animation ends.
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        if (adapter == null || !isGroupExpanded(groupPos) || !isGroupRowVisible(groupPos)) {
            return collapseGroup(groupPos);
        }
        adapter.startAnimation(groupPos, false);
        adapter.notifyDataSetChanged();
        return isGroupExpanded(groupPos);
    }

    private boolean isGroupRowVisible(int groupPos) {
        int flatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        int index = flatPos - getFirstVisiblePosition();
        if (flatPos == -1 || index < 0 || index >= getChildCount()) {
            return false;
        }
        return getChildAt(index).getBottom() < getHeight();
    }

    private static class GroupInfo {
        boolean animating;
        boolean expanding;
        boolean started;
    }

    /**
     * Adapter for AnimatedExpandableListView. Subclasses supply their child rows through
     * getRealChildView and getRealChildrenCount instead of getChildView and getChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private static final int TYPE_REAL = 0;
        private static final int TYPE_PLACEHOLDER = 1;

        private final SparseArray<GroupInfo> groupInfo = new SparseArray<GroupInfo>();
        private AnimatedExpandableListView parent;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        private GroupInfo getGroupInfo(int groupPosition) {
            GroupInfo info = groupInfo.get(groupPosition);
            if (info == null) {
                info = new GroupInfo();
                groupInfo.put(groupPosition, info);
            }
            return info;
        }

        void startAnimation(int groupPosition, boolean expanding) {
            GroupInfo info = getGroupInfo(groupPosition);
            info.animating = true;
            info.expanding = expanding;
            info.started = false;
        }

        void stopAnimation(int groupPosition) {
            getGroupInfo(groupPosition).animating = false;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return getGroupInfo(groupPosition).animating ? TYPE_PLACEHOLDER : TYPE_REAL;
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            if (getGroupInfo(groupPosition).animating) {
                return 1;
            }
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final GroupInfo info = getGroupInfo(groupPosition);
            if (!info.animating) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            final PlaceholderView placeholder = convertView instanceof PlaceholderView
                    ? (PlaceholderView) convertView : new PlaceholderView(parent.getContext());
            if (info.started) {
                return placeholder;
            }
            info.started = true;

            // The rows that fit in the list's height are measured and drawn by the placeholder.
            placeholder.clearRows();
            int width = parent.getWidth();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            int count = getRealChildrenCount(groupPosition);
            for (int i = 0; i < count && totalHeight < parent.getHeight(); i++) {
                View row = getRealChildView(groupPosition, i, i == count - 1, null, parent);
                row.measure(widthSpec, heightSpec);
                row.layout(0, 0, width, row.getMeasuredHeight());
                placeholder.addRow(row);
                totalHeight += row.getMeasuredHeight();
            }

            final boolean expanding = info.expanding;
            int from = expanding ? 0 : totalHeight;
            int to = expanding ? totalHeight : 0;
            placeholder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, from));
            HeightAnimation animation = new HeightAnimation(placeholder, from, to);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    stopAnimation(groupPosition);
                    if (!expanding && AnimatedExpandableListAdapter.this.parent != null) {
                        AnimatedExpandableListAdapter.this.parent.collapseGroup(groupPosition);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            placeholder.startAnimation(animation);
            return placeholder;
        }
    }

    /**
     * Placeholder row that draws the child rows it holds, clipped to its own animated height.
     */
    private static class PlaceholderView extends View {
        private final List<View> rows = new ArrayList<View>();

        PlaceholderView(Context context) {
            super(context);
        }

        void clearRows() {
            rows.clear();
        }

        void addRow(View row) {
            rows.add(row);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            for (View row : rows) {
                row.draw(canvas);
                canvas.translate(0, row.getMeasuredHeight());
            }
            canvas.restore();
        }
    }

    private static class HeightAnimation extends Animation {
        private final View view;
        private final int from;
        private final int delta;

        HeightAnimation(View view, int from, int to) {
            this.view = view;
            this.from = from;
            this.delta = to - from;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            view.getLayoutParams().height = from + (int) (delta * interpolatedTime);
            view.requestLayout();
        }
    }
}

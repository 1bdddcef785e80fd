package com.almevik.japancom.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * An ExpandableListView whose groups can open and close with their children sliding in and out.
 * Its adapter must be an AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final long ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (AnimatedExpandableListAdapter) adapter;
    }

    /**
     * Expands the group; its children grow in as they are laid out.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        adapter.animatedGroup = groupPos;
        return expandGroup(groupPos);
    }

    /**
     * Shrinks the group's children on screen, then collapses the group when the animation's time is
     * up: timed by the list, since a new layout may hand a shrinking row to another group, whose grow
     * animation replaces the shrink, and lays the group's children out anew, shrinking them too. A
     * group with no child on screen collapses at once.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        Animation animation = null;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long position = getExpandableListPosition(first + i);
            if (getPackedPositionType(position) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(position) == groupPos) {
                if (animation == null) {
                    animation = scale(1f, 0f);
                }
                getChildAt(i).startAnimation(animation);
            }
        }
        if (animation == null) {
            return collapseGroup(groupPos);
        }
        adapter.collapsingGroups.add(groupPos);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.collapsingGroups.remove(groupPos);
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        return true;
    }

    /** Scales a row's height from one fraction to another over the animation's time. */
    private static Animation scale(float fromY, float toY) {
        Animation animation = new ScaleAnimation(1f, 1f, fromY, toY);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * Hands getChildView and getChildrenCount on to getRealChildView and getRealChildrenCount, and
     * starts the grow animation on the children of a group being expanded and the shrink animation on
     * those of a group being collapsed.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private int animatedGroup = -1;
        private final Set<Integer> collapsingGroups = new HashSet<Integer>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            View child = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (collapsingGroups.contains(groupPosition)) {
                child.startAnimation(scale(1f, 0f));
            } else if (groupPosition == animatedGroup) {
                child.startAnimation(scale(0f, 1f));
                if (isLastChild) {
                    animatedGroup = -1;
                }
            }
            return child;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}

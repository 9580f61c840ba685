// Stand-in for SmartRefreshLayout 1.x, which no registry serves: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A small pull-to-refresh container: one content child, an optional header above it and an
 * optional footer below it. A vertical drag past the content's scroll edge (or {@link #autoLoadMore()})
 * moves header, content and footer together, walks the header or footer
 * through the {@link RefreshState}s and calls the listener; {@code finishRefresh}/{@code finishLoadMore}
 * bring everything back after the time the header or footer asks for.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight = -1;
    private int footerHeight = -1;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean noMoreData = false;

    private RefreshState state = RefreshState.None;
    private int spinner;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    /**
     * The kernel given to headers and footers has no members in this stub, whereas the library's
     * RefreshKernel lets a header or footer move the spinner, set the layout's state and ask for a
     * redraw.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    /** Children from XML or addView: a RefreshHeader or RefreshFooter view takes that part, the first other view is the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isPart(child, header) || isPart(child, footer)) {
            return;
        }
        if (child instanceof RefreshHeader && header == null) {
            header = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && footer == null) {
            footer = (RefreshFooter) child;
            enableLoadMore = true;
        } else if (content == null) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        }
    }

    // ---- setup -------------------------------------------------------------------------------

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        headerHeight = -1;
        if (newHeader != null) {
            addView(newHeader.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        footerHeight = -1;
        if (newFooter != null) {
            addView(newFooter.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            newFooter.setNoMoreData(noMoreData);
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (footer != null) {
            footer.setNoMoreData(noMore);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    // ---- refresh and load-more ----------------------------------------------------------------

    @Override
    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) {
            return false;
        }
        notifyState(RefreshState.PullUpToLoad);
        moveSpinner(-Math.max(footerHeight, 0), false);
        notifyState(RefreshState.ReleaseToLoad);
        startLoadMore();
        return true;
    }

    private void startRefresh() {
        int height = Math.max(headerHeight, 0);
        // Here and in every other move, this stub sets the new offset at once, whereas the library
        // animates the spinner to its target when a drag is released or a refresh finishes.
        moveSpinner(height, false);
        notifyState(RefreshState.RefreshReleased);
        if (header != null) {
            header.onReleased(this, height, maxDrag(height));
        }
        notifyState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, height, maxDrag(height));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        int height = Math.max(footerHeight, 0);
        moveSpinner(-height, false);
        notifyState(RefreshState.LoadReleased);
        if (footer != null) {
            footer.onReleased(this, height, maxDrag(height));
        }
        notifyState(RefreshState.Loading);
        if (footer != null) {
            footer.onStartAnimator(this, height, maxDrag(height));
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            int hold = header == null ? 0 : header.onFinish(this, success);
            notifyState(RefreshState.RefreshFinish);
            backToIdle(hold);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) {
            int hold = footer == null ? 0 : footer.onFinish(this, success);
            notifyState(RefreshState.LoadFinish);
            backToIdle(hold);
        }
        return this;
    }

    private void backToIdle(int holdMillis) {
        final RefreshState finishing = state;
        Runnable reset = new Runnable() {
            @Override
            public void run() {
                if (state == finishing) {
                    moveSpinner(0, false);
                    notifyState(RefreshState.None);
                }
            }
        };
        if (holdMillis > 0 && holdMillis != Integer.MAX_VALUE) {
            postDelayed(reset, holdMillis);
        } else if (holdMillis != Integer.MAX_VALUE) {
            reset.run();
        }
    }

    private void notifyState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private static int maxDrag(int height) {
        return (int) Math.max(height * (MAX_DRAG_RATE - 1), 0);
    }

    /** Moves header, content and footer by {@code offset} pixels (down > 0, up < 0). */
    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        if (offset >= 0 && header != null && headerHeight > 0) {
            header.onMoving(isDragging, offset / (float) headerHeight, offset, headerHeight, maxDrag(headerHeight));
        }
        if (offset <= 0 && footer != null && footerHeight > 0) {
            footer.onMoving(isDragging, -offset / (float) footerHeight, -offset, footerHeight, maxDrag(footerHeight));
        }
    }

    // ---- simple drag ---------------------------------------------------------------------------

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This stub sees drags only by intercepting plain touch events, whereas the library also acts
     * as a nested-scrolling parent and can take the drag from a nested-scrolling child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.None) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && enableRefresh && !canScroll(content, -1)) {
                        dragging = true;
                    } else if (dy < -touchSlop && enableLoadMore && !noMoreData && !canScroll(content, 1)) {
                        dragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && state == RefreshState.None;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (offset > 0 && enableRefresh) {
                    int height = Math.max(headerHeight, 1);
                    offset = Math.min(offset, height + maxDrag(height));
                    notifyState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (offset < 0 && enableLoadMore && !noMoreData) {
                    int height = Math.max(footerHeight, 1);
                    offset = Math.max(offset, -(height + maxDrag(height)));
                    notifyState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                } else {
                    offset = 0;
                }
                moveSpinner(offset, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else {
                    if (state == RefreshState.PullDownToRefresh) {
                        notifyState(RefreshState.PullDownCanceled);
                    } else if (state == RefreshState.PullUpToLoad) {
                        notifyState(RefreshState.PullUpCanceled);
                    }
                    moveSpinner(0, false);
                    notifyState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }

    // ---- measure and layout ------------------------------------------------------------------

    private boolean isPart(View child, RefreshInternal part) {
        return part != null && part.getView() == child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (isPart(child, header) || isPart(child, footer)) {
                int childWidth = getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                int childHeight = lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidth, childHeight);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                if (child == content) {
                    contentWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }
            }
        }
        setMeasuredDimension(
                resolveSize(Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));

        if (header != null && header.getView().getParent() == this) {
            int height = header.getView().getMeasuredHeight();
            if (height != headerHeight) {
                headerHeight = height;
                header.onInitialized(kernel, height, maxDrag(height));
            }
        }
        if (footer != null && footer.getView().getParent() == this) {
            int height = footer.getView().getMeasuredHeight();
            if (height != footerHeight) {
                footerHeight = height;
                footer.onInitialized(kernel, height, maxDrag(height));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
            contentBottom = ct + content.getMeasuredHeight() + lp.bottomMargin;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (isPart(child, header)) {
                // Sits just above the top edge, shown as the spinner moves everything down.
                child.layout(cl, top - h, cl + w, top);
            } else if (isPart(child, footer)) {
                child.layout(cl, contentBottom, cl + w, contentBottom + h);
            } else {
                child.layout(cl, top + lp.topMargin, cl + w, top + lp.topMargin + h);
            }
            child.setTranslationY(spinner);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}

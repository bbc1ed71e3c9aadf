/*
 * Vertical LinearLayout around a view built by the subclass, plus a header that the subclass
 * places. Touch handling is a small state machine. onInterceptTouchEvent records the down point
 * and takes over the gesture once the finger moves down past the touch slop while isReadyForPull
 * holds. onTouchEvent then updates the header label against PULL_THRESHOLD, and on release either
 * starts a refresh or resets. While refreshing, both handlers give false until onRefreshComplete
 * is called.
 */
package com.selsavex.mobileexpress.view.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;

/**
 * Holds a refreshable view under a header. Pulling down while the view is at its top shows the
 * header; released past the threshold it turns to refreshing and calls the OnRefreshListener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far, in pixels, a pull must go before a release refreshes. */
	public static final int PULL_THRESHOLD = 120;

	protected T refreshableView;
	protected View headerView;
	private View headerInner;
	private TextView headerText;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	private OnRefreshListener<T> onRefreshListener;
	/**
	 * Set by setRefreshing and cleared only by onRefreshComplete. While it is true, touch handling
	 * is off.
	 */
	private boolean refreshing = false;
	private float downY;
	/**
	 * True once the current gesture has become a pull. It is cleared on down, on release and by
	 * resetHeader.
	 */
	private boolean pulling = false;
	/**
	 * How far the finger must travel before movement counts as a drag, so taps and small jitters
	 * still reach the child.
	 */
	private final int touchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated but not added to this layout. The subclass decides where it goes, which is why
		// it must exist before createRefreshableView runs.
		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		headerInner = headerView.findViewById(R.id.fl_inner);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		// Called from the constructor, so the override runs before the subclass's own field
		// initializers. It may use headerView, which is already set.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Starts with the header hidden and showing the pull label.
		resetHeader();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the refreshing header and calls the listener, as a pull does. */
	public void setRefreshing(boolean doScroll) {
		// A second call while refreshing does nothing, so the listener fires only once per
		// refresh.
		if (refreshing) {
			return;
		}
		refreshing = true;
		headerInner.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			// Called on the caller's thread. The listener must later call onRefreshComplete, or
			// the view stays refreshing and ignores pulls.
			onRefreshListener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		resetHeader();
	}

	private void resetHeader() {
		pulling = false;
		headerInner.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves every touch to the child while a refresh runs.
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() - downY > touchSlop && isReadyForPull()) {
				pulling = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child, so later moves arrive at
		// onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		// Measured from the last recorded down point: for example, a move to y=250 after a down at
		// y=100 gives 150, past the 120 threshold.
		float distance = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// Claims the gesture only if a pull could start, so a touch on a scrolled list is not
			// consumed.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!pulling && distance > touchSlop && isReadyForPull()) {
				pulling = true;
			}
			if (pulling) {
				headerInner.setVisibility(View.VISIBLE);
				headerText.setText(distance > PULL_THRESHOLD ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			}
			return pulling;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release and cancel act alike: a distance of 150 starts a refresh, while 100 only
			// hides the header again.
			if (pulling && distance > PULL_THRESHOLD) {
				setRefreshing(true);
			} else {
				resetHeader();
			}
			pulling = false;
			return true;
		}
		return false;
	}
}

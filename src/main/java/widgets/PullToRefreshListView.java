/*
 * Adds a pull-to-refresh header as the list's row 0. dispatchTouchEvent measures how far a touch
 * has moved down since ACTION_DOWN and, while the list shows its first row, switches the header
 * label between pull and release; a release past the header's height, or a tap on the header,
 * calls onRefresh. onRefresh shows the progress bar and calls the listener. The header stays in
 * its refreshing state until the owner calls onRefreshComplete.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import norrerel.cunard.R;

/**
 * A ListView whose row 0 is the pull_to_refresh_header: pulling the list down past the header, or
 * tapping the header, asks the OnRefreshListener to refresh; onRefreshComplete resets the header.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener onRefreshListener;

	private View refreshView;
	private TextView refreshViewText;
	private ImageView refreshViewImage;
	private ProgressBar refreshViewProgress;
	private TextView refreshViewLastUpdated;

	/**
	 * True from onRefresh until onRefreshComplete. While it is true, touches are not tracked and
	 * further refresh requests are ignored.
	 */
	private boolean refreshing = false;
	/**
	 * The Y position of the last ACTION_DOWN, from which the pull distance is measured.
	 */
	private float downY;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflated with this list as the parent for layout params but not attached; addHeaderView
		// attaches it.
		refreshView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		refreshViewText = (TextView) refreshView.findViewById(R.id.pull_to_refresh_text);
		refreshViewImage = (ImageView) refreshView.findViewById(R.id.pull_to_refresh_image);
		refreshViewProgress = (ProgressBar) refreshView.findViewById(R.id.pull_to_refresh_progress);
		refreshViewLastUpdated = (TextView) refreshView.findViewById(R.id.pull_to_refresh_updated_at);

		refreshView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onRefresh();
			}
		});
		// The header is row 0 but not an item: taps on it never reach the OnItemClickListener.
		addHeaderView(refreshView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!refreshing) {
			// Example: with a 60 px header and ACTION_DOWN at y=100, a move at y=170 gives 70 > 60
			// and shows the release label, while a move at y=150 shows the pull label. On
			// ACTION_DOWN itself the value is computed from the old downY and is not used.
			boolean pulled = getFirstVisiblePosition() == 0
					&& event.getY() - downY > refreshView.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				refreshViewText.setText(pulled ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				break;
			case MotionEvent.ACTION_UP:
				if (pulled)
					onRefresh();
				else
					refreshViewText.setText(R.string.pull_to_refresh_tap_label);
				break;
			}
		}
		// The event is always passed on, so the list still scrolls and handles clicks during a
		// pull.
		return super.dispatchTouchEvent(event);
	}

	private void onRefresh() {
		// A tap on the header during a refresh that is already running returns here, so the
		// listener is called once per refresh.
		if (refreshing)
			return;
		refreshing = true;
		refreshViewImage.setVisibility(View.GONE);
		refreshViewProgress.setVisibility(View.VISIBLE);
		refreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
		if (onRefreshListener != null)
			onRefreshListener.onRefresh();
	}

	/**
	 * Puts the header back in its resting state, with the time of this refresh.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		refreshViewProgress.setVisibility(View.GONE);
		refreshViewImage.setVisibility(View.VISIBLE);
		refreshViewText.setText(R.string.pull_to_refresh_tap_label);
		// The time is formatted in the default locale's short time format.
		refreshViewLastUpdated.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
		refreshViewLastUpdated.setVisibility(View.VISIBLE);
	}
}

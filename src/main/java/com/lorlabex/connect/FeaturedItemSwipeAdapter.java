/*
 * Supplies the pages of a horizontal pager of featured news or event items, one page per entry in
 * the id list of a NewsEventsData object. Each page is inflated on demand and shows a loading
 * indicator until the image loader reports either the picture or a failure. It also fills a
 * headline and an extra line whose wording depends on whether the data type names the news tab
 * group. Taps are passed back to the caller's listener with the page position. The data's lists
 * are read in parallel by position, so each one must be at least as long as the id list.
 */
package com.lorlabex.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wang.avi.AVLoadingIndicatorView;

public class FeaturedItemSwipeAdapter extends PagerAdapter {

	/**
	 * Used both for the inflater service and for resolving the string resources of the extra line.
	 */
	private Context context;
	private NewsEventsData featuredItemData;
	private FeaturedItemSwipeAdapterOnClickListener clickListener;
	/**
	 * Compared case-insensitively with "NewsTabGroup"; any other value formats pages as events.
	 */
	private String newsEventsDataType;

	/**
	 * Implemented by the owner to react to a tap on a page; it receives the zero-based page
	 * position.
	 */
	public interface FeaturedItemSwipeAdapterOnClickListener {
		void featuredItemClick(int layoutPosition);
	}

	FeaturedItemSwipeAdapter(Context context, NewsEventsData featuredItemData, FeaturedItemSwipeAdapterOnClickListener clickListener, String newsEventsDataType) {
		this.context = context;
		this.featuredItemData = featuredItemData;
		this.clickListener = clickListener;
		this.newsEventsDataType = newsEventsDataType;
	}

	@Override
	public int getCount() {
		// The id list alone sets the page count, so the other lists are indexed up to this size
		// minus one.
		return featuredItemData.getId().size();
	}

	/**
	 * Builds a new page for the position, adds it to the container and returns the view itself as
	 * the page key that isViewFromObject compares against.
	 */
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			View itemView = inflater.inflate(R.layout.news_events_featured_item, container, false);

			final AVLoadingIndicatorView imgNewsEventsFeaturedItemLoader =
					itemView.findViewById(R.id.imgNewsEventsFeaturedItemLoader);
			final ImageView imgNewsEventsFeaturedItem = itemView.findViewById(R.id.imgNewsEventsFeaturedItem);
			final ImageView imgNewsEventsFeaturedItemError = itemView.findViewById(R.id.imgNewsFeaturedItemError);

			TextView lblNewsEventsFeaturedItemHeadline = itemView.findViewById(R.id.lblNewsEventsFeaturedItemHeadline);
			TextView lblNewsEventsFeaturedItemExtra = itemView.findViewById(R.id.lblNewsEventsFeaturedItemExtra);

			// Prepare the image view
			imgNewsEventsFeaturedItem.setVisibility(View.GONE);
			imgNewsEventsFeaturedItemError.setVisibility(View.GONE);
			// Only the spinner shows until a loader callback or the empty-URL branch swaps in the
			// image or the error icon.
			imgNewsEventsFeaturedItemLoader.setVisibility(View.VISIBLE);

			// A blank or whitespace-only URL such as "  " skips loading and goes straight to the
			// error icon.
			if (!featuredItemData.getImage().get(position).trim().isEmpty()) {
				Globals.imageLoader.displayImage(featuredItemData.getImage().get(position),
						imgNewsEventsFeaturedItem,
						null,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String uri, View view) {
							}

							@Override
							public void onLoadingFailed(String uri, View view,
														FailReason failReason) {
								imgNewsEventsFeaturedItemError.setVisibility(View.VISIBLE);
								imgNewsEventsFeaturedItemLoader.setVisibility(View.GONE);
								imgNewsEventsFeaturedItem.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String uri, View view,
														  Bitmap loadedImage) {
								imgNewsEventsFeaturedItem.setVisibility(View.VISIBLE);
								imgNewsEventsFeaturedItemLoader.setVisibility(View.GONE);
								imgNewsEventsFeaturedItemError.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String uri, View view) {
							}
						}
				);
			} else {
				// No image URL supplied
				imgNewsEventsFeaturedItemError.setVisibility(View.VISIBLE);
				imgNewsEventsFeaturedItemLoader.setVisibility(View.GONE);
				imgNewsEventsFeaturedItem.setVisibility(View.GONE);
			}

			// Set the text
			lblNewsEventsFeaturedItemHeadline.setText(featuredItemData.getTitle().get(position));
			// The match ignores case, so "newstabgroup" also gives the news format of title plus
			// full date.
			if (newsEventsDataType.equalsIgnoreCase("NewsTabGroup")) {
				lblNewsEventsFeaturedItemExtra.setText(context.getString(
						R.string.news_extra, Globals.getFullDateString(featuredItemData.getDate().get(position))
				));
			} else {
				// Only "T" or "t" counts as all-day; any other value prints the date with start
				// and end times.
				if (featuredItemData.getAllDayEvent().get(position).equalsIgnoreCase("T")) {
					lblNewsEventsFeaturedItemExtra.setText(context.getString(R.string.general_all_day_event));
				} else {
					lblNewsEventsFeaturedItemExtra.setText(context.getString(
							R.string.events_extra, Globals.getFullDateString(featuredItemData.getDate().get(position)),
							featuredItemData.getStartTime().get(position), featuredItemData.getEndTime().get(position)
					));
				}
			}

			// Set the onClick Listener
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position was fixed when the page was built, so a tap reports the index
					// of that page.
					clickListener.featuredItemClick(position);
				}
			});

			container.addView(itemView);
			return itemView;
		}
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of the featured item layout to be a LinearLayout.
		container.removeView((LinearLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view, so identity is enough.
		return view == object;
	}
}

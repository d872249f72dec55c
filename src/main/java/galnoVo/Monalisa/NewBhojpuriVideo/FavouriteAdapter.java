/*
 * Binds a list of VideoInfo entries to rows that show a title, a short description, a full-width
 * thumbnail and a favourite icon. The caller supplies the row layout id and a listener, and rows
 * are read from the same list object handed to ArrayAdapter. Taps on the favourite icon are not
 * handled here. The row position is passed to the listener, which decides what toggling means.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class FavouriteAdapter extends ArrayAdapter<VideoInfo> {

	/**
	 * Receives the row position whose favourite icon was tapped.
	 */
	public interface onSetFavouriteListenerClick {
		public void onClick(int position);
	}

	private Context mContext;
	private int resourceId;
	private List<VideoInfo> list;
	private LayoutInflater inflater;
	public onSetFavouriteListenerClick listener;

	public FavouriteAdapter(Context context, int resource, List<VideoInfo> objects,
	                        onSetFavouriteListenerClick listener) {
		super(context, resource, objects);
		this.mContext = context;
		this.list = objects;
		this.resourceId = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups done on first inflation.
	 */
	private static class Holder {
		TextView videoName, tvShotDesciption;
		ImageView thumbnail, imgFavourite;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new Holder();
			holder.videoName = (TextView) convertView.findViewById(R.id.videoName);
			holder.tvShotDesciption = (TextView) convertView.findViewById(R.id.tvShotDesciption);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.imgFavourite = (ImageView) convertView.findViewById(R.id.imgFavourite);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (holder != null) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// On a 1080-pixel-wide screen the thumbnail becomes 1080 by 607, because 1080 × 0.5625
			// = 607.5 and the int cast drops the fraction.
			int width = metrics.widthPixels;
			// 16:9 thumbnail spanning the screen width
			holder.thumbnail.getLayoutParams().height = (int) (width * 0.5625);
			holder.thumbnail.getLayoutParams().width = width;
			holder.thumbnail.requestLayout();

			final VideoInfo video = list.get(position);

			// Title and short description may contain HTML markup, which is rendered as styled
			// text.
			holder.tvShotDesciption.setText(Html.fromHtml(video.short_desc));
			holder.videoName.setText(Html.fromHtml(video.title));

			// An empty image field falls back to the bundled placeholder. Otherwise the YouTube
			// still for the video path is fetched and cropped to exactly the size set above, with
			// the placeholder shown while loading and on error.
			if (TextUtils.isEmpty(video.image)) {
				Picasso.with(mContext)
						.load(R.mipmap.no_thumbnail)
						.into(holder.thumbnail);
			} else {
				Picasso.with(mContext)
						.load("http://img.youtube.com/vi/" + video.path + "/0.jpg")
						.placeholder(R.mipmap.no_thumbnail)
						.error(R.mipmap.no_thumbnail)
						.centerCrop()
						.resize(holder.thumbnail.getLayoutParams().width, holder.thumbnail.getLayoutParams().height)
						.into(holder.thumbnail);
			}

			// Only the string "1" marks a favourite; any other value shows the unselected icon.
			if (video.isFavourite.equals("1")) {
				holder.imgFavourite.setImageResource(R.mipmap.like_select);
			} else {
				holder.imgFavourite.setImageResource(R.mipmap.like_unselect);
			}

			// The position is stored on the icon and read back at click time, so a recycled row
			// reports the position it was last bound to.
			holder.imgFavourite.setTag(position);
			holder.imgFavourite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int pos = Integer.parseInt(view.getTag().toString());
					listener.onClick(pos);
				}
			});
		}
		return convertView;
	}
}

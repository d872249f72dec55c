/*
 * Adapts FavouriteAdapter, a list-style adapter with getView and getCount, to RecyclerView. Each
 * holder is an empty FrameLayout. On the holder's first bind, FavouriteAdapter creates the row and
 * it is added to the frame; later binds pass that row back as the view to reuse. Clicks on the
 * frame and on the favourite control are forwarded to the listener set with setClickListener,
 * which must be set before the first click.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The video list's rows. Each row is FavouriteAdapter's row for the same list, held in a frame:
 * its heart calls onClick and a click on the row calls onItemVideoClick.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.RowHolder> {

    public interface onFavouriteListener {
        void onClick(int position);

        void onItemVideoClick(int position);
    }

    private final FavouriteAdapter rows;
    private onFavouriteListener listener;

    public VideoListAdapter(ArrayList<VideoInfo> list, Context context) {
        // The callback reads the listener field at click time, so a listener set after
        // construction is still used.
        rows = new FavouriteAdapter(context, R.layout.nbzkmhxsku, list, new FavouriteAdapter.onSetFavouriteListenerClick() {
            @Override
            public void onClick(int position) {
                listener.onClick(position);
            }
        });
    }

    public void setClickListener(onFavouriteListener listener) {
        this.listener = listener;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final FrameLayout frame;

        RowHolder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final RowHolder holder = new RowHolder(frame);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time, so it follows inserts and
                // moves. It can be RecyclerView.NO_POSITION (-1) while the item is being removed.
                listener.onItemVideoClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Null on this holder's first bind, so getView builds a new row. After that, the existing
        // child is offered for reuse.
        View row = holder.frame.getChildAt(0);
        View bound = rows.getView(position, row, holder.frame);
        // Added only when the frame had no child, so each frame holds at most one added row.
        if (row == null) {
            holder.frame.addView(bound);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the wrapped adapter, so both adapters see the same list.
        return rows.getCount();
    }
}

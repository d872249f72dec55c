/*
 * Shows a tree of category nodes as a flat list in which a row appears only if all its ancestors
 * are expanded. The visible rows are computed from the node map at construction and again whenever
 * a filter run is started, and they keep the map's insertion order. Each item supplies its own
 * view, and getView colours that view by the item's expanded and selected state. After an expanded
 * flag changes, getFilter().filter() is what rebuilds and redisplays the visible rows.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MultiLevelTreeAdapter extends BaseAdapter {

	private LinkedHashMap<String, MultiLevelTreeNode> list;

	/**
	 * Visible subset of the map, and the only list that the count, item and view lookups read.
	 */
	private List<CategoryItem> filtered;
	private Context context;

	public MultiLevelTreeAdapter(LinkedHashMap<String, MultiLevelTreeNode> list, Context context){
		this.list = list;
		filtered = filterItems();
		this.context = context;
	}

	private void setFiltered(ArrayList<CategoryItem> filtered){
		this.filtered = filtered;
	}

	@Override
	public int getCount() {
		return filtered.size();
	}

	@Override
	public CategoryItem getItem(int position) {
		return filtered.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is never reused; each item supplies its own view.
		View view = getItem(position).getView();
		ImageView btnView = (ImageView) view.findViewById(R.id.btnView);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		LinearLayout listItemContainer = (LinearLayout) view.findViewById(R.id.listItemContainer);

		textView.setTag(position);

		listItemContainer.setTag(getItem(position).getCatID());
        // Context.getColor exists from API 23. Older versions parse the same colours from string
        // resources. Every row starts with a dark background and white text.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
            textView.setTextColor(context.getColor(R.color.white));
        }else{
            listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
            textView.setTextColor(Color.parseColor(context.getString(R.string.white)));
        }


		if(getItem(position).isExpanded()){
			btnView.setImageResource(R.mipmap.minus);
		}else{
			btnView.setImageResource(R.mipmap.plus);
		}

		// Only a selected non-parent row changes look, to dark text on white. Selected parents and
		// unselected rows keep the default colours.
		if(getItem(position).isSelected()){
			if(getItem(position).isParent()) {

                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
                    textView.setTextColor(context.getColor(R.color.white));
                }else{
                    listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
                    textView.setTextColor(Color.parseColor(context.getString(R.string.white)));
                }
			}else{
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    textView.setTextColor(context.getColor(R.color.colorPrimaryDark));
                }else{
                    textView.setTextColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
                }
                listItemContainer.setBackgroundColor(Color.WHITE);
			}
		}else{

            if (android.os.Build.VERSION.SDK_INT >= 23) {
                listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
                textView.setTextColor(context.getColor(R.color.white));
            }else{
                listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
                textView.setTextColor(Color.parseColor(context.getString(R.string.white)));
            }
		}
	
		return view;
	}

	// Keeps only items whose ancestors are all expanded
	private List<CategoryItem> filterItems(){
		List<CategoryItem> tempfiltered = new ArrayList<CategoryItem>();
		for(String key : list.keySet()){
			CategoryItem item = list.get(key);
			if(item.getParent() == null){
				tempfiltered.add(item);
			}else{
				// Example: root A is expanded, its child B is collapsed, and C is B's child. B's
				// walk reaches A (expanded), then A's parent is null, so B is kept. C's walk stops
				// at collapsed B before reaching null, so C is hidden.
				boolean reachedRoot = false;
				CategoryItem parent = item;
				// Climbs one ancestor per pass. Reaching null means every ancestor passed the
				// expanded test, while a collapsed ancestor ends the loop with reachedRoot still
				// false.
				do{
					parent = parent.getParent();
					if(parent == null){
						reachedRoot = true;
						break;
					}
				}while(parent.isExpanded());
				if(reachedRoot){
					tempfiltered.add(item);
				}
			}
		}
		return tempfiltered;
	}

	
	public NLevelFilter getFilter(){
		return new NLevelFilter();
	}
	
	public class NLevelFilter{
		/**
		 * Recomputes the visible rows on a background thread, then swaps them in on the UI thread
		 * and tells the list to redraw.
		 */
		public void filter(){
			new AsyncFilter().execute();
		}
		
		class AsyncFilter extends AsyncTask<Void, Void, ArrayList<CategoryItem>>{
			@Override
			protected ArrayList<CategoryItem> doInBackground(Void... params) {
				// The cast holds because filterItems always builds an ArrayList.
				return (ArrayList<CategoryItem>) filterItems();
			}
			
			@Override
			protected void onPostExecute(ArrayList<CategoryItem> result) {
				setFiltered(result);
				notifyDataSetChanged();
			}
		}
		
	}
	
}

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
	public CategoryItem getItem(int arg0) {
		return filtered.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {

		View view = getItem(arg0).getView();
		ImageView textViewItemName = (ImageView) view.findViewById(R.id.btnView);
		TextView textViewItem = (TextView) view.findViewById(R.id.textView);
		LinearLayout listItemContainer = (LinearLayout) view.findViewById(R.id.listItemContainer);

		textViewItem.setTag(arg0);

		listItemContainer.setTag(getItem(arg0).getCatID());
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
            textViewItem.setTextColor(context.getColor(R.color.white));
        }else{
            listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
            textViewItem.setTextColor(Color.parseColor(context.getString(R.string.white)));
        }


		if(getItem(arg0).isExpanded()){
			textViewItemName.setImageResource(R.mipmap.minus);
		}else{
			textViewItemName.setImageResource(R.mipmap.plus);
		}

		if(getItem(arg0).isSelected()){
			if(getItem(arg0).isParent()) {

                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
                    textViewItem.setTextColor(context.getColor(R.color.white));
                }else{
                    listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
                    textViewItem.setTextColor(Color.parseColor(context.getString(R.string.white)));
                }
			}else{
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    textViewItem.setTextColor(context.getColor(R.color.colorPrimaryDark));
                }else{
                    textViewItem.setTextColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
                }
                listItemContainer.setBackgroundColor(Color.WHITE);
			}
		}else{

            if (android.os.Build.VERSION.SDK_INT >= 23) {
                listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
                textViewItem.setTextColor(context.getColor(R.color.white));
            }else{
                listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
                textViewItem.setTextColor(Color.parseColor(context.getString(R.string.white)));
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
				boolean breaked = false;
				CategoryItem parent = item;
				do{
					parent = parent.getParent();
					if(parent == null){
						breaked = true;
						break;
					}
				}while(parent.isExpanded());
				if(breaked){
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
		public void filter(){
			new AsyncFilter().execute();
		}
		
		class AsyncFilter extends AsyncTask<Void, Void, ArrayList<CategoryItem>>{
			@Override
			protected ArrayList<CategoryItem> doInBackground(Void... arg0) {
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

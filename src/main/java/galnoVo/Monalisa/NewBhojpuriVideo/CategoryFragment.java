/*
 * Fetches a category tree from a server with a POST request, turns the nested JSON into tree nodes
 * kept in a pre-ordered map, and shows them in a list view through MultiLevelTreeAdapter. Control
 * runs from onCreateView to ServerRequest, back through getResult into showCategoryTree and the
 * recursive addCategoryLevel, which builds each node with createNode. Leaf-row clicks and
 * selectCategory change the selected and expanded flags on the shared map, rerun the adapter's
 * filter, and broadcast an FSELECT intent carrying the chosen id and title. previousCatID links
 * successive selections so the earlier choice can be cleared.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements ServerRequest.resultListener {


    /**
     * Kept so getResult, which runs after the request returns, can hand the inflated layout to
     * showCategoryTree.
     */
    public View rootView;
    int position;
    /**
     * Every node keyed by catID in depth-first pre-order: a parent is inserted before its
     * descendants, so [A{childs:[B]}, C] iterates A, B, C. A repeated id replaces the earlier node
     * but keeps its first slot. Null until a Success response arrives.
     */
    LinkedHashMap<String, MultiLevelTreeNode> list;

    ListView listView;
    /**
     * Cleared after the first node is built, so only that one node is preselected during this
     * fragment's life, even if the tree is rebuilt.
     */
    boolean firstParent = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.i_fbeeys, container, false);

        String catid = "248";

        // requestCode 1 passed below is the value getResult checks before parsing the reply.
        Map<String, String> apiparams = new HashMap<>();
        apiparams.put("url", "http://203.0.113.10/APIs/categories/");
        apiparams.put("cid", catid);
        apiparams.put("time", String.valueOf(AppUtils.getTimestamp()));
        apiparams.put("apackage", getActivity().getApplicationContext().getPackageName());
        new ServerRequest(getActivity(), apiparams, false, 1, "POST", this);

        return rootView;
    }

    private void showCategoryTree(View rootView, String jsonStringList) {
        listView = (ListView) rootView.findViewById(R.id.listView1);
        list = new LinkedHashMap<String, MultiLevelTreeNode>();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        addCategoryLevel(jsonStringList, null, inflater, 0);
        MultiLevelTreeAdapter adapter = new MultiLevelTreeAdapter(list, getActivity());
        listView.setAdapter(adapter);


        Handler handler = new Handler();
        // Runs 500 ms after the adapter is set, unless the fragment has left its activity by then.
        // The empty-string test is always false, so this always broadcasts the default id with the
        // app name as title.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty("")) {
                    selectCategory("");
                } else {
                    Intent in = new Intent(AdsApplication.FSELECT);
                    in.putExtra("id", "248");
                    in.putExtra("title", getString(R.string.app_name));
                    getActivity().sendBroadcast(in);
                }

            }
        }, 500);


    }

    /**
     * Id of the last category chosen, kept with any dashes so it still works as a key in list; the
     * broadcast gets the dashless form.
     */
    private String previousCatID;

    private void addCategoryLevel(String levelList, MultiLevelTreeNode parent,
                            LayoutInflater inflater, int level) {
        try {
            JSONArray jsonArrayStringList = new JSONArray(levelList);
            int length = jsonArrayStringList.length();

            // Children are walked only when non-empty, so this branch is reached only for an empty
            // top-level array; it marks no categories found and broadcasts FSELECT with no extras.
            if (length<=0)
            {
                AdsApplication.getInstance().isCatFound=false;
                Intent in = new Intent(AdsApplication.FSELECT);
                getActivity().sendBroadcast(in);
            }

            for (int i = 0; i < length; i++) {
                JSONObject itemObject = jsonArrayStringList.getJSONObject(i);
                // getJSONArray and getString throw when childs, parents, name or id is missing;
                // the catch then drops the rest of this level, but a failure inside a child level
                // returns normally to the parent's loop.
                JSONArray childArray = itemObject.getJSONArray("childs");
                int childrenSize = childArray.length();

                CategoryData category = new CategoryData();
                category.title = itemObject.getString("name");
                category.id = itemObject.getString("id");

                JSONArray parents = itemObject.getJSONArray("parents");

                for (int j = 0; j < parents.length(); j++) {
                    category.parentslist.add(parents.get(j).toString());
                }

                MultiLevelTreeNode node = createNode(i, category, parent, inflater, level,
                        (childrenSize <= 0));
                if (firstParent) {
                    firstParent = false;
                    node.setSelected(true);
                }
                // Inserted before recursing so the children follow their parent in the map's
                // order.
                list.put(node.getCatID(), node);
                if (childrenSize > 0) {
                    String childArrayStringList = childArray.toString();
                    addCategoryLevel(childArrayStringList, node, inflater, level + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the row-click expand and select logic for a given id. Dashes are stripped only for
     * the expansion match; selection and the final lookup use catid as given, so catid must be an
     * exact key in an already built list. Example: "-35" expands the node whose id is "35" but
     * selects only a node keyed "-35".
     */
    public void selectCategory(String catid) {

        String tempCatId = catid.replace("-", "");
        for (String key : list.keySet()) {
            CategoryItem item = list.get(key);

            // Toggles the match, expands each listed parent id that is also a key, and collapses
            // the rest; parents inserted before the match were already collapsed by the else
            // branch, so setting them expanded here sticks.
            if (item.getCatID().equals(tempCatId)) {
                if (item.isExpanded())
                    item.setExpanded(false);
                else
                    item.setExpanded(true);

                for (int j = 0; j < item.getParentList().size(); j++) {
                    String ckey = item.getParentList().get(j);
                    if (list.containsKey(ckey)) {
                        CategoryItem ancestor = list.get(ckey);
                        ancestor.setExpanded(true);
                    }
                }
            } else {
                item.setExpanded(false);
            }
        }

        for (String key : list.keySet()) {
            CategoryItem item = list.get(key);
            if (item.getCatID().equals(catid)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }

        if (!TextUtils.isEmpty(previousCatID)) {
            CategoryItem preItem = list.get(previousCatID);
            preItem.setSelected(false);

        }
        MultiLevelTreeAdapter adapter = (MultiLevelTreeAdapter) listView.getAdapter();
        adapter.getFilter().filter();

        // The broadcast id drops every dash, so a previousCatID of "-35" is sent as "35"; the
        // title comes from the node.
        CategoryItem item = list.get(catid);
        String itemID = item.getCatID();
        previousCatID = itemID;
        String passCatId = previousCatID;
        if (previousCatID.contains("-")) {
            passCatId = previousCatID.replace("-", "");
        }
        Intent in = new Intent(AdsApplication.FSELECT);
        in.putExtra("id", passCatId);
        in.putExtra("title", item.getTitle());

        getActivity().sendBroadcast(in);


    }

    /**
     * Builds one tree node whose row view is produced on demand by the anonymous
     * MultiLevelAdapter. isLast is true for a node with no children; it hides the expand button,
     * makes a click select rather than expand, and reaches setChild inverted.
     */
    private MultiLevelTreeNode createNode(final int itemRow, final CategoryData category,
                                        MultiLevelTreeNode parent, final LayoutInflater inflater, final int level, final boolean isLast) {

        // The row view is built lazily by the adapter; level, isLast and category are captured for
        // that row.
        MultiLevelTreeNode node = new MultiLevelTreeNode(new NameHolder(category.title), parent, new MultiLevelAdapter() {
            @Override
            public View getView(MultiLevelTreeNode item) {
                View view = inflater.inflate(R.layout.vqcx, null);
                TextView tv = (TextView) view.findViewById(R.id.textView);
                LinearLayout listItemContainer = (LinearLayout) view.findViewById(R.id.listItemContainer);
                ImageView btn = (ImageView) view.findViewById(R.id.btnView);
                StringBuilder sbr = new StringBuilder();
                String name = ((NameHolder) item.getWrappedObject()).getName();
                // Rows below the top level get a "- " prefix and a left margin of level * 30
                // pixels, so a level-2 row is indented 60.
                if (level > 0) {
                    sbr.append("- ");
                }
                sbr.append(name);
                tv.setText(sbr.toString());

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                mlp.setMargins(level * 30, 5, 5, 5);
                listItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The container's tag must hold this row's category id, since it is
                        // compared with each catID below.
                        String catid = v.getTag().toString();

                        if (isLast) {

                            // Only rows the adapter currently exposes get their selected flag set
                            // here, unlike selectCategory, which walks the whole map.
                            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                                CategoryItem row = ((MultiLevelTreeAdapter) listView.getAdapter()).getItem(i);
                                if (row.getCatID().equals(catid)) {
                                    row.setSelected(true);
                                } else {
                                    row.setSelected(false);
                                }
                            }
                            MultiLevelTreeAdapter adapter = (MultiLevelTreeAdapter) listView.getAdapter();
                            adapter.getFilter().filter();


                            if (!TextUtils.isEmpty(previousCatID)) {
                                CategoryItem preItem = list.get(previousCatID);
                                preItem.setSelected(false);

                            }

                            CategoryItem entry = list.get(catid);
                            String itemID = entry.getCatID();
                            previousCatID = itemID;
                            String passCatId = previousCatID;
                            if (previousCatID.contains("-")) {
                                passCatId = previousCatID.replace("-", "");
                            }

                            Intent in = new Intent(AdsApplication.FSELECT);
                            in.putExtra("id", passCatId);
                            in.putExtra("title", category.title);

                            getActivity().sendBroadcast(in);
                        } else {
                            int firstVisible = listView.getFirstVisiblePosition();
                            int currentPosition = 0;
                            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                                // If several rows share the id, the last one found wins.
                                if (((MultiLevelTreeAdapter) listView.getAdapter()).getItem(i).getCatID().equals(catid)) {
                                    currentPosition = i;
                                }
                            }
                            // offset of the clicked row from the top, kept so the row stays in place after refiltering
                            final int dif = currentPosition - firstVisible;

                            // Same expansion pass as selectCategory, but without stripping dashes
                            // from the id.
                            for (String key : list.keySet()) {
                                CategoryItem entry = list.get(key);

                                if (entry.getCatID().equals(catid)) {
                                    if (entry.isExpanded())
                                        entry.setExpanded(false);
                                    else
                                        entry.setExpanded(true);

                                    for (int j = 0; j < entry.getParentList().size(); j++) {
                                        String ckey = entry.getParentList().get(j);
                                        if (list.containsKey(ckey)) {
                                            CategoryItem ancestor = list.get(ckey);
                                            ancestor.setExpanded(true);
                                        }
                                    }
                                } else {
                                    entry.setExpanded(false);
                                }
                            }
                            MultiLevelTreeAdapter adapter = (MultiLevelTreeAdapter) listView.getAdapter();
                            adapter.getFilter().filter();

                            Handler handler = new Handler();
                            // Waits 50 ms before looking the clicked row up again among the
                            // refiltered rows.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                                        if (((MultiLevelTreeAdapter) listView.getAdapter()).getItem(i).getCatID().equals(catid)) {
                                            // Example: firstVisible 4 and the clicked row at 7
                                            // give dif 3; if the row now sits at 5,
                                            // setSelection(2) keeps it third from the top, while a
                                            // result below 0 is clamped to 0.
                                            if (i - dif < 0) {
                                                listView.setSelection(0);
                                                listView.invalidate();
                                            } else {
                                                listView.setSelection(i - dif);
                                                listView.invalidate();
                                            }
                                        }
                                    }
                                }
                            }, 50);
                        }
                    }
                });
                if (isLast) {
                    btn.setVisibility(View.INVISIBLE);
                } else {
                    btn.setVisibility(View.VISIBLE);
                }
                return view;
            }


        });
        if (isLast) {
            node.setChild(false);
        } else {
            node.setChild(true);
        }
        node.setTitle(category.title);
        node.setCatID(category.id);

        node.setParentList(category.parentslist);

        return node;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Only logs an empty message; the result is not otherwise used.
        Logger.e("");
    }

    @Override
    public void getResult(String response, boolean requestLoading, int requestCode) {

        // Only requestCode 1 with a status of exactly "Success" builds the tree; any parse error
        // is printed and leaves list and listView unset.
        if (requestCode == 1) {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("Success")) {

                        JSONArray categories = json.getJSONArray("Categories");
                        showCategoryTree(rootView, categories.toString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Failures are ignored, so no tree is shown and no FSELECT broadcast is sent.
     */
    @Override
    public void getFailed(Object response, boolean requestLoading, int requestCode) {

    }

}

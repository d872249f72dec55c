/*
 * Contract for one category-tree row: title, id, expansion and selection flags, ancestor ids,
 * parent link and its row view.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.view.View;

import java.util.ArrayList;

public interface CategoryItem {
    void setTitle(String title);
    String getTitle();
    void setCatID(String catID);
    String getCatID();
    void setExpanded(boolean isExpanded);
    boolean isExpanded();
    void setSelected(boolean isSelected);
    boolean isSelected();
    /**
     * The fragment expands each id in this list that is also a key of its map.
     */
    void setParentList(ArrayList<String> parentslist);
    ArrayList<String> getParentList();
    CategoryItem getParent();
    View getView();
    void toggle();
    boolean isParent();
    void setChild(boolean isChild);
}

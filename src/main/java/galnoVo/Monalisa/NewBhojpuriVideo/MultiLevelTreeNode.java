/*
 * A node of the category menu tree. It holds a wrapped object, a fixed parent and the adapter that
 * builds its row view, plus a title, a category id, expanded and selected flags, and a list of
 * parent strings, all of which can change. getParent and isExpanded give the tree shape and what
 * is open. getView passes the node back to its own adapter, so a node built with a null adapter
 * can be counted but not drawn.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.view.View;

import java.util.ArrayList;

/**
 * One category in the menu tree: wraps its NameHolder, knows its parent node, and asks its
 * MultiLevelAdapter for the row view.
 */
public class MultiLevelTreeNode implements CategoryItem {

    private final Object wrappedObject;
    /**
     * Null for a top-level node, and fixed at construction.
     */
    private final MultiLevelTreeNode parent;
    private final MultiLevelAdapter adapter;
    private String title;
    private String catID;
    private boolean expanded;
    private boolean selected;
    private boolean parentNode;
    /**
     * Starts as an empty list, so getParentList returns null only if setParentList is given null.
     */
    private ArrayList<String> parentList = new ArrayList<>();

    public MultiLevelTreeNode(Object wrappedObject, MultiLevelTreeNode parent, MultiLevelAdapter adapter) {
        this.wrappedObject = wrappedObject;
        this.parent = parent;
        this.adapter = adapter;
    }

    public Object getWrappedObject() {
        return wrappedObject;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setCatID(String catID) {
        this.catID = catID;
    }

    @Override
    public String getCatID() {
        return catID;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        expanded = isExpanded;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setParentList(ArrayList<String> parentslist) {
        parentList = parentslist;
    }

    @Override
    public ArrayList<String> getParentList() {
        return parentList;
    }

    @Override
    public MultiLevelTreeNode getParent() {
        return parent;
    }

    @Override
    public View getView() {
        // The adapter builds the row from this node's current state.
        return adapter.getView(this);
    }

    @Override
    public void toggle() {
        // Only flips the flag. Nothing is redrawn from here.
        expanded = !expanded;
    }

    @Override
    public boolean isParent() {
        return parentNode;
    }

    @Override
    public void setChild(boolean isChild) {
        parentNode = isChild;
    }
}

/*
 * Contract for building a row view from a tree node.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.view.View;

public interface MultiLevelAdapter {
	View getView(MultiLevelTreeNode item);
}

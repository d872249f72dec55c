/*
 * Holds a category's id, title and list of parent identifiers.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import java.util.ArrayList;

public class CategoryData {
	public String id;
	public String title;
	public ArrayList<String> parentslist = new ArrayList<>();
}

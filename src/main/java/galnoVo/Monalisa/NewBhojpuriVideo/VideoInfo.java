/*
 * Serializable holder for one video's fields; most default to empty strings, while id and imageurl
 * start null.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    public String title = "";
    public String image ="";
    public String path="";
    public String description="";
    public String short_desc="";
    public String isFavourite="";
    public String id;

    public String imageurl;
    public String songId="";

}

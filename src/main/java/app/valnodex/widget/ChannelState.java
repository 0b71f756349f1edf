/*
 * Adds a nullable title and an int position (starting at 0) to Form, next to public static int
 * type codes that none of the shown methods read.
 */
package app.valnodex.widget;

import com.app.model.form.Form;

public class ChannelState extends Form {


    public static  int TYPE_GRID =20;
    public static  int TYPE_BANNER =30;

    public static  int TYPE_HEADER =11;
    public static  int TYPE_FOOTER =21;
    public static  int TYPE_EMPTY =22;



    public static  int TYPE_NORMAL =10;




    private String title;
    private int position=0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}

/*
 * Plain holder for one mood filter row, filled once by the constructor; res and res_show are ints
 * handed to the views that show the row and the title.
 */
package com.lanririo.guimi.vo;

/** A mood filter choice: its name, the gender it asks for, its row icon and the image the title shows. */
public class MoodFilterInfo {
    public String name;
    public String gender;
    public int res;
    public int res_show;

    public MoodFilterInfo(String name, String gender, int res, int res_show) {
        this.name = name;
        this.gender = gender;
        this.res = res;
        this.res_show = res_show;
    }
}

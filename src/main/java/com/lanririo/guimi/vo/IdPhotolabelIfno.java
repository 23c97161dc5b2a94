/*
 * Plain holder filled once through the constructor; the fields stay public and may be changed
 * later.
 */
package com.lanririo.guimi.vo;

/** An id-photo filter label: its row image, name, server label code and the image the title shows. */
public class IdPhotolabelIfno {
    public String imgPath;
    public String name;
    public String lable;
    public String showImgPath;

    public IdPhotolabelIfno(String imgPath, String name, String lable, String showImgPath) {
        this.imgPath = imgPath;
        this.name = name;
        this.lable = lable;
        this.showImgPath = showImgPath;
    }
}

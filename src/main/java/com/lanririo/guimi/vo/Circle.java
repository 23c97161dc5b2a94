/*
 * Carries a theme between screens; Serializable so it fits in an Intent extra.
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;

/** A feed circle (theme), handed to ThemeFeedsActivity. */
public class Circle implements Serializable {
    public String id;
    public String themeTitle;
    /** "1": only users with a bound device may post under it. */
    public String limitLevel;
}

/*
 * A plain holder with no parsing or checks; serverType is 0 and lable is null until they are set.
 */
package com.lanririo.guimi.vo;

/**
 * A label the id-photo wall is filtered by: the label code the server knows (lable) and its kind.
 */
public class PersonalLable {
    public int serverType;
    public String lable;
}

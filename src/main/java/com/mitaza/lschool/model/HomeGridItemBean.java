/*
 * Grid row of list items; the list starts empty rather than null.
 */
package com.mitaza.lschool.model;

import java.util.ArrayList;
import java.util.List;

public class HomeGridItemBean {
    public List<HomeListItemBean> gridItemBeans = new ArrayList<>();
}

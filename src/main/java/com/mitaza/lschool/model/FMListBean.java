/*
 * Reply that carries only a list of FM entries in data.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class FMListBean {
    public List<FMItemBean> data;
}

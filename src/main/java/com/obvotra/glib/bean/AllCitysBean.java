/*
 * No getters are declared, so these fields are readable only by reflection. sub nests the same
 * type for the next level down.
 */
package com.obvotra.glib.bean;

import java.util.List;

/**
 * 省市区数组中的一项（GetJsonDataUtil.parseData 用 Gson 逐项解析）
 */
public class AllCitysBean {
    private String name;
    private String adcode;
    private List<AllCitysBean> sub;
}

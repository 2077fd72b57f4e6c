/*
 * Holds a region tree: data holds a list of top-level regions, and each region holds a name, an
 * adcode and a sub list of the same type. Code walking the tree by recursing through getSub()
 * should expect null or empty lists, since nothing here guarantees one. A null data or region list
 * likewise means no regions.
 */
package com.obvotra.glib.bean;

import java.util.List;

/**
 * 省市区列表：{"data":{"region":[{"name","adcode","sub":[...]}]}}，sub 为同样结构的下一级
 */
public class CityListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RegionBean> region;

        public List<RegionBean> getRegion() {
            return region;
        }

        public static class RegionBean {
            private String name;
            private String adcode;
            /**
             * The same RegionBean type is used at every depth, so one recursive walk covers all
             * levels.
             */
            private List<RegionBean> sub;

            public String getName() {
                return name;
            }

            public String getAdcode() {
                return adcode;
            }

            public List<RegionBean> getSub() {
                return sub;
            }
        }
    }
}

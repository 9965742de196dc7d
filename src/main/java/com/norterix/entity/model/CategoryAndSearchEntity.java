/*
 * Result page of a category or search query: the commodities, the sort used and the page count.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class CategoryAndSearchEntity {

     private ArrayList<Commodity> Commoditys;
     private String Sort;
     /**
      * Page count and sort are strings, so numeric checks need parsing first, for example "3" to
      * 3.
      */
     private String PageCount;

     public String getSort() {
          return Sort;
     }

     public void setSort(String mSort) {
          this.Sort = mSort;
     }

     public String getPageCount() {
          return PageCount;
     }

     public void setPageCount(String mPageCount) {
          this.PageCount = mPageCount;
     }

     public ArrayList<Commodity> getCommoditys() {
          return Commoditys;
     }

     public void setCommoditys(ArrayList<Commodity> mCommoditys) {
          this.Commoditys = mCommoditys;
     }

}

/*
 * Reply model for hot searches, wrapping a list of entries that each hold a hotname and an
 * imgaddress string. It can be filled through the setter or through the list constructor.
 */
package com.dramedor.wantake.entity;

import java.util.ArrayList;

/**
 * 热门搜索
 */

public class HotSearchEntity extends BaseEntity{

    /**
     * hotname : #5.9发
     * imgaddress :
     */

    private ArrayList<DataEntity> data;

    public HotSearchEntity(){

    }

    public HotSearchEntity(ArrayList<DataEntity> data){
        this.data=data;
    }

    public void setData(ArrayList<DataEntity> data){
        this.data=data;
    }

    public ArrayList<DataEntity> getData(){
        return data;
    }

    /**
     * Non-static inner class, so each entry holds a reference to an enclosing HotSearchEntity
     * instance.
     */
    public class DataEntity{

        private String hotname;
        private String imgaddress;

        public void setHotname(String hotname){
            this.hotname=hotname;
        }

        public void setImgaddress(String imgaddress){
            this.imgaddress=imgaddress;
        }

        public String getHotname(){
            return hotname;
        }

        public String getImgaddress(){
            return imgaddress;
        }
    }
}

/*
 * Reply model for a two-level interest tree. Each top-level entry has an hid, a hobbyname and a
 * list of children with the same two fields plus a local selection flag. All three levels
 * implement Serializable. That matters because the nested classes are non-static: serializing a
 * child also writes its enclosing entry and root object.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.List;

public class InterestEntity extends BaseEntity implements Serializable{

    /**
     * hid : 55
     * hobbyname : 设计
     * childs : [{"hid":"63","hobbyname":"设计"},{"hid":"64","hobbyname":"创意"}]
     */


    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public class DataEntity implements Serializable{
        private String hid;
        private String hobbyname;
        /**
         * May be null or empty when a top-level entry has no children; callers should check before
         * iterating.
         */
        private List<ChildsEntity> childs;

        public void setHid(String hid) {
            this.hid = hid;
        }

        public void setHobbyname(String hobbyname) {
            this.hobbyname = hobbyname;
        }

        public void setChilds(List<ChildsEntity> childs) {
            this.childs = childs;
        }

        public String getHid() {
            return hid;
        }

        public String getHobbyname() {
            return hobbyname;
        }

        public List<ChildsEntity> getChilds() {
            return childs;
        }

        public class ChildsEntity implements Serializable{
            /**
             * hid : 63
             * hobbyname : 设计
             */

            private String hid;
            private String hobbyname;
            /**
             * Not among the reply's sample fields; it starts false on every child and holds the
             * selection state set through setIschecked.
             */
            private boolean ischecked=false;

            public boolean ischecked(){
                return ischecked;
            }

            public void setIschecked(boolean ischecked){
                this.ischecked=ischecked;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public void setHobbyname(String hobbyname) {
                this.hobbyname = hobbyname;
            }

            public String getHid() {
                return hid;
            }

            public String getHobbyname() {
                return hobbyname;
            }
        }
    }
}

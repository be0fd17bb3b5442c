/*
 * Response wrapper that adds one PersonDataEntity to what BaseEntity carries. The PersonDataEntity
 * holds uid, username, facepath and accid as strings, each read and written only through plain
 * getters and setters.
 */
package com.dramedor.wantake.entity;

public class PersonInformation extends BaseEntity {

    private PersonDataEntity data;

    public void setData(PersonDataEntity data) {
        this.data = data;
    }

    public PersonDataEntity getData() {
        return data;
    }

    /**
     * Static nested, so it can be built without a PersonInformation instance; all four fields stay
     * null until their setters are called.
     */
    public static class PersonDataEntity {

        private String uid;
        private String username;
        private String facepath;
        private String accid ;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFacepath() {
            return facepath;
        }

        public void setFacepath(String facepath) {
            this.facepath = facepath;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }
    }
}

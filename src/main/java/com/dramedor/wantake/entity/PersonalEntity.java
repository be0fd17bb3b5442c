/*
 * Response wrapper holding one DataEntity of profile values: a name, a face path, two counts and
 * several status flags. Every value, the counts included, is kept as a String, so attentionnum or
 * friendsnum must be parsed before any arithmetic. The field names line up with the keys listed in
 * the nested comment.
 */
package com.dramedor.wantake.entity;

public class PersonalEntity extends BaseEntity {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested type whose unset fields stay null; as the sample comment shows, a count such
     * as attentionnum 20 is held as the string "20".
     */
    public static class DataEntity {
        /**
         * username
         * facepath : /cc/ff.jpg
         * attentionnum : 20
         * friendsnum : 6
         * mesreadflag : 0
         * noreadtype : 0
         * isattention : 0
         * failreason
         * checkstatus
         */

        private String username;
        private String facepath;
        private String attentionnum;
        private String friendsnum;
        /**
         * The flag fields hold codes like "0" as text, so compare them with equals rather than ==,
         * which checks identity for strings.
         */
        private String mesreadflag;
        private String noreadtype;
        private String isattention;
        private String checkstatus;
        private String failreason;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setFacepath(String facepath) {
            this.facepath = facepath;
        }

        public void setAttentionnum(String attentionnum) {
            this.attentionnum = attentionnum;
        }

        public void setFriendsnum(String friendsnum) {
            this.friendsnum = friendsnum;
        }

        public void setMesreadflag(String mesreadflag) {
            this.mesreadflag = mesreadflag;
        }

        public void setNoreadtype(String noreadtype) {
            this.noreadtype = noreadtype;
        }

        public void setIsattention(String isattention) {
            this.isattention = isattention;
        }

        public void setCheckstatus(String checkstatus) {
            this.checkstatus = checkstatus;
        }

        public String getUsername() {
            return username;
        }

        public String getFacepath() {
            return facepath;
        }

        public String getAttentionnum() {
            return attentionnum;
        }

        public String getFriendsnum() {
            return friendsnum;
        }

        public String getMesreadflag() {
            return mesreadflag;
        }

        public String getNoreadtype() {
            return noreadtype;
        }

        public String getIsattention() {
            return isattention;
        }

        public String getCheckstatus() {
            return checkstatus;
        }

        /**
         * failreason is the only field whose getter comes after the getters of the others; like
         * them, it returns null if it was never set.
         */
        public String getFailreason() {
            return failreason;
        }

        public void setFailreason(String failreason) {
            this.failreason = failreason;
        }
    }
}

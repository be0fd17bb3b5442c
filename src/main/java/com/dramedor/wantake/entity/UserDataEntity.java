/*
 * Response carrying the user after login, register or bind. The outer class only wraps data. Each
 * DataEntity holds uid, accid, token, tel, username and facepath as strings, and every field stays
 * null until set.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 登录, 注册, 绑定后返回的用户信息, data 中只有一个用户.
 */
public class UserDataEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Serializable, unlike the outer class, so one user row can be written with Java serialization
     * without its wrapper. Every field it holds is a String, and String is serializable as well.
     */
    public static class DataEntity implements Serializable {
        private String uid;
        private String accid;
        private String token;
        private String tel;
        private String username;
        private String facepath;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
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
    }
}

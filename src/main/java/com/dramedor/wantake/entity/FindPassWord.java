package com.dramedor.wantake.entity;

/**
 * 修改密码的结果.
 */
public class FindPassWord extends BaseEntity {

}

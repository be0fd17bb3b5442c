package com.dramedor.wantake.entity;

/**
 * 首页大菜单 (测试页): the same answer as {@link ModuleEntity}.
 */
public class TextEntity extends ModuleEntity {
}

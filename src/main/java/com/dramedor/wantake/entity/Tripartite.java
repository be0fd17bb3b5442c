/*
 * Holds the third-party fields in its own HashMap copy, so later changes to the caller's map do
 * not reach it.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 第三方授权返回的信息, 放在 Intent 中传给绑定页面.
 */
public class Tripartite implements Serializable {

    private HashMap<String, String> data;

    public Tripartite(Map<String, String> data) {
        this.data = data == null ? null : new HashMap<>(data);
    }
}

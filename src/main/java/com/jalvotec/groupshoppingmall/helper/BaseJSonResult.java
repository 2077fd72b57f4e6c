/*
 * Holds one parsed server reply: a result code, a message, a payload object, an optional type and
 * a timestamp. The parsers in ECJSon2BeanUtils fill it through setters, and the getters' names
 * differ from the fields they read.
 */
package com.jalvotec.groupshoppingmall.helper;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseJSonResult<T> implements Serializable {

    private String code;
    private String mess;
    private Object item;
    private String type;
    private Long time;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getResult() {
        return this.code;
    }

    public void setResult(String result) {
        this.code = result;
    }

    public Object getData() {
        if (item instanceof ArrayList) {
            return  item;
        }else {
            return item;
        }

    }

    public void setData(Object data) {
        this.item = data;
    }

    public String getInfo() {
        return this.mess;
    }

    public void setInfo(String info) {
        // A null info is stored as an empty string, so getInfo returns null only if setInfo was
        // never called.
        this.mess = info == null ? "" : info;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }
}

/*
 * Maps view-type numbers, keyed by their decimal strings, to layout resource ids; unregistered
 * types return null.
 */
package com.melrevia.common.view.base;

import java.util.HashMap;

public class LayoutTypeMap {

    private HashMap<String ,Integer> layoutMap = new HashMap<String ,Integer>();

    public void putLayoutId(String types, Integer layoutId){
        layoutMap.put(types,layoutId);
    }

    public Integer getLayoutId(Integer layoutType){
        return layoutMap.get(""+layoutType);
    }

}

/*
 * Leaves parse to subclasses and gives the outcome callbacks empty defaults, so a subclass
 * overrides only what it needs. getType walks up the class chain to the first generic superclass
 * and returns its first type argument.
 */
package com.tortemex.http.parser;

import com.tortemex.http.callback.HttpCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** A parser callback for one data type; the type comes from the subclass's type argument. */
public abstract class BaseParser<T> implements HttpCallback<T> {

    /** The T of the subclass, or Object when it gives none. */
    public Type getType() {
        // Example: for P extends BaseParser<List<X>>, the first step finds BaseParser<List<X>> and
        // returns List<X>. A raw subclass climbs to Object without finding one and gets Object.
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != null) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFailure(int code, String msg) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete() {
    }
}

/*
 * Describes the generic type List<T> at run time for a given element class, so that code taking a
 * java.lang.reflect.Type can be asked for a list of that element type.
 */
package me.seeme.app.android.custom;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ListType<T> implements ParameterizedType {

    private Class<?> elementClass;

    public ListType(Class<T> elementClass) {
        this.elementClass = elementClass;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[] { elementClass };
    }


    @Override
    public Type getOwnerType() {
        // No owner type, because List is a top-level interface.
        return null;
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

}

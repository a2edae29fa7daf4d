/*
 * Describes the parameterized type BaseResult<T> at runtime, with the constructor's type as its
 * one type argument and no owner type, so code can name a generic result type that erasure would
 * otherwise hide.
 */
package com.torlarex.dudu.music.repertory.server.response;

import android.support.annotation.NonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 支持泛型
 */
public class GsonBaseResultType implements ParameterizedType {
    Type clazz;

    public GsonBaseResultType(Type clazz) {
        this.clazz = clazz;
    }

    @NonNull
    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{clazz};
    }

    @NonNull
    @Override
    public Type getRawType() {
        return BaseResult.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}

/*
 * Turns an OkHttp response body into a T. The target type is, in order, the Type given to the
 * constructor, the Class given to the constructor, or the type argument of an anonymous subclass.
 * Once the type is resolved it is stored in type, so later calls skip the lookup. The kind of that
 * type picks the parse path: ParameterizedType, plain Class, or any other Type. Every JSON path
 * streams the body through a JsonReader into Convert.fromJson.
 */
package com.mg.pandaloan.net.callback;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.mg.pandaloan.server.BaseResponse;
import com.mg.pandaloan.util.Convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

// 将响应体按目标类型解析为 Json 对象
public class JsonConvert<T> implements Converter<T> {

    /**
     * Set by the Type constructor, or on the first convertResponse call when neither field was
     * given.
     */
    private Type type;
    private Class<T> clazz;

    /**
     * Only works through an anonymous subclass such as new JsonConvert<Foo>(){}, because otherwise
     * the generic superclass is not a ParameterizedType and the cast in convertResponse throws
     * ClassCastException.
     */
    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            // clazz is used only when no Type was given, and its result is never stored in type.
            if (clazz == null)
                type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            else
                return parseClass(response, clazz);
        }
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class) type);
        } else {
            // Reached for Types that are neither classes nor parameterized, such as generic array
            // types, which go straight to Gson.
            return parseType(response, type);
        }
    }


    @SuppressWarnings("unchecked")
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        // The reader is only consumed by the last branch, because the String, JSONObject and
        // JSONArray branches read the whole body with body.string() instead.
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t;
        if (rawType == String.class) {
            t = (T) body.string();
        } else if (rawType == JSONObject.class) {
            t = (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            t = (T) new JSONArray(body.string());
        } else {
            t = Convert.fromJson(jsonReader, rawType);
            response.close();
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    private T parseType(Response response, Type type) throws Exception {
        if (type == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    @SuppressWarnings("unchecked")
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();                       // 泛型的实际类型
        // Only the first type argument is looked at, so for BaseResponse<Foo> this is Foo.
        Type typeArgument = type.getActualTypeArguments()[0];   // 泛型的参数
        if (rawType != BaseResponse.class) {
            T t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        } else {
            // BaseResponse<Void> is parsed as the raw BaseResponse, so no type argument is handed
            // to Gson.
            if (typeArgument == Void.class) {
                BaseResponse baseResponse = Convert.fromJson(jsonReader, BaseResponse.class);
                response.close();
                return (T) baseResponse;
            } else {
                // Passing the full parameterized type lets Gson fill the generic part of
                // BaseResponse with the declared argument.
                BaseResponse jsonResponse = Convert.fromJson(jsonReader, type);
                response.close();
                return (T) jsonResponse;
            }
        }
    }
}

/*
 * Parses JSON for the app through one shared Gson that carries a factory for every BaseResult
 * type. For those types the factory reads the whole reply into a JSON tree first, renames an
 * array-valued "data" to "data1", and then lets Gson's ordinary field binding build the object
 * from the edited tree. Writing goes straight to that field binding, unchanged.
 */
package com.rennetia.widget;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.rennetia.common.result.BaseResult;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * JSON reading for the app. Numbers inside a raw Map come as Double.
 */
public class GsonUtils {
    /**
     * Built once and shared; a Gson instance is thread-safe, so any thread may call fromJson.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new ResultFactory()).create();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The server's "data" is an object or an array: an array goes to the reply's item list
     * (BaseResult.data1), an object stays in its Map.
     */
    private static class ResultFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // A null return tells Gson that this factory declines the type, so types outside
            // BaseResult keep their usual adapters.
            if (!BaseResult.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // getDelegateAdapter skips this factory and yields the reflective field adapter.
            // Calling gson.getAdapter(type) here would return this same adapter and recurse.
            final TypeAdapter<T> fields = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    fields.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // The whole reply is read into a tree first, because a field can only be
                    // renamed before binding. Example: {"code":0,"data":[1,2]} becomes
                    // {"code":0,"data1":[1,2]}, while {"data":{"a":1}} and a missing "data" pass
                    // through untouched.
                    JsonElement element = tree.read(in);
                    if (element != null && element.isJsonObject()) {
                        JsonObject object = element.getAsJsonObject();
                        JsonElement data = object.get("data");
                        if (data != null && data.isJsonArray()) {
                            object.remove("data");
                            object.add("data1", data);
                        }
                    }
                    return fields.fromJsonTree(element);
                }
            };
        }
    }
}

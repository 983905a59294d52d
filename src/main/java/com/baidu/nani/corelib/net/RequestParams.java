/*
 * Holds a request's URL, parameter map and Gson target type, assembled through a fluent builder.
 * build() hands the builder's own map to the new object rather than copying it.
 */
package com.baidu.nani.corelib.net;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {
    /**
     * The TreeMap created here is replaced in the constructor. The map actually used is the
     * builder's TreeMap, which keeps keys sorted and holds one value per key.
     */
    public Map<String, String> params = new TreeMap<>();
    public String url;
    public Type type;

    public RequestParams(RequestParamsBuilder requestParamsBuilder) {
        this.params = requestParamsBuilder.params;
        this.url = requestParamsBuilder.url;
        this.type = requestParamsBuilder.type;
    }

    public static class RequestParamsBuilder {
        private String url;
        private Type type;
        private Map<String, String> params = new TreeMap<>();

        public RequestParamsBuilder putAllParams(Map<String, String> map) {
            this.params.putAll(map);
            return this;
        }

        /**
         * A repeated key overwrites the earlier value; the int and long variants store the
         * String.valueOf text.
         */
        public RequestParamsBuilder addParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public RequestParamsBuilder addIntParam(String key, int value) {
            this.params.put(key, String.valueOf(value));
            return this;
        }

        public RequestParamsBuilder addLongParam(String key, long value) {
            this.params.put(key, String.valueOf(value));
            return this;
        }

        public RequestParamsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestParamsBuilder setType(Type type) {
            this.type = type;
            return this;
        }

        public RequestParams build() {
            return new RequestParams(this);
        }
    }
}

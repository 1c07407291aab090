/*
 * Retrofit converter factory that wraps outgoing bodies in CommonReq and unwraps incoming
 * CommonResp envelopes, so service interfaces declare only the inner types. Request conversion
 * builds a fresh head from CommonPara and UserCache on each call and writes the whole envelope as
 * UTF-8 JSON. Response conversion parses the JSON as CommonResp of the declared type and returns
 * only its body, so the head's ret and errorMsg are dropped. Both converters pass any failure
 * through rethrow, so checked exceptions leave convert unchanged.
 */
package com.tencent.southpole.negative.common.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.tencent.southpole.negative.common.CommonPara;
import com.tencent.southpole.negative.common.UserCache;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class SDKDataConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static SDKDataConverterFactory create(Gson gson) {
        return new SDKDataConverterFactory(gson);
    }

    private SDKDataConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MyRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Parameterizing CommonResp with the declared type lets Gson read the body field as that
        // type. For example, Call<GetAdDataResp> gets an adapter for CommonResp<GetAdDataResp>.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.getParameterized(CommonResp.class, type));
        return new MyResponseBodyConverter<>(gson, adapter);
    }

    // Rethrows any throwable unchecked, so checked IO errors pass through convert unchanged
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast is unchecked and erased, so the original throwable is thrown as is. The return
        // type only lets callers write throw rethrow(...).
        throw (E) thrown;
    }

    public static class MyRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private static final Charset UTF_8 = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        public MyRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) {
            try {
                // A new head per request, so device identifiers, user id and ticket are read at
                // send time.
                CommonReq.CommonReqHead head = new CommonReq.CommonReqHead();
                head.deviceKey = CommonPara.getQKey();
                head.imei = CommonPara.getImei(null);
                head.imsi = CommonPara.getImsi();
                head.androidId = CommonPara.getAndroidId(null);
                head.appName = CommonPara.getAppPkgName();
                head.userId = UserCache.getUserId();
                head.ticketId = UserCache.getTicket();

                CommonReq<T> reqData = new CommonReq<>(head, value);

                Buffer buffer = new Buffer();
                // Writing through the Buffer's output stream encodes the JSON as UTF-8 bytes held
                // in memory.
                Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
                JsonWriter jsonWriter = gson.newJsonWriter(writer);
                // With the raw CommonReq type, Gson writes the body field using the value's
                // runtime class, so any request type serializes with its own fields.
                gson.getAdapter(TypeToken.get(CommonReq.class)).write(jsonWriter, reqData);
                // Closing flushes the OutputStreamWriter's buffered characters into the Buffer.
                // Reading the bytes before this could lose the tail of the JSON.
                jsonWriter.close();
                return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
    }

    public static class MyResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<?> adapter;

        public MyResponseBodyConverter(Gson gson, TypeAdapter<?> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) {
            try {
                // charStream decodes using the response's Content-Type charset, or UTF-8 when none
                // is given.
                JsonReader jsonReader = gson.newJsonReader(value.charStream());
                try {
                    Object data = adapter.read(jsonReader);
                    // If the JSON lacks a "body" key this returns null, and Retrofit's
                    // response.body() is then null. TRecommendSDK treats that as a failed request.
                    return ((CommonResp<T>) data).body;
                } finally {
                    // Closed in finally so the response is released even when parsing throws.
                    value.close();
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
    }


}

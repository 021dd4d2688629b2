/*
 * Wraps Retrofit's RxJava call adapter factory and passes every lookup straight to it. Retrofit
 * interface methods therefore get the same adapters that RxJavaCallAdapterFactory.create() would
 * give them.
 */
package dramedex.diaryjournaltodo.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Hands every call type on to adapter-rxjava's RxJavaCallAdapterFactory.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final RxJavaCallAdapterFactory original = RxJavaCallAdapterFactory.create();

    /**
     * Private, so instances come only from create().
     */
    private RxErrorHandlingCallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return original.get(returnType, annotations, retrofit);
    }
}

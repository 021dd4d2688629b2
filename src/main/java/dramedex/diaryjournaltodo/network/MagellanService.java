/*
 * Builds one Retrofit client lazily on the first getInstance call and hands out its APIService
 * implementation; every later call returns that same instance and service.
 */
package dramedex.diaryjournaltodo.network;

import retrofit2.Retrofit;

public class MagellanService {
    private static MagellanService instance = null;

    private APIService mApiService;

    private MagellanService() {

        // The base URL can be overridden through the magellan.base.url system property; otherwise
        // the built-in default is used.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(System.getProperty("magellan.base.url", "https://journal-host.example/ "))
                .addConverterFactory(new ToStringConverterFactory())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();
        mApiService = restAdapter.create(APIService.class);
    }

    public static MagellanService getInstance() {
        if (instance == null) {
            instance = new MagellanService();
        }
        return instance;
    }

    public APIService getAPIService() {
        return mApiService;
    }

}

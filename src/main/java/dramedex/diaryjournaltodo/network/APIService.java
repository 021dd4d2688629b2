/*
 * Declares the four form-encoded POST calls of the user-account API as Retrofit methods. Each
 * @Field becomes one form parameter. Each call's response body comes back as an rx Observable of
 * String, shaped by the converter and call-adapter factories registered on the Retrofit instance
 * in MagellanService.
 */
package dramedex.diaryjournaltodo.network;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface APIService {



    @FormUrlEncoded
    @POST(APIConstants.API_ADD_USER)
    Observable<String> registerAPI(@Field("name")  String name,
                                              @Field("email")String email,
                                              @Field("password")String password,
                                              @Field("location")String location);



    @FormUrlEncoded
    @POST(APIConstants.API_FORGOT_PASSWORD)
    Observable<String> forgotPasswordAPI(@Field("email")String email);
   @FormUrlEncoded
    @POST(APIConstants.API_UPDATE_USER)
    Observable<String> updateAPI(@Field("email")String email,@Field("password")String password);

    @FormUrlEncoded
    @POST(APIConstants.API_CHECK_USER)
    Observable<String> searchRecordApi(@Field("email") String email);


}

/*
 * Relative endpoint paths for the user-account calls, used in the APIService POST annotations and
 * resolved against the Retrofit base URL.
 */
package dramedex.diaryjournaltodo.network;

public class APIConstants {
    public static final String API_ADD_USER = "dairy/adduser.php";
    public static final String API_CHECK_USER = "dairy/checkuser.php";
    public static final String API_FORGOT_PASSWORD = "dairy/forgot.php";
    public static final String API_UPDATE_USER = "dairy/userupdate.php";
}

/*
 * Declares a Retrofit GET call that fetches app resources as a JSON object. It takes a
 * Cache-Control header and caller-supplied query parameters.
 */
package unnamed

import com.google.gson.JsonObject
import java.util.HashMap
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap

interface ResourceApi {
    @GET("/rest/n/kmovie/app/resource/get")
    fun fetchResource(
        @Header("Cache-Control") cacheControl: String,
        @QueryMap params: HashMap<String, String>
    ): Observable<JsonObject>
}

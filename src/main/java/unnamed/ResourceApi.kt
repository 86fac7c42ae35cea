package unnamed

import com.google.gson.JsonObject
import java.util.HashMap

interface ResourceApi {
    /**
     * The caller supplies the Cache-Control value on every request.
     */
    @emj(a = "/rest/n/kmovie/app/resource/get")
    fun fetchResource(
        @emm(a = "Cache-Control") cacheControl: String,
        @emy params: HashMap<String, String>
    ): dsm<JsonObject>
}

/*
 * Parses a JSON file into the type held by a Gson TypeToken, for use as a loader's result parser.
 */
package unnamed;

import okio.Okio;
import okio.Source;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.Charset;

public class GsonParser implements ResultParser {

    private TypeToken<?> type;

    public GsonParser(TypeToken<?> type) {
        this.type = type;
    }

    public <T> GsonParser() {
        this.type = new TypeToken<T>() {
        };
    }

    @Override
    public <T> T parse(String path) throws Exception {
        // Reads the whole file as one string in the platform default charset. The finally closes
        // the file even if reading fails.
        File file = new File(path);
        Source source = Okio.source(file);
        String content;
        try {
            content = Okio.buffer(source).readString(Charset.defaultCharset());
        } finally {
            source.close();
        }
        // Empty content yields null through JsonUtils rather than a parse error.
        return JsonUtils.fromJson(content, type);
    }
}

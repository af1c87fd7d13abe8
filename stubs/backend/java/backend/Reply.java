// Stand-in for the app's backend: one HTTP answer (status, content type, body).
package backend;

import java.nio.charset.StandardCharsets;

public final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(String rawJson) {
        return new Reply(200, "application/json; charset=utf-8", rawJson.getBytes(StandardCharsets.UTF_8));
    }
}

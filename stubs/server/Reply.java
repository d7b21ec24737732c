/*
 * Part of the backend stand-in (see BackendServer): the answer envelope the app's callers parse,
 * errcode and errmsg on the top level beside the answer's own fields.
 */
package server;

import com.google.gson.JsonObject;

public final class Reply {

    private Reply() {
    }

    public static JsonObject ok() {
        return error(0, "ok");
    }

    public static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }

    public static Raw raw(String contentType, byte[] bytes) {
        return new Raw(contentType, bytes);
    }

    /** Bytes sent as they are, e.g. an image. */
    public static final class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}

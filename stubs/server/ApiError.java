/*
 * Part of the backend stand-in (see BackendServer): thrown by a handler, answers
 * {"errcode": code, "errmsg": message}.
 */
package server;

public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}

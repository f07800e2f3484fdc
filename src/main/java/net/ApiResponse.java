package net;

/**
 * A call's answer as the network code read it: its result.
 */
public class ApiResponse {
    private final Object result;

    public ApiResponse(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}

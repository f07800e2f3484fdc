package result;

/**
 * A call's answer as the network code read it: its data.
 */
public class ApiResult {
    private final Object data;

    public ApiResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

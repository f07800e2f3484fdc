package response;

/** The content server's answer to an uploaded hair-dye SKU set: its status and message. */
public class HairDyeSet {
    public String status = "";
    public String message = "";

    public String getMessage() {
        return message;
    }
}

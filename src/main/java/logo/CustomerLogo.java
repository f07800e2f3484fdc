package logo;

import androidx.annotation.NonNull;

/** A customer's (brand's) logo: the customer id and where the picture is served. */
public final class CustomerLogo {
    private final String id;
    private final String url;

    public CustomerLogo(@NonNull String id, @NonNull String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

package logo;

import androidx.annotation.NonNull;

/** A product series' logo: the series id and where the picture is served. */
public final class SkuSeriesLogo {
    private final String id;
    private final String url;

    public SkuSeriesLogo(@NonNull String id, @NonNull String url) {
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

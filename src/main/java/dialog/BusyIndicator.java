package dialog;

/** An open busy indicator, which its holder closes when the work ends (app.core.CloseableHolder is one). */
public interface BusyIndicator {
    void close();
}

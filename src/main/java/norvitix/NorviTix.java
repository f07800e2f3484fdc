package norvitix;

/**
 * A panel that shows the editing project, shown again after the project was loaded again.
 */
public interface NorviTix {
    void refresh();
}

package adcore;

/**
 * Base of the ad helpers: shared by the classes that decide where and how ads are served.
 */
public class BaseAdHelper {
}

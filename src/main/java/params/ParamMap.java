package params;

/** Named text values, as the effect templates store them (key to value). */
public class ParamMap extends config.PropertyMap {
}

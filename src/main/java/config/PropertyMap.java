package config;

import java.util.HashMap;

/** Named text values, as the effect templates store them (key to value). */
public class PropertyMap extends HashMap<String, String> {
}

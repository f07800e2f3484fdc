package looks;

/**
 * A look shown as a tile of a look list.
 */
public interface LookItem {
}

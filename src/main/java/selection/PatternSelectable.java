package selection;

/**
 * Marks a panel whose pattern rows show the chosen state of a tapped pattern (the pattern strip
 * updates the tapped row's holder).
 */
public interface PatternSelectable {
}

package effects;

/**
 * One effect of an applied look, as the editor carries the look's effects from one state of an
 * image to the next.
 */
public interface LookEffect {
}

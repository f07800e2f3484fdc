package ads;

/** The panel given when no ad may show: it holds no ad. */
public class NoOpLookEffectPanel implements LookEffectPanel {
}

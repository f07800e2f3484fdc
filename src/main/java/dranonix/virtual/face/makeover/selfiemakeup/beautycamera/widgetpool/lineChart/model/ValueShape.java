package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model;

/** The shape that a chart draws for a point. */
public enum ValueShape {
    CIRCLE,
    SQUARE
}

package indicator

/**
 * What the launcher's page indicator shows: its visibility (View.VISIBLE, INVISIBLE or GONE).
 */
class IndicatorState(val visibility: Int)

package widget;

/** What shows the bubble tips of a page's top bar; the layer page is handed one when it is made. */
public interface BubbleTipHandler {
}

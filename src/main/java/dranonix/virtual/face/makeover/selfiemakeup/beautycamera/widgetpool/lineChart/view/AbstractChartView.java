package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.SelectedValue;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.Viewport;

/**
 * A chart view: the value space that shows (its viewport, within the largest one allowed), the
 * padding around the chart, the selected value, and the renderers that draw the chart and its
 * axes. Data changes animate in.
 */
public abstract class AbstractChartView extends View {

    /** Draws a chart's data into the view's chart area. */
    public interface ChartRenderer {
        void draw(Canvas canvas);
    }

    /** Draws the chart's axes: their labels, the selected x label stronger than the others. */
    public class AxesRenderer {
        private int selectedIndex = -1;

        /** The x label to show stronger (-1 for none). */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            invalidate();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final AxesRenderer axesRenderer = new AxesRenderer();
    protected ChartRenderer chartRenderer;
    protected Viewport maximumViewport = new Viewport(0, 100, 1, 0);
    protected Viewport currentViewport = new Viewport(0, 100, 1, 0);
    protected SelectedValue selectedValue = new SelectedValue(-1, -1, SelectedValue.SelectedValueType.NONE);
    protected boolean valueSelectionEnabled;
    protected boolean zoomEnabled = true;
    protected boolean scrollEnabled = true;
    protected boolean viewportCalculationEnabled = true;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    /** How far the data's animation has come, 0 to 1. */
    protected float animationScale = 1f;

    public AbstractChartView(Context context) {
        this(context, null);
    }

    public AbstractChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ChartRenderer getChartRenderer() {
        return chartRenderer;
    }

    public void setChartRenderer(ChartRenderer renderer) {
        chartRenderer = renderer;
        invalidate();
    }

    public AxesRenderer getAxesRenderer() {
        return axesRenderer;
    }

    /** The chart's padding, in dp. */
    public void setChartPadding(int left, int top, int right, int bottom) {
        paddingLeft = (int) dp(left);
        paddingTop = (int) dp(top);
        paddingRight = (int) dp(right);
        paddingBottom = (int) dp(bottom);
        invalidate();
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport = new Viewport(viewport);
    }

    /** Shows the part of the value space, kept within the largest viewport. */
    public void setCurrentViewport(Viewport viewport) {
        currentViewport = new Viewport(Math.max(viewport.left, maximumViewport.left), Math.min(viewport.top, maximumViewport.top),
                Math.min(viewport.right, maximumViewport.right), Math.max(viewport.bottom, maximumViewport.bottom));
        invalidate();
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    /** Whether the viewport follows the data (off: only setCurrentViewport moves it). */
    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    public void setValueSelectionEnabled(boolean enabled) {
        valueSelectionEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** Selects the value and tells the listener. */
    public void selectValue(SelectedValue value) {
        selectedValue = value;
        onValueSelected(value);
        invalidate();
    }

    /** Shows the value selected, without telling the listener. */
    public void setSelectValue(SelectedValue value) {
        selectedValue = value;
        invalidate();
    }

    public SelectedValue getSelectedValue() {
        return selectedValue;
    }

    protected abstract void onValueSelected(SelectedValue value);

    /** Lets the data grow in from the bottom. */
    public void startDataAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(animation -> {
            animationScale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The x position of a value in the chart area. */
    protected float toX(float value) {
        float width = getWidth() - paddingLeft - paddingRight;
        float span = currentViewport.width() == 0 ? 1 : currentViewport.width();
        return paddingLeft + (value - currentViewport.left) / span * width;
    }

    /** The y position of a value in the chart area. */
    protected float toY(float value) {
        float height = getHeight() - paddingTop - paddingBottom;
        float span = currentViewport.height() == 0 ? 1 : currentViewport.height();
        return paddingTop + height - (value - currentViewport.bottom) / span * height * animationScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartRenderer != null) {
            chartRenderer.draw(canvas);
        }
    }
}

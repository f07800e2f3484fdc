/*
 * Draws a line chart from its data through the renderer set in the constructor: the axes first,
 * then for each line an optional filled area down to the viewport's bottom, the stroke, and the
 * points with optional value labels. Every position comes from the base class's toX and toY, so
 * padding, the current viewport and the growing animation all apply. Lifting a finger picks the
 * point whose x is nearest, within 24dp, and passes it to selectValue, which calls onValueSelected
 * to tell the listener the point or a deselection. The data is never null: null input becomes
 * empty data.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.SelectedValue;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.ValueShape;

/**
 * A line chart: the lines of its data, each a stroke through its points (the area under it filled
 * where the line says so), the labels of the x axis below and of the y axis at the left. A touch
 * selects the nearest point when selection is on and tells the listener.
 */
public class LineChartView extends AbstractChartView {

    /**
     * Starting with empty data lets drawing and touch handling use getLines() before any data is
     * set.
     */
    private uc.LineChartData data = new uc.LineChartData(java.util.Collections.emptyList());
    private tc.LineChartOnValueSelectListener listener;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base class's onDraw calls this renderer, so replacing it with setChartRenderer drops
        // this chart's drawing, axes included.
        chartRenderer = this::drawLines;
    }

    public void setLineChartData(uc.LineChartData data) {
        // The selection is kept as it is; if the new data lacks that point, pointOf finds nothing
        // and it is drawn as unselected.
        this.data = data != null ? data : new uc.LineChartData(java.util.Collections.emptyList());
        invalidate();
    }

    public uc.LineChartData getLineChartData() {
        return data;
    }

    public void setOnValueTouchListener(tc.LineChartOnValueSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onValueSelected(SelectedValue value) {
        if (listener == null) {
            return;
        }
        // A selection that names no existing point (type NONE, or an index past the data) reaches
        // the listener as a deselection.
        uc.PointValue point = pointOf(value);
        if (point != null) {
            listener.onValueSelected(value.getFirstIndex(), value.getSecondIndex(), point);
        } else {
            listener.onValueDeselected();
        }
    }

    private uc.PointValue pointOf(SelectedValue value) {
        // The size checks cover a selection made on older data that had fewer lines or points.
        if (value == null || !value.isSet() || value.getFirstIndex() >= data.getLines().size()) {
            return null;
        }
        List<uc.PointValue> points = data.getLines().get(value.getFirstIndex()).getValues();
        return value.getSecondIndex() < points.size() ? points.get(value.getSecondIndex()) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without selection or a listener, touches get View's default handling; otherwise every
        // event is consumed, so the ACTION_UP that follows a down still arrives.
        if (!valueSelectionEnabled && listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int bestLine = -1;
            int bestPoint = -1;
            // This start value is the catch radius; only x is compared, and a later tie is not
            // strictly smaller, so the first line keeps it. Example at density 3: 24dp is 72px;
            // points at 100px and 160px and a lift at 140px give distances 40 and 20, so the
            // second point is selected.
            float bestDistance = dp(24);
            for (int i = 0; i < data.getLines().size(); i++) {
                List<uc.PointValue> points = data.getLines().get(i).getValues();
                for (int j = 0; j < points.size(); j++) {
                    float distance = Math.abs(toX(points.get(j).getX()) - event.getX());
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestLine = i;
                        bestPoint = j;
                    }
                }
            }
            selectValue(bestLine < 0 ? new SelectedValue(-1, -1, SelectedValue.SelectedValueType.NONE)
                    : new SelectedValue(bestLine, bestPoint, SelectedValue.SelectedValueType.LINE));
            // Counts the tap as a click, so click handling and accessibility events still happen.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void drawLines(Canvas canvas) {
        // Axes go first, so the lines and points are drawn over the grid.
        drawAxes(canvas);
        for (int i = 0; i < data.getLines().size(); i++) {
            uc.Line line = data.getLines().get(i);
            List<uc.PointValue> points = line.getValues();
            // An empty line has no first point to start the path from.
            if (points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int j = 0; j < points.size(); j++) {
                float x = toX(points.get(j).getX());
                float y = toY(points.get(j).getY());
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (line.isFilled()) {
                // The area closes the stroke's path along the viewport's bottom, from the last x
                // back to the first; toY of the bottom is the chart area's floor at any animation
                // step.
                Path area = new Path(path);
                area.lineTo(toX(points.get(points.size() - 1).getX()), toY(currentViewport.bottom));
                area.lineTo(toX(points.get(0).getX()), toY(currentViewport.bottom));
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getAreaColor());
                // The alpha is set after setColor because setColor replaces it with the colour's
                // own alpha.
                paint.setAlpha(line.getAreaTransparency());
                canvas.drawPath(area, paint);
            }
            if (line.hasLines()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.getColor());
                paint.setStrokeWidth(dp(line.getStrokeWidth()));
                canvas.drawPath(path, paint);
            }
            for (int j = 0; j < points.size(); j++) {
                // The selected point is drawn even when the line hides its points, at 1.5 times
                // the radius.
                boolean selected = selectedValue.isSet() && selectedValue.getFirstIndex() == i && selectedValue.getSecondIndex() == j;
                if (!line.hasPoints() && !selected) {
                    continue;
                }
                float x = toX(points.get(j).getX());
                float y = toY(points.get(j).getY());
                float radius = dp(line.getPointRadius()) * (selected ? 1.5f : 1f);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getPointColor());
                if (line.getShape() == ValueShape.SQUARE) {
                    canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
                } else {
                    canvas.drawCircle(x, y, radius, paint);
                }
                if (line.hasLabels()) {
                    paint.setTextSize(dp(10));
                    // The label is the y value cut to an int, drawn two radii above the point's
                    // centre.
                    canvas.drawText(String.valueOf((int) points.get(j).getY()), x, y - radius * 2, paint);
                }
            }
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        uc.Axis bottom = data.getAxisXBottom();
        if (bottom != null) {
            // Axis text sizes are in sp, so they follow the user's font scale.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, bottom.getTextSize(), getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            List<uc.AxisValue> values = bottom.getValues();
            for (int i = 0; i < values.size(); i++) {
                paint.setColor(bottom.getTextColor());
                // The bold flag is set for each label and cleared after the loop, so later text is
                // not bold.
                paint.setFakeBoldText(i == axesRenderer.getSelectedIndex());
                // Each x label is centred on its value's x, 2dp above the view's bottom edge.
                canvas.drawText(label(values.get(i), bottom), toX(values.get(i).getValue()), getHeight() - dp(2), paint);
            }
            paint.setFakeBoldText(false);
            paint.setColor(bottom.getLineColor());
            canvas.drawLine(paddingLeft, toY(currentViewport.bottom), getWidth() - paddingRight, toY(currentViewport.bottom), paint);
        }
        uc.Axis left = data.getAxisYLeft();
        if (left != null) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, left.getTextSize(), getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.LEFT);
            for (uc.AxisValue value : left.getValues()) {
                paint.setColor(left.getTextColor());
                // Each y label starts at x 0 with its baseline on its grid line, and the grid line
                // spans the width between the paddings.
                canvas.drawText(label(value, left), 0, toY(value.getValue()), paint);
                paint.setColor(left.getLineColor());
                canvas.drawLine(paddingLeft, toY(value.getValue()), getWidth() - paddingRight, toY(value.getValue()), paint);
            }
        }
    }

    private static String label(uc.AxisValue value, uc.Axis axis) {
        String label = value.getLabel();
        // A maximum of zero or less means no limit; a maximum of 3 turns "Monday" into "Mon".
        return axis.getMaxLabelChars() > 0 && label.length() > axis.getMaxLabelChars()
                ? label.substring(0, axis.getMaxLabelChars()) : label;
    }
}

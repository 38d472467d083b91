package base.platform.widget.chart.bar;

/** One bar of a bar graph: its label under it, its value (height) and its colour. */
public class BarData {
    public String label;
    public float value;
    public int color;

    public void setColor(int color) {
        this.color = color;
    }
}

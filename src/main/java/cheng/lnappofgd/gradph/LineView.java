/*
 * Draws a single line chart of per-term scores on a custom view, with a title, grid, Y labels, an
 * average line and markers for the highest and lowest values. initValue must run before the view
 * is drawn, because onDraw reads dataArray.size() directly. initValue computes min, max and mean,
 * places the origin, sets the axis scales, and picks the label set and title from the mode given
 * to the constructor. getYDataPoint then turns each value into a pixel height above the origin,
 * using the same per-tick spacing as the Y labels.
 */
package cheng.lnappofgd.gradph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class LineView extends View {
    private int xPoint = 0; // 原点的X坐标
    private int yPoint = 0; // 原点的Y坐标
    private int xLengh = 240; // X轴的长度240
    private int yLengh = 320; // Y轴的长度320
    private int xScale = 5; // X的刻度长度
    private float yScale = 5;  // Y的刻度长度

    private int widthBorder = 60;//边框
    private List<String> xLableArray; // X轴的标注
    private float[] yLableArray; // Y轴的标注
    private List<Float> dataArray; // 数据

    /**
     * Y labels for the score modes: 0 to 100 in steps of 10, one per tick.
     */
    private static final float[] yLave = new float[]{0F, 10F,20F,30F,40F,50F,60F,70F,80F,90F,100F};
    /**
     * Y labels for mode 2: 0 to 4.5 in steps of 0.5, so each tick is half a point.
     */
    private static final float[] yLcre = new float[]{0F, 0.5F,1F,1.5F,2F,2.5F,3F,3.5F,4F,4.5F};

    float pingjun = 0;
    float yN = 0;
    float min = 100;
    float max = 0;

    String title = "";
    /**
     * Chart mode: 2 plots grade points, 0 a weighted score, and any other value an average score.
     * It selects the labels, title and Y scaling.
     */
    int map = 0;

    public LineView(Context context, int map) {
        super(context);
        this.map = map;
    }

    // 初始化显示
    public void initValue(int xLengh, int yLengh, List<String> xLable, List<Float> dataArray) {

        // With an empty list, min stays 100, max stays 0 and the mean stays 0, since the loop and
        // the division below are skipped.
        if (!dataArray.isEmpty()) {
            min = dataArray.get(0);
            max = dataArray.get(0);
            pingjun = dataArray.get(0);
        }
        for (int i = 1; i < dataArray.size(); i++) {
            float d = dataArray.get(i);
            pingjun += d;
            if (max < d) {
                max = d;
            }
            if (d < min) {
                min = d;
            }
        }
        if (!dataArray.isEmpty()) {
            pingjun = pingjun / dataArray.size();
        }
        yN = max - min;
        xPoint = widthBorder + 30;
        // The origin sits 30 px in and 30 px up from the bordered area, and the usable Y length is
        // shortened by the same 30.
        yPoint = widthBorder + yLengh - 30;
        this.xLengh = xLengh;
        this.yLengh = yLengh - 30;
        if (!xLable.isEmpty()) {
            // Integer division: for example, 600 px over 8 labels gives 75 px between points, and
            // any remainder is left unused.
            xScale = this.xLengh / xLable.size();
        }
        // 定义Y轴的刻度长度
        yScale = (int) ((this.yLengh - 40f) / 10);
        // 数据初始化
        this.xLableArray = xLable;
        if (map == 2) {
            this.yLableArray = yLcre;
            title = "各学期绩点折线图";
        } else {
            if (map == 0) {
                title = "加权分折线统计图";
            } else {
                title = "平均分折线统计图";
            }
            this.yLableArray = yLave;
        }
        this.dataArray = dataArray;

    }

    // 重写onDraw方法
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        // 设置画笔的样式 为空心
        paint.setStyle(Paint.Style.STROKE);

        // 设置画笔的锯齿效果
        paint.setAntiAlias(true);

        // 设置画笔的颜色 为黑色
        paint.setColor(Color.BLACK);

        // 设置字体大小
        paint.setTextSize(40);
        // 绘制标题
        canvas.drawText(title, 100, 60, paint);

        paint.setTextSize(25);

        paint.setColor(Color.parseColor("#67bc93"));
        // Horizontal average line running from the first to the last data point.
        canvas.drawLine(xPoint, yPoint - getYDataPoint(pingjun), xPoint + xScale * (dataArray.size() - 1),
                yPoint - getYDataPoint(pingjun), paint);

        // Pads and then cuts the mean to five characters: 85.5 becomes "85.50" and 3.0 becomes
        // "3.000".
        String pj = (pingjun + "000000").substring(0, 5);
        canvas.drawText("平均: " + pj, xPoint + xLengh - 200, yPoint - getYDataPoint(pingjun) - 20, paint);

        paint.setColor(Color.parseColor("#7d8190"));
        // Legend text is placed relative to the right end of the data span, so its position shifts
        // with the number of points.
        canvas.drawText("最高：" + max, xPoint + xPoint + xScale * (dataArray.size() - 1) - 250, 40, paint);
        canvas.drawText("最低：" + min, xPoint + xPoint + xScale * (dataArray.size() - 1) - 250, 64, paint);
        paint.setColor(Color.parseColor("#86ffc5"));
        // Circles of radius 0 to 6, drawn with a stroke paint, fill in a solid disc that serves as
        // the legend dot.
        for (int j = 0; j < 7; j++) {
            canvas.drawCircle(xPoint + xPoint + xScale * (dataArray.size() - 1) - 265, 31, j, paint);
        }
        paint.setColor(Color.parseColor("#ff8095"));

        for (int j = 0; j < 7; j++) {
            canvas.drawCircle(xPoint + xPoint + xScale * (dataArray.size() - 1) - 265, 55, j, paint);
        }

        paint.setColor(Color.parseColor("#7d8190"));
        // 画出上下边线和竖向网格线
        canvas.drawLine(xPoint, yPoint, xPoint + xScale * (dataArray.size() - 1), yPoint, paint);
        // Top border sits ten ticks above the origin, level with the highest score label.
        canvas.drawLine(xPoint, yPoint - yScale * 10, xPoint + xScale * (dataArray.size() - 1), yPoint - yScale * 10, paint);

        for (int j = 0; j < dataArray.size(); j++) {
            canvas.drawLine(xPoint + xScale * j, yPoint, xPoint + xScale * j, yPoint - yScale * 10, paint);
        }

        // 画出Y轴上的标注
        for (int i = 0; yLableArray != null && i < yLableArray.length; i++) {
            // Each Y label i sits i ticks above the origin, drawn 70 px left of the axis.
            canvas.drawLine(xPoint, yPoint - yScale * i, xPoint + 6, yPoint - yScale * i, paint);
            canvas.drawText(yLableArray[i] + "", xPoint - 70, yPoint - yScale * i + 10, paint);
        }


        // 画出X轴的标注
        for (int i = 0; xLableArray != null && i < xLableArray.size(); i++) {

            Paint centerPaint = new Paint();
            // 设置画笔的颜色
            centerPaint.setColor(Color.parseColor("#7d8190"));
            // 设置画笔的样式 为空心
            centerPaint.setStyle(Paint.Style.STROKE);
            // 1.设置画笔的锯齿效果
            centerPaint.setAntiAlias(true);

            centerPaint.setTextSize(25);
            // X labels are drawn 30 px left of their grid line and 30 px below the axis.
            canvas.drawText(xLableArray.get(i), xPoint + xScale * i - 30, yPoint + 30, centerPaint);
            // 根据数据点的数值来画出点的坐标
            if (dataArray != null && dataArray.size() > 0 && i < dataArray.size()) {
                float ydata = getYDataPoint(dataArray.get(i));
                // A value that maps to height 0, such as a score of 0, gets no segment and no
                // marker.
                if (ydata != 0) {
                    // 2.画线的宽度
                    centerPaint.setStrokeWidth(2);
                    // Each point draws the segment to the next point, so the last point only gets
                    // its markers.
                    if (dataArray.size() > i + 1) {
                        centerPaint.setColor(Color.parseColor("#4ea9ff"));
                        canvas.drawLine(xPoint + xScale * i, yPoint - ydata, xPoint + xScale * (i + 1),
                                yPoint - getYDataPoint(dataArray.get(i + 1)), centerPaint);
                    }

                    // Exact float comparison works because max and min were copied from these same
                    // list values. On ties, every matching point is marked.
                    if (max == dataArray.get(i)) {
                        centerPaint.setColor(Color.parseColor("#b6ffc5"));
                        for (int j = 0; j < 8; j++) {
                            canvas.drawCircle(xPoint + xScale * i, yPoint - ydata, j, centerPaint);
                        }
                    }
                    if (min == dataArray.get(i)) {
                        centerPaint.setColor(Color.parseColor("#ff8095"));
                        for (int j = 0; j < 8; j++) {
                            canvas.drawCircle(xPoint + xScale * i, yPoint - ydata, j, centerPaint);
                        }
                    }

                }
            }
        }
    }

    private float getYDataPoint(float data) {
        if (map == 2) {
            // Mode 2 doubles the value in ticks, so 3.5 points gives 7 ticks, which lines up with
            // the 0.5-per-tick labels. Other modes give one tick per 10, so 85 gives 8.5 ticks.
            return 20 * data / 10 * yScale;
        } else
            return data / 10 * yScale;
    }
}

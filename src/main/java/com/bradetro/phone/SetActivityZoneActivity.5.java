package com.bradetro.phone;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SetActivityZoneActivity extends AppCompatActivity {


    private boolean linesIntersect(int x1, int y1, int x2, int y2,
                                   int x3, int y3, int x4, int y4) {
        int d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        // A zero determinant means the lines are parallel or the same line, so overlapping
        // collinear segments also return false here.
        if(d == 0) {
            return false; // 平行线
        }

        // t and u are the x and y of the point where the two infinite lines meet, cut down by
        // integer division. For (0,0)-(10,10) against (0,10)-(10,0), d = -200, t = -1000 / -200 =
        // 5 and u = 5, so they meet at (5,5), which lies inside both boxes.
        int t = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d;
        int u = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d;

        // 交点在两条线段上
        return t >= Math.min(x1, x2) && t <= Math.max(x1, x2) &&
                t >= Math.min(x3, x4) && t <= Math.max(x3, x4) &&
                u >= Math.min(y1, y2) && u <= Math.max(y1, y2) &&
                u >= Math.min(y3, y4) && u <= Math.max(y3, y4);
    }

    // 显示图片
    private void showImage(int imageNumber) {
        // GONE removes the outline, its four corner handles and its info row from the layout, not
        // just from view. Indexes outside 0..3 are ignored.
        switch (imageNumber) {
            case 0:
                mView_0.setVisibility(View.VISIBLE);
                mPointItem0_0.setVisibility(View.VISIBLE);
                mPointItem0_1.setVisibility(View.VISIBLE);
                mPointItem0_2.setVisibility(View.VISIBLE);
                mPointItem0_3.setVisibility(View.VISIBLE);
                mLayoutInfoItem_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                mView_1.setVisibility(View.VISIBLE);
                mPointItem1_0.setVisibility(View.VISIBLE);
                mPointItem1_1.setVisibility(View.VISIBLE);
                mPointItem1_2.setVisibility(View.VISIBLE);
                mPointItem1_3.setVisibility(View.VISIBLE);
                mLayoutInfoItem_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                mView_2.setVisibility(View.VISIBLE);
                mPointItem2_0.setVisibility(View.VISIBLE);
                mPointItem2_1.setVisibility(View.VISIBLE);
                mPointItem2_2.setVisibility(View.VISIBLE);
                mPointItem2_3.setVisibility(View.VISIBLE);
                mLayoutInfoItem_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                mView_3.setVisibility(View.VISIBLE);
                mPointItem3_0.setVisibility(View.VISIBLE);
                mPointItem3_1.setVisibility(View.VISIBLE);
                mPointItem3_2.setVisibility(View.VISIBLE);
                mPointItem3_3.setVisibility(View.VISIBLE);
                mLayoutInfoItem_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 隐藏图片
    private void hideImage(int imageNumber) {
        switch (imageNumber) {
            case 0:
                mView_0.setVisibility(View.GONE);
                mPointItem0_0.setVisibility(View.GONE);
                mPointItem0_1.setVisibility(View.GONE);
                mPointItem0_2.setVisibility(View.GONE);
                mPointItem0_3.setVisibility(View.GONE);
                mLayoutInfoItem_0.setVisibility(View.GONE);
                break;
            case 1:
                mView_1.setVisibility(View.GONE);
                mPointItem1_0.setVisibility(View.GONE);
                mPointItem1_1.setVisibility(View.GONE);
                mPointItem1_2.setVisibility(View.GONE);
                mPointItem1_3.setVisibility(View.GONE);
                mLayoutInfoItem_1.setVisibility(View.GONE);
                break;
            case 2:
                mView_2.setVisibility(View.GONE);
                mPointItem2_0.setVisibility(View.GONE);
                mPointItem2_1.setVisibility(View.GONE);
                mPointItem2_2.setVisibility(View.GONE);
                mPointItem2_3.setVisibility(View.GONE);
                mLayoutInfoItem_2.setVisibility(View.GONE);
                break;
            case 3:
                mView_3.setVisibility(View.GONE);
                mPointItem3_0.setVisibility(View.GONE);
                mPointItem3_1.setVisibility(View.GONE);
                mPointItem3_2.setVisibility(View.GONE);
                mPointItem3_3.setVisibility(View.GONE);
                mLayoutInfoItem_3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Corners of up to four quads, stored as pointN_C with C from 0 to 3. They stay 0 until
     * tryAddQuadrilateral places that quad.
     */
    private int point0_0_x = 0;
    private int point0_0_y = 0;
    private int point0_1_x = 0;
    private int point0_1_y = 0;
    private int point0_2_x = 0;
    private int point0_2_y = 0;
    private int point0_3_x = 0;
    private int point0_3_y = 0;
    private int point1_0_x = 0;
    private int point1_0_y = 0;
    private int point1_1_x = 0;
    private int point1_1_y = 0;
    private int point1_2_x = 0;
    private int point1_2_y = 0;
    private int point1_3_x = 0;
    private int point1_3_y = 0;
    private int point2_0_x = 0;
    private int point2_0_y = 0;
    private int point2_1_x = 0;
    private int point2_1_y = 0;
    private int point2_2_x = 0;
    private int point2_2_y = 0;
    private int point2_3_x = 0;
    private int point2_3_y = 0;
    private int point3_0_x = 0;
    private int point3_0_y = 0;
    private int point3_1_x = 0;
    private int point3_1_y = 0;
    private int point3_2_x = 0;
    private int point3_2_y = 0;
    private int point3_3_x = 0;
    private int point3_3_y = 0;
    public boolean tryAddQuadrilateral(int currentImageIndex) {
        // 第一个四边形固定放在(10,10)
        if (currentImageIndex == 0) {
            // Quad 0 is fixed at 10 wide and 20 tall with its top-left corner at (10,10). Later
            // quads use the same size.
            point0_0_x = 10; point0_0_y = 10;
            point0_1_x = 20; point0_1_y = 10;
            point0_2_x = 20; point0_2_y = 30;
            point0_3_x = 10; point0_3_y = 30;
            return true;
        }

        // 要放置的四边形尺寸
        final int QUAD_WIDTH = 10;
        final int QUAD_HEIGHT = 20;

        // 尝试放置后续的四边形
        List<float[][]> placedQuadrilaterals = new ArrayList<>();

        // 添加已放置的四边形
        if(currentImageIndex == 1){
            // 添加第一个四边形
            float[][] pointstemp0 = {
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
            };
            placedQuadrilaterals.add(pointstemp0);
        }
        // Quads with lower indices are read from the point fields, so they must already have been
        // placed in index order.
        if(currentImageIndex == 2){
            float[][] pointstemp0 = {
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
            };
            placedQuadrilaterals.add(pointstemp0);

            float[][] pointstemp1 = {
                    {point1_0_x, point1_0_y},
                    {point1_1_x, point1_1_y},
                    {point1_2_x, point1_2_y},
                    {point1_3_x, point1_3_y}
            };
            placedQuadrilaterals.add(pointstemp1);
        }
        if(currentImageIndex == 3){
            float[][] pointstemp0 = {
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
            };
            placedQuadrilaterals.add(pointstemp0);

            float[][] pointstemp1 = {
                    {point1_0_x, point1_0_y},
                    {point1_1_x, point1_1_y},
                    {point1_2_x, point1_2_y},
                    {point1_3_x, point1_3_y}
            };
            placedQuadrilaterals.add(pointstemp1);

            float[][] pointstemp2 = {
                    {point2_0_x, point2_0_y},
                    {point2_1_x, point2_1_y},
                    {point2_2_x, point2_2_y},
                    {point2_3_x, point2_3_y}
            };
            placedQuadrilaterals.add(pointstemp2);
        }

        // 尝试为每个四边形找到有效位置
        float[][][] allPoints =new float[4][4][2]; // 最多支持4个四边形

        // 尝试放置当前四边形
        boolean hasFound = false;
        // The new quad is stored under its own index, so currentImageIndex must be 0..3. Any other
        // value finds a spot in an empty layout and then throws ArrayIndexOutOfBoundsException,
        // because allPoints has only four slots.
        int tempi=currentImageIndex;

        // 搜索步长
        final int STEP_SIZE = 1;

        // 左上角在(10,10)到(80,70)范围内尝试放置
        for (int x =10; x <= 90 - QUAD_WIDTH; x+=STEP_SIZE) {
            for (int y =10; y <= 90 - QUAD_HEIGHT; y+=STEP_SIZE) {
                RectF rectF = new RectF(x, y, x + QUAD_WIDTH, y + QUAD_HEIGHT);

                float[][] candidatePoints = new float[4][2];
                candidatePoints[0] = new float[]{x, y};
                candidatePoints[1] = new float[]{x + QUAD_WIDTH, y};
                candidatePoints[2] = new float[]{x + QUAD_WIDTH, y + QUAD_HEIGHT};
                candidatePoints[3] = new float[]{x, y + QUAD_HEIGHT};

                // 检查是否与已放置的四边形相交/接壤
                boolean hasConflict = false;
                boolean hasBoundaryConflict = false;
                for (float[][] otherPoints : placedQuadrilaterals) {
                    // Touching counts as intersecting, because collinear endpoints on a segment
                    // return true in linesIntersect2.
                    if (polygonsIntersect(candidatePoints, otherPoints)) {
                        hasConflict = true;
                        break;
                    }
                    // A gap of exactly 5 is allowed. The point (10,35) is 5 from the edge y=30, so
                    // that spot is accepted.
                    if (polygonMinDistance(candidatePoints, otherPoints) < 5.0f) {
                        hasBoundaryConflict = true;
                        break;
                    }
                }

                if (!hasConflict && !hasBoundaryConflict) {
                    // 找到合适位置，存储点坐标
                    allPoints[tempi][0] = new float[]{rectF.left, rectF.top};
                    allPoints[tempi][1] = new float[]{rectF.right, rectF.top};
                    allPoints[tempi][2] = new float[]{rectF.right, rectF.bottom};
                    allPoints[tempi][3] = new float[]{rectF.left, rectF.bottom};

                    tempi++;
                    hasFound = true;
                    break;
                }
            }
            if (hasFound) break;
        }

        // Point fields change only when a spot was found. On failure the earlier coordinates stay
        // as they were and false is returned.
        if (currentImageIndex == 1) {
            //判断边界异常
            if ((int) allPoints[1][1][0] > 100 ||
                    (int) allPoints[1][2][1] > 100) {
                hasFound = false;
            }
            //copy到point_1
            if (hasFound){
                point1_0_x = (int) allPoints[1][0][0];
                point1_0_y = (int) allPoints[1][0][1];
                point1_1_x = (int) allPoints[1][1][0];
                point1_1_y = (int) allPoints[1][1][1];
                point1_2_x = (int) allPoints[1][2][0];
                point1_2_y = (int) allPoints[1][2][1];
                point1_3_x = (int) allPoints[1][3][0];
                point1_3_y = (int) allPoints[1][3][1];
            }
        }
        if (currentImageIndex == 2) {
            //判断边界异常
            if ((int) allPoints[2][1][0] > 100 ||
                    (int) allPoints[2][2][1] > 100) {
                hasFound = false;
            }
            //copy到point_2
            if (hasFound){
                point2_0_x = (int) allPoints[2][0][0];
                point2_0_y = (int) allPoints[2][0][1];
                point2_1_x = (int) allPoints[2][1][0];
                point2_1_y = (int) allPoints[2][1][1];
                point2_2_x = (int) allPoints[2][2][0];
                point2_2_y = (int) allPoints[2][2][1];
                point2_3_x = (int) allPoints[2][3][0];
                point2_3_y = (int) allPoints[2][3][1];
            }
        }
        if (currentImageIndex == 3) {
            //判断边界异常
            if ((int) allPoints[3][1][0] > 100 ||
                    (int) allPoints[3][2][1] > 100) {
                hasFound = false;
            }
            //copy到point_3
            if (hasFound){
                point3_0_x = (int) allPoints[3][0][0];
                point3_0_y = (int) allPoints[3][0][1];
                point3_1_x = (int) allPoints[3][1][0];
                point3_1_y = (int) allPoints[3][1][1];
                point3_2_x = (int) allPoints[3][2][0];
                point3_2_y = (int) allPoints[3][2][1];
                point3_3_x = (int) allPoints[3][3][0];
                point3_3_y = (int) allPoints[3][3][1];
            }
        }
        return hasFound;
    }


    // 辅助方法：检查两个多边形是否相交
    private boolean polygonsIntersect(float[][] polygon1, float[][] polygon2) {
        // 检查边是否相交
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (linesIntersect2(
                        polygon1[i], polygon1[(i + 1) % 4],
                        polygon2[j], polygon2[(j + 1) % 4])) {
                    return true;
                }
            }
        }

        // 检查是否包含
        return polygonContains(polygon1, polygon2[0]) ||
                polygonContains(polygon2, polygon1[0]);
    }

    // 辅助方法：计算两个多边形的最小距离
    private float polygonMinDistance(float[][] polygon1, float[][] polygon2) {
        float minDistance = Float.MAX_VALUE;

        // 计算点到线段的最小距离
        for (float[] point : polygon1) {
            for (int i = 0; i < polygon2.length; i++) {
                float distance = pointToSegmentDistance(point,
                        polygon2[i],
                        polygon2[(i + 1) % polygon2.length]);
                if (distance < minDistance) {
                    minDistance = distance;
                }
            }
        }

        for (float[] point : polygon2) {
            for (int i = 0; i < polygon1.length; i++) {
                float distance = pointToSegmentDistance(point,
                        polygon1[i],
                        polygon1[(i + 1) % polygon1.length]);
                if (distance < minDistance) {
                    minDistance = distance;
                }
            }
        }

        return minDistance;
    }

    // 辅助方法：点到线段的距离
    private float pointToSegmentDistance(float[] point, float[] segmentStart, float[] segmentEnd) {
        // 向量AB
        float abx = segmentEnd[0] - segmentStart[0];
        float aby = segmentEnd[1] - segmentStart[1];

        // 如果线段的两个端点相同
        if (abx == 0 && aby == 0) {
            float apx = point[0] - segmentStart[0];
            float apy = point[1] - segmentStart[1];
            return (float) Math.sqrt(apx * apx + apy * apy);
        }

        // 向量AP
        float apx = point[0] - segmentStart[0];
        float apy = point[1] - segmentStart[1];

        // 点积
        float dotProduct = apx * abx + apy * aby;

        // AB向量的长度平方
        float abSquared = abx * abx + aby * aby;

        // 投影比例
        float t = Math.max(0, Math.min(1, dotProduct / abSquared));

        // 投影点坐标
        float projX = segmentStart[0] + t * abx;
        float projY = segmentStart[1] + t * aby;

        // 计算点到投影点的距离
        float dx = point[0] - projX;
        float dy = point[1] - projY;

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // 辅助方法：检查线段是否相交
    private boolean linesIntersect2(float[] p1, float[] p2, float[] q1, float[] q2) {
        int o1 = orientation(p1, p2, q1);
        int o2 = orientation(p1, p2, q2);
        int o3 = orientation(q1, q2, p1);
        int o4 = orientation(q1, q2, p2);

        // 一般情况
        if (o1 != o2 && o3 != o4) {
            return true;
        }

        // 特殊情况
        // p1, p2 和 q1 共线且q1在p1p2线段上
        if (o1 == 0 && onSegment2(p1, q1, p2)) {
            return true;
        }

        // p1, p2 和 q2 共线且q2在p1p2线段上
        if (o2 == 0 && onSegment2(p1, q2, p2)) {
            return true;
        }

        // q1, q2 和 p1 共线且p1在q1q2线段上
        if (o3 == 0 && onSegment2(q1, p1, q2)) {
            return true;
        }

        // q1, q2 和 p2 共线且p2在q1q2线段上
        if (o4 == 0 && onSegment2(q1, p2, q2)) {
            return true;
        }

        return false;
    }

    // 辅助方法：线段方向
    private int orientation(float[] p, float[] q, float[] r) {
        float val = (q[1] - p[1]) * (r[0] - q[0]) -
                (q[0] - p[0]) * (r[1] - q[1]);

        // The 1e-6 tolerance treats nearly collinear float points as collinear. The values 1 and 2
        // only mark the two turn directions, and callers compare them only for equality.
        if (Math.abs(val) < 1e-6) return 0;  // 共线
        return (val > 0) ? 1 : 2;  // 顺时针或逆时针
    }

    // 辅助方法：检查点是否在线段上
    private boolean onSegment2(float[] p, float[] q, float[] r) {
        return q[0] <= Math.max(p[0], r[0]) && q[0] >= Math.min(p[0], r[0]) &&
                q[1] <= Math.max(p[1], r[1]) && q[1] >= Math.min(p[1], r[1]);
    }

    // 辅助方法：检查点是否在多边形内部
    private boolean polygonContains(float[][] polygon, float[] point) {
        // 创建Path对象
        Path path = new Path();
        path.moveTo(polygon[0][0], polygon[0][1]);

        for (int i = 1; i < polygon.length; i++) {
            path.lineTo(polygon[i][0], polygon[i][1]);
        }
        path.close();

        // 使用Region检查点是否在path内部
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // 创建Region对象并设置边界
        Region region = new Region();
        // The clip is the path bounds truncated to int. Vertices with integer coordinates, which
        // is all that tryAddQuadrilateral produces, are kept exactly.
        region.setPath(path, new Region((int)bounds.left, (int)bounds.top,
                (int)bounds.right, (int)bounds.bottom));

        // The test point is truncated to int before the lookup.
        return region.contains((int)point[0], (int)point[1]);
    }

    // 顶点排序，返回字符串形式的坐标

    private String[][] updatePointsOrder3(int currentImageIndex) {
        int[][] pointstemp = new int[4][2] ;
        if (currentImageIndex == 0){
            pointstemp[0][0] = point0_0_x;
            pointstemp[0][1] = point0_0_y;
            pointstemp[1][0] = point0_1_x;
            pointstemp[1][1] = point0_1_y;
            pointstemp[2][0] = point0_2_x;
            pointstemp[2][1] = point0_2_y;
            pointstemp[3][0] = point0_3_x;
            pointstemp[3][1] = point0_3_y;
        } else if (currentImageIndex ==1) {
            pointstemp[0][0] = point1_0_x;
            pointstemp[0][1] = point1_0_y;
            pointstemp[1][0] = point1_1_x;
            pointstemp[1][1] = point1_1_y;
            pointstemp[2][0] = point1_2_x;
            pointstemp[2][1] = point1_2_y;
            pointstemp[3][0] = point1_3_x;
            pointstemp[3][1] = point1_3_y;
        }
        else if (currentImageIndex ==2) {
            pointstemp[0][0] = point2_0_x;
            pointstemp[0][1] = point2_0_y;
            pointstemp[1][0] = point2_1_x;
            pointstemp[1][1] = point2_1_y;
            pointstemp[2][0] = point2_2_x;
            pointstemp[2][1] = point2_2_y;
            pointstemp[3][0] = point2_3_x;
            pointstemp[3][1] = point2_3_y;
        }
        else if (currentImageIndex ==3) {
            pointstemp[0][0] = point3_0_x;
            pointstemp[0][1] = point3_0_y;
            pointstemp[1][0] = point3_1_x;
            pointstemp[1][1] = point3_1_y;
            pointstemp[2][0] = point3_2_x;
            pointstemp[2][1] = point3_2_y;
            pointstemp[3][0] = point3_3_x;
            pointstemp[3][1] = point3_3_y;
        }
        // 转换为PointF对象
        PointF[] pointFs = convertToPointFArray(pointstemp);

        // 第一步：基于边长和面积检测极端形状
        boolean isExtremeShape = isExtremeShape(pointFs);

        PointF[] pointsToSort;
        // Extreme shapes keep the stored vertex order, because a y-then-x split can mislabel their
        // corners.
        if (isExtremeShape) {
            // 对于极端形状，跳过排序
            pointsToSort = pointFs;
        } else {
            // 对于正常形状，从左上角开始排序
            pointsToSort = sortToTopLeftOrder(pointFs);
        }

        // 将排序后的对象转换回String数组并返回
        return convertToStringArray(pointsToSort);
    }

    // 将int二维数组转换为PointF数组
    private PointF[] convertToPointFArray(int[][] points) {
        PointF[] pointFs = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            pointFs[i] = new PointF(points[i][0], points[i][1]);
        }
        return pointFs;
    }

    // 将排序后的PointF数组转换回String二维数组
    private String[][] convertToStringArray(PointF[] points) {
        String[][] result = new String[points.length][2];
        for (int i = 0; i < points.length; i++) {
            // The inputs come from int coordinates, so Math.round returns them unchanged.
            result[i][0] = String.valueOf(Math.round(points[i].x));
            result[i][1] = String.valueOf(Math.round(points[i].y));
        }
        return result;
    }

    // 从左上角开始按顺时针排序
    private PointF[] sortToTopLeftOrder(PointF[] points) {
        // 首先按y值升序排序
        List<PointF> pointList = Arrays.asList(points.clone());
        pointList.sort(Comparator.comparingDouble(p -> p.y));

        // 获取前两个点和后两个点
        List<PointF> topPoints = pointList.subList(0, 2);
        List<PointF> bottomPoints = pointList.subList(2, 4);

        // 在y较小的两个点中，按x区分左右
        PointF topLeft = Collections.min(topPoints,
                Comparator.comparingDouble(p -> p.x));
        PointF topRight = Collections.max(topPoints,
                Comparator.comparingDouble(p -> p.x));

        // 在y较大的两个点中，按x区分左右
        PointF bottomLeft = Collections.min(bottomPoints,
                Comparator.comparingDouble(p -> p.x));
        PointF bottomRight = Collections.max(bottomPoints,
                Comparator.comparingDouble(p -> p.x));

        // Output order is top-left, top-right, bottom-right, bottom-left, which walks around the
        // shape clockwise in screen coordinates where y grows downward.
        return new PointF[]{topLeft, topRight, bottomRight, bottomLeft};
    }

    // 分析四边形的极端形状
    private boolean isExtremeShape(PointF[] points) {
        // 计算边长
        List<Double> sides = new ArrayList<>();
        double perimeter = 0;
        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            double side = Math.hypot(p2.x - p1.x, p2.y - p1.y);
            sides.add(side);
            perimeter += side;
        }

        // 计算边长的比例
        double maxSide = Collections.max(sides);
        double minSide = Collections.min(sides);
        // If two vertices coincide, minSide is 0 and the ratio becomes Infinity, so the shape
        // counts as extreme.
        double sideRatio = maxSide / minSide;

        // 计算标准差以衡量边的分散程度
        double meanSide = perimeter / 4;
        double sumSquaredDiff = 0;
        for (double side : sides) {
            sumSquaredDiff += Math.pow(side - meanSide, 2);
        }
        double stdDev = Math.sqrt(sumSquaredDiff / 4);

        // 极端形状的判定条件
        // 1. 边长比例过大
        // 2. 标准差非常大（边长差异极大）
        // 3. 面积非常小而最长边较长
        double area = Math.abs((points[0].x * points[1].y +
                points[1].x * points[2].y +
                points[2].x * points[3].y +
                points[3].x * points[0].y -
                points[1].x * points[0].y -
                points[2].x * points[1].y -
                points[3].x * points[2].y -
                points[0].x * points[3].y) * 0.5);

        // 阈值可以根据实际情况调整
        return (sideRatio > 4.0 ||
                stdDev > meanSide * 0.5 ||
                area < 200 && maxSide > 80);
    }

    // 转向方向不一致时（凹四边形）返回true
    private boolean isBoomerangShape(PointF[] points) {
        if (points.length != 4) return false;

        int lastDirection = 0;

        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            PointF p3 = points[(i + 2) % 4];

            // 计算两个向量
            float v1x = p2.x - p1.x;
            float v1y = p2.y - p1.y;
            float v2x = p3.x - p2.x;
            float v2y = p3.y - p2.y;

            // 计算叉积
            float crossProduct = v1x * v2y - v1y * v2x;

            if (crossProduct != 0) {
                int currentDirection = crossProduct > 0 ? 1 : -1;

                if (lastDirection == 0) {
                    lastDirection = currentDirection;
                } else if (currentDirection != lastDirection) {
                    return true;
                }
            }
        }

        return false;
    }


    private void showToast(String message) {
        // 创建 Toast 对象
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG); // 设置时长为长

        // 加载自定义布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent ignores the root layout params of custom_toast.
        View view = inflater.inflate(R.layout.custom_toast, null);

        // 获取自定义布局中的 TextView
        TextView textView = view.findViewById(R.id.custom_toast_text);
        textView.setText(message); // 设置 Toast 文本内容

        // 将自定义布局设置给 Toast
        toast.setView(view);

        // 显示 Toast
        toast.show();
    }


    private LinearLayout mBtnAdd;
    private LinearLayout mBtnClear;
    private LinearLayout mBtnDelete;
    private LinearLayout mBtnEdit;
    private LinearLayout mBtnEditSave;
    // 图标 & 文字 ===========================================================================

    private ImageView mImgAdd;
    private TextView mTextAdd;
    private ImageView mImgEdit;
    private TextView mTextEdit;
    private ImageView mImgEditSave;
    private TextView mTextEditSave;
    private ImageView mImgClear;
    private TextView mTextClear;
    private ImageView mImgDelete;
    private TextView mTextDelete;

    /**
     * The container, icon and text are enabled together so all three show the same state. Modes
     * outside 0..4 change nothing.
     */
    private void setBtnStatus(int mode, boolean isEnable) {
        // 0: 添加按钮
        // 1: 删除按钮
        // 2: 清除按钮
        // 3: 编辑按钮
        // 4: 保存编辑按钮
        switch (mode) {
            case 0:
                mBtnAdd.setEnabled(isEnable);
                mImgAdd.setEnabled(isEnable);
                mTextAdd.setEnabled(isEnable);
                break;
            case 1:
                mBtnDelete.setEnabled(isEnable);
                mImgDelete.setEnabled(isEnable);
                mTextDelete.setEnabled(isEnable);
                break;
            case 2:
                mBtnClear.setEnabled(isEnable);
                mImgClear.setEnabled(isEnable);
                mTextClear.setEnabled(isEnable);
                break;
            case 3:
                mBtnEdit.setEnabled(isEnable);
                mImgEdit.setEnabled(isEnable);
                mTextEdit.setEnabled(isEnable);
                break;
            case 4:
                mBtnEditSave.setEnabled(isEnable);
                mImgEditSave.setEnabled(isEnable);
                mTextEditSave.setEnabled(isEnable);
                break;
        }
    }


    private View mView_0;
    private View mView_1;
    private View mView_2;
    private View mView_3;
    private ImageView mPointItem0_0;

    private ImageView mPointItem0_1;

    private ImageView mPointItem0_2;

    private ImageView mPointItem0_3;

    private ConstraintLayout mLayoutInfoItem_0;

    private ImageView mPointItem1_0;

    private ImageView mPointItem1_1;

    private ImageView mPointItem1_2;

    private ImageView mPointItem1_3;

    private ConstraintLayout mLayoutInfoItem_1;

    private ImageView mPointItem2_0;

    private ImageView mPointItem2_1;

    private ImageView mPointItem2_2;

    private ImageView mPointItem2_3;

    private ConstraintLayout mLayoutInfoItem_2;

    private ImageView mPointItem3_0;

    private ImageView mPointItem3_1;

    private ImageView mPointItem3_2;

    private ImageView mPointItem3_3;

    private ConstraintLayout mLayoutInfoItem_3;
}

package com.bradetro.pad;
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

public class PadSetActivityZoneActivity extends AppCompatActivity {

    private ConstraintLayout mLayoutInfoItem_0;
    private ConstraintLayout mLayoutInfoItem_1;
    private ConstraintLayout mLayoutInfoItem_2;
    private ConstraintLayout mLayoutInfoItem_3;

    private View mView_0;
    private View mView_1;
    private View mView_2;
    private View mView_3;

    private ImageView mPointItem0_0;
    private ImageView mPointItem0_1;
    private ImageView mPointItem0_2;
    private ImageView mPointItem0_3;
    private ImageView mPointItem1_0;
    private ImageView mPointItem1_1;
    private ImageView mPointItem1_2;
    private ImageView mPointItem1_3;
    private ImageView mPointItem2_0;
    private ImageView mPointItem2_1;
    private ImageView mPointItem2_2;
    private ImageView mPointItem2_3;
    private ImageView mPointItem3_0;
    private ImageView mPointItem3_1;
    private ImageView mPointItem3_2;
    private ImageView mPointItem3_3;

    private LinearLayout mBtnAdd;
    private LinearLayout mBtnDelete;
    private LinearLayout mBtnClear;
    private LinearLayout mBtnEdit;
    private LinearLayout mBtnEditSave;

    private ImageView mImgAdd;
    private ImageView mImgDelete;
    private ImageView mImgClear;
    private ImageView mImgEdit;
    private ImageView mImgEditSave;

    private TextView mTextAdd;
    private TextView mTextDelete;
    private TextView mTextClear;
    private TextView mTextEdit;
    private TextView mTextEditSave;

    /**
     * Corner coordinates for zones 0 to 3, each stored as corners 0 to 3 in the same grid that is
     * bounded by 100 below.
     */
    private int point0_0_x;
    private int point0_0_y;
    private int point0_1_x;
    private int point0_1_y;
    private int point0_2_x;
    private int point0_2_y;
    private int point0_3_x;
    private int point0_3_y;
    private int point1_0_x;
    private int point1_0_y;
    private int point1_1_x;
    private int point1_1_y;
    private int point1_2_x;
    private int point1_2_y;
    private int point1_3_x;
    private int point1_3_y;
    private int point2_0_x;
    private int point2_0_y;
    private int point2_1_x;
    private int point2_1_y;
    private int point2_2_x;
    private int point2_2_y;
    private int point2_3_x;
    private int point2_3_y;
    private int point3_0_x;
    private int point3_0_y;
    private int point3_1_x;
    private int point3_1_y;
    private int point3_2_x;
    private int point3_2_y;
    private int point3_3_x;
    private int point3_3_y;


    /**
     * Integer variant of the segment test. The intersection point is truncated toward zero by
     * integer division before the range checks.
     */
    private boolean linesIntersect(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        // 使用行列式判斷線段相交
        int d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        // A zero determinant means parallel or overlapping lines. Both return false, even when the
        // collinear segments share points.
        if (d == 0) {
            return false; // 線段平行或重合，無交點
        } else {
            // 計算交點坐標
            int xi = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d;
            int yi = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d;

            // 檢查交點是否在兩條線段上
            return xi >= Math.min(x1, x2) && xi <= Math.max(x1, x2) &&
                    xi >= Math.min(x3, x4) && xi <= Math.max(x3, x4) &&
                    yi >= Math.min(y1, y2) && yi <= Math.max(y1, y2) &&
                    yi >= Math.min(y3, y4) && yi <= Math.max(y3, y4);
        }
    }


    /**
     * Index 0 to 3 selects a zone, and any other value does nothing. GONE in hideImage also
     * removes the views from layout.
     */
    private void showImage(int index) {
        switch (index) {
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

    private void hideImage(int index) {
        switch (index) {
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

    public boolean tryAddQuadrilateral(int num) {
        // Zone 0 always gets a fixed 10×20 rectangle from (10,10) to (20,30), with no overlap
        // check because no other zone exists yet.
        if (num == 0) {
            // 預設位置
            point0_0_x = 10;
            point0_0_y = 10;
            point0_1_x = (int) (point0_0_x + 10);
            point0_1_y = (int) (point0_0_y);
            point0_2_x = (int) (point0_1_x);
            point0_2_y = (int) (point0_1_y + 20);
            point0_3_x = (int) (point0_0_x);
            point0_3_y = (int) (point0_2_y);
            return true;
        } else {
            // Only zones 0 to num-1 are compared against, so the caller must fill zones in order.
            List<float[][]> polygonList = new ArrayList<>();
            float[][] corners0 = {
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
            };
            float[][] corners1 = {
                    {point1_0_x, point1_0_y},
                    {point1_1_x, point1_1_y},
                    {point1_2_x, point1_2_y},
                    {point1_3_x, point1_3_y}
            };
            float[][] corners2 = {
                    {point2_0_x, point2_0_y},
                    {point2_1_x, point2_1_y},
                    {point2_2_x, point2_2_y},
                    {point2_3_x, point2_3_y}
            };
            if(num == 1){
                polygonList.add(corners0);
            }else if(num == 2){
                polygonList.add(corners0);
                polygonList.add(corners1);
            }else if(num == 3){
                polygonList.add(corners0);
                polygonList.add(corners1);
                polygonList.add(corners2);
            }
            float[][][] locations = new float[4][4][2];
            float[][] corners = new float[4][2];
            // Only locations[num] is read afterwards; index just marks which slot the found
            // corners are written into.
            int index = num;
            boolean result = false;
            int x_edge = 100;
            int y_edge = 100;
            int w_size = 10;
            int h_size = 20;
            // 由左上往右下逐一尋找可放置的位置
            for (int x = 10; x <= 80; x++) {
                for (int y = 10; y <= 70; y++) {
                    boolean hasIntersect = false;
                    boolean hasShortDistance = false;
                    RectF squareRect = new RectF(x, y, x + w_size, y + h_size);
                    corners[0] = new float[]{squareRect.left, squareRect.top};      // 左上
                    corners[1] = new float[]{squareRect.right, squareRect.top};     // 右上
                    corners[2] = new float[]{squareRect.right, squareRect.bottom};  // 右下
                    corners[3] = new float[]{squareRect.left, squareRect.bottom};   // 左下
                    for(float[][] value : polygonList){
                        if(polygonsIntersect(corners, value) ){
                            hasIntersect = true;
                            break;
                        }else{
                            float distance = polygonMinDistance(corners, value);
                            // The test is strictly less than 5, so a gap of exactly 5 is accepted.
                            if(distance < 5){
                                hasShortDistance = true;
                                break;
                            }
                        }
                    }
                    if(hasIntersect || hasShortDistance){
                        continue;
                    }else{
                        locations[index][0] = new float[]{squareRect.left, squareRect.top};      // 左上
                        locations[index][1] = new float[]{squareRect.right, squareRect.top};     // 右上
                        locations[index][2] = new float[]{squareRect.right, squareRect.bottom};  // 右下
                        locations[index][3] = new float[]{squareRect.left, squareRect.bottom};   // 左下
                        index++;
                        result = true;
                        break;
                    }
                }
                if(result){
                    break;
                }
            }
            // When no slot is found, result stays false and the zone's stored points are left
            // unchanged.
            if(num == 1){
                // A zone must stay within 100 on both axes: the right edge is corner 1's x and the
                // bottom edge is corner 2's y.
                if((int)locations[1][1][0] > x_edge){
                    result = false;
                }
                if((int)locations[1][2][1] > y_edge){
                    result = false;
                }
                if(result){
                    point1_0_x = (int)locations[1][0][0];
                    point1_0_y = (int)locations[1][0][1];
                    point1_1_x = (int)locations[1][1][0];
                    point1_1_y = (int)locations[1][1][1];
                    point1_2_x = (int)locations[1][2][0];
                    point1_2_y = (int)locations[1][2][1];
                    point1_3_x = (int)locations[1][3][0];
                    point1_3_y = (int)locations[1][3][1];
                }
            }else if(num == 2){
                if((int)locations[2][1][0] > x_edge){
                    result = false;
                }
                if((int)locations[2][2][1] > y_edge){
                    result = false;
                }
                if(result){
                    point2_0_x = (int)locations[2][0][0];
                    point2_0_y = (int)locations[2][0][1];
                    point2_1_x = (int)locations[2][1][0];
                    point2_1_y = (int)locations[2][1][1];
                    point2_2_x = (int)locations[2][2][0];
                    point2_2_y = (int)locations[2][2][1];
                    point2_3_x = (int)locations[2][3][0];
                    point2_3_y = (int)locations[2][3][1];
                }
            }else if(num == 3){
                if((int)locations[3][1][0] > x_edge){
                    result = false;
                }
                if((int)locations[3][2][1] > y_edge){
                    result = false;
                }
                if(result){
                    point3_0_x = (int)locations[3][0][0];
                    point3_0_y = (int)locations[3][0][1];
                    point3_1_x = (int)locations[3][1][0];
                    point3_1_y = (int)locations[3][1][1];
                    point3_2_x = (int)locations[3][2][0];
                    point3_2_y = (int)locations[3][2][1];
                    point3_3_x = (int)locations[3][3][0];
                    point3_3_y = (int)locations[3][3][1];
                }
            }
            return result;
        }
    }

    // 檢查兩個多邊形是否重疊
    private boolean polygonsIntersect(float[][] polygon1, float[][] polygon2) {
        // 檢查polygon1的每條邊是否與polygon2的每條邊相交
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            for (int j = 0; j < 4; j++) {
                int nextJ = (j + 1) % 4;
                if (linesIntersect2(polygon1[i], polygon1[next], polygon2[j], polygon2[nextJ])) {
                    return true;
                }
            }
        }

        // 檢查其中一個多邊形是否在另一個內部
        if (polygonContains(polygon1, polygon2[0]) || polygonContains(polygon2, polygon1[0])) {
            return true;
        }

        return false;
    }

    // 檢查一個多邊形是否包含另一個點
    private boolean polygonContains(float[][] polygon, float[] p) {
        // 創建一個閉合的路徑
        Path path = new Path();
        path.moveTo(polygon[0][0], polygon[0][1]);
        for (int i = 1; i < polygon.length; i++) {
            path.lineTo(polygon[i][0], polygon[i][1]);
        }
        path.close();

        // 創建一個與路徑相對應的邊界框
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // 使用邊界框創建一個區域
        Region region = new Region();
        // The path is rasterised inside its own integer bounds. Coordinates are truncated to int,
        // so containment is decided on the integer grid.
        region.setPath(path, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        return region.contains((int)p[0], (int)p[1]);
    }

    // 檢查兩條線段是否相交
    private boolean linesIntersect2(float[] p1, float[] p2, float[] p3, float[] p4) {
        int o1 = orientation(p1, p2, p3);
        int o2 = orientation(p1, p2, p4);
        int o3 = orientation(p3, p4, p1);
        int o4 = orientation(p3, p4, p2);

        if (o1 != o2 && o3 != o4) {
            return true;
        }

        // 特殊情況處理
        if (o1 == 0 && onSegment2(p1, p3, p2)) return true;
        if (o2 == 0 && onSegment2(p1, p4, p2)) return true;
        if (o3 == 0 && onSegment2(p3, p1, p4)) return true;
        if (o4 == 0 && onSegment2(p3, p2, p4)) return true;

        return false;
    }

    private int orientation(float[] p, float[] q, float[] r) {
        float val = (q[1] - p[1]) * (r[0] - q[0]) - (q[0] - p[0]) * (r[1] - q[1]);
        // Near-zero cross products count as collinear, which absorbs float rounding. The result is
        // 0 for collinear and 1 or 2 for the two turn directions.
        if (Math.abs(val) < 1e-6) return 0; // 共線
        return (val > 0) ? 1 : 2; // 順時針或逆時針
    }

    private boolean onSegment2(float[] p, float[] q, float[] r) {
        // This only checks the bounding box of p–r, so it is meaningful only when q is already
        // known to be collinear with p and r.
        return q[0] <= Math.max(p[0], r[0]) && q[0] >= Math.min(p[0], r[0]) &&
                q[1] <= Math.max(p[1], r[1]) && q[1] >= Math.min(p[1], r[1]);
    }

    private float pointToSegmentDistance(float[] p, float[] a, float[] b) {
        float dx = b[0] - a[0];
        float dy = b[1] - a[1];

        // A zero-length segment would divide by zero below, so the distance falls back to the
        // distance between the two points.
        if (dx == 0 && dy == 0) return (float) Math.sqrt(
                (p[0]-a[0])*(p[0]-a[0]) + (p[1]-a[1])*(p[1]-a[1]));

        // t is the projection of p onto ab, clamped to the segment. For example, p=(15,3) on
        // (0,0)-(10,0) gives t=1.5, clamped to 1, so the distance is to (10,0): √34 ≈ 5.83.
        float t = ((p[0]-a[0])*dx + (p[1]-a[1])*dy) / (dx*dx + dy*dy);
        t = Math.max(0, Math.min(1, t));

        float nearestX = a[0] + t*dx;
        float nearestY = a[1] + t*dy;
        return (float) Math.sqrt(
                (p[0]-nearestX)*(p[0]-nearestX) + (p[1]-nearestY)*(p[1]-nearestY));
    }

    /**
     * For polygons that do not overlap, the closest pair always involves a vertex of one polygon,
     * so vertex-to-edge checks in both directions give the true gap. An empty polygon leaves
     * Float.MAX_VALUE.
     */
    private float polygonMinDistance(float[][] polyA, float[][] polyB) {
        float minDist = Float.MAX_VALUE;

        // 檢查polyA的頂點到polyB的每條邊的距離
        for (float[] pa : polyA) {
            for (int j = 0; j < polyB.length; j++) {
                float[] b1 = polyB[j];
                float[] b2 = polyB[(j+1)%polyB.length];
                float dist = pointToSegmentDistance(pa, b1, b2);
                if (dist < minDist) minDist = dist;
            }
        }

        // 檢查polyB的頂點到polyA的每條邊的距離
        for (float[] pb : polyB) {
            for (int i = 0; i < polyA.length; i++) {
                float[] a1 = polyA[i];
                float[] a2 = polyA[(i+1)%polyA.length];
                float dist = pointToSegmentDistance(pb, a1, a2);
                if (dist < minDist) minDist = dist;
            }
        }

        return minDist;
    }



    private String[][] updatePointsOrder3(int index){
        int[][] points = new int[4][2];
        switch (index){
            case 0:
                points = new int[][]{
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
                };
                break;
            case 1:
                points = new int[][]{
                    {point1_0_x, point1_0_y},
                    {point1_1_x, point1_1_y},
                    {point1_2_x, point1_2_y},
                    {point1_3_x, point1_3_y}
                };
                break;
            case 2:
                points = new int[][]{
                    {point2_0_x, point2_0_y},
                    {point2_1_x, point2_1_y},
                    {point2_2_x, point2_2_y},
                    {point2_3_x, point2_3_y}
                };
                break;
            case 3:
                points = new int[][]{
                    {point3_0_x, point3_0_y},
                    {point3_1_x, point3_1_y},
                    {point3_2_x, point3_2_y},
                    {point3_3_x, point3_3_y}
                };
                break;
        }
        PointF[] pointF = convertToPointFArray(points);
        // Shapes flagged as extreme keep their stored vertex order. All others are reordered to
        // top-left, top-right, bottom-right, bottom-left.
        if(!isExtremeShape(pointF)){
            pointF = sortToTopLeftOrder(pointF);
        }
        return convertToStringArray(pointF);
    }

    private PointF[] convertToPointFArray(int[][] intPoints) {
        PointF[] pointFs = new PointF[intPoints.length];
        for (int i = 0; i < intPoints.length; i++) {
            pointFs[i] = new PointF(intPoints[i][0], intPoints[i][1]);
        }
        return pointFs;
    }

    private String[][] convertToStringArray(PointF[] PointF) {
        String[][] stringPoints = new String[PointF.length][2];
        for (int i = 0; i < PointF.length; i++) {
            stringPoints[i][0] = String.valueOf((int)Math.round(PointF[i].x)); // X坐標
            stringPoints[i][1] = String.valueOf((int)Math.round(PointF[i].y)); // Y坐標
        }
        return stringPoints;
    }

    private PointF[] sortToTopLeftOrder(PointF[] points) {
        // 1. 按Y坐標排序，先分出上下兩組
        List<PointF> pointList = Arrays.asList(points.clone());
        pointList.sort(Comparator.comparingDouble(p -> p.y));

        // After sorting by y, the two smallest y values form the top pair and the other two form
        // the bottom pair.
        List<PointF> topPair = pointList.subList(0, 2);
        List<PointF> bottomPair = pointList.subList(2, 4);

        // 2. 對上下兩組按X坐標排序
        PointF topLeft = Collections.min(topPair, Comparator.comparingDouble(p -> p.x));
        PointF topRight = Collections.max(topPair, Comparator.comparingDouble(p -> p.x));
        PointF bottomLeft = Collections.min(bottomPair, Comparator.comparingDouble(p -> p.x));
        PointF bottomRight = Collections.max(bottomPair, Comparator.comparingDouble(p -> p.x));

        // 3. 按順時針順序返回 [LT, RT, RB, LB]
        return new PointF[]{
                topLeft,    // 左上
                topRight,   // 右上
                bottomRight,// 右下
                bottomLeft  // 左下
        };
    }

    /**
     * Vertices must be in polygon order, because edges and the shoelace area follow that order.
     * The default 10×20 rectangle has edges 10,20,10,20, giving ratio 2, mean 15, std dev 5 (under
     * 7.5) and area 200, so it is not extreme.
     */
    private boolean isExtremeShape(PointF[] points) {
        // 1. 計算4條邊的長度
        List<Double> edgeLengths = new ArrayList<>();
        double totalLength = 0;
        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            double length = Math.hypot(p2.x - p1.x, p2.y - p1.y);
            edgeLengths.add(length);
            totalLength += length;
        }

        // 2. 計算最小邊、最大邊和寬高比
        double minEdge = Collections.min(edgeLengths);
        double maxEdge = Collections.max(edgeLengths);
        // A zero-length edge, from repeated consecutive points, makes the ratio infinite and the
        // shape extreme.
        double widthHeightRatio = maxEdge / minEdge;

        // 3. 計算邊長標準差
        double mean = totalLength / 4;
        double variance = 0;
        for (double edge : edgeLengths) {
            variance += Math.pow(edge - mean, 2);
        }
        double stdDev = Math.sqrt(variance / 4);

        // 4. 計算面積（使用鞋帶公式）
        double area = 0;
        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            area += (p1.x * p2.y - p2.x * p1.y);
        }
        area = Math.abs(area * 0.5);

        // 5. 組合條件判斷
        return widthHeightRatio > 4.0           // 寬高比超過4倍
                || stdDev > (mean * 0.5)         // 標準差超過平均值50%
                || (area < 200 && maxEdge > 80);    //  面積太小但邊長較大
    }

    /**
     * At each corner, the turn is the sign of the cross product. Mixed signs mean a concave or
     * self-crossing quadrilateral, and straight corners (zero) are skipped.
     */
    private boolean isBoomerangShape(PointF[] points) {
        if (points.length != 4) return false;

        int crossProductSign = 0; // 用來檢查向量的順逆時針性

        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            PointF p3 = points[(i + 2) % 4];

            // 計算向量
            float v1x = p2.x - p1.x;
            float v1y = p2.y - p1.y;
            float v2x = p3.x - p2.x;
            float v2y = p3.y - p2.y;

            // 計算叉積
            float crossProduct = v1x * v2y - v1y * v2x;

            if (crossProduct != 0) {
                if (crossProductSign == 0) {
                    crossProductSign = (crossProduct > 0) ? 1 : -1;
                }
                // 如果有不同符號的叉積，表示有凹陷
                else if ((crossProduct > 0 && crossProductSign < 0) ||
                         (crossProduct < 0 && crossProductSign > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    private double angleBetween(PointF a, PointF b, PointF c) {
        float abx = a.x - b.x;
        float aby = a.y - b.y;
        float cbx = c.x - b.x;
        float cby = c.y - b.y;

        double dot = abx * cbx + aby * cby;
        double ab = Math.hypot(abx, aby);
        double cb = Math.hypot(cbx, cby);

        // A zero-length arm has no direction, so 0 is returned instead of dividing by zero.
        if (ab == 0 || cb == 0) return 0;
        // The cosine is clamped to [-1, 1] because rounding can push it slightly outside, which
        // would make acos return NaN. The result is the angle at b in degrees, from 0 to 180.
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot / (ab * cb)))));
    }








    private void showToast(String text){
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the toast owns the view.
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView textView = layout.findViewById(R.id.custom_toast_text);
        textView.setText(text);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Codes 0 to 4 mean add, delete, clear, edit and save. The container, icon and label are
     * switched together so all three show the same state. Other codes are ignored.
     */
    private void setBtnStatus(int code, boolean isEnabled){
        switch (code){
            case 0:
                mBtnAdd.setEnabled(isEnabled);
                mImgAdd.setEnabled(isEnabled);
                mTextAdd.setEnabled(isEnabled);
                break;
            case 1:
                mBtnDelete.setEnabled(isEnabled);
                mImgDelete.setEnabled(isEnabled);
                mTextDelete.setEnabled(isEnabled);
                break;
            case 2:
                mBtnClear.setEnabled(isEnabled);
                mImgClear.setEnabled(isEnabled);
                mTextClear.setEnabled(isEnabled);
                break;
            case 3:
                mBtnEdit.setEnabled(isEnabled);
                mImgEdit.setEnabled(isEnabled);
                mTextEdit.setEnabled(isEnabled);
                break;
            case 4:
                mBtnEditSave.setEnabled(isEnabled);
                mImgEditSave.setEnabled(isEnabled);
                mTextEditSave.setEnabled(isEnabled);
                break;
        }
    }



}

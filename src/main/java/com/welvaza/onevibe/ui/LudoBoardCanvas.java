package com.welvaza.onevibe.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 15x15 Ludo board: four colored 6x6 corner bases, lightly tinted cross arms,
 * colored center wedges and grid lines. The board is a centered square
 * sized to the smaller of width and height.
 */
public class LudoBoardCanvas extends View {

    private static final int GRID = 15;

    private final Paint pFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pLine = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LudoBoardCanvas(Context context) { super(context); init(); }
    public LudoBoardCanvas(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public LudoBoardCanvas(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        pLine.setStyle(Paint.Style.STROKE);
        pLine.setStrokeWidth(dp(1));
        pLine.setColor(0xFF222222); // dark grid lines
        pFill.setStyle(Paint.Style.FILL);
        setWillNotDraw(false); // ensure onDraw is called
    }

    /**
     * The result is rounded to whole pixels, so dp(1) at density 2.75 gives 3.
     */
    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /**
     * Maps a grid cell to view pixels inside the centered square. The cell size is fractional so
     * 15 cells span the square exactly; a 1000x800 view gives size 800, left 100, top 0 and cell
     * 53.33. Row and column are not clamped.
     */
    private RectF cellRect(int row, int col) {
        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int top  = (getHeight() - size) / 2;
        float cs = (float) size / GRID;
        float x = left + col * cs;
        float y = top  + row * cs;
        return new RectF(x, y, x + cs, y + cs);
    }

    /**
     * Returns a point in this view's pixels, which is meaningful only after layout.
     */
    public PointF cellCenter(int row, int col) {
        RectF r = cellRect(row, col);
        return new PointF(r.centerX(), r.centerY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int size = Math.min(getWidth(), getHeight());
        final int left = (getWidth() - size) / 2;
        final int top  = (getHeight() - size) / 2;
        final float cs = (float) size / GRID;

        // Panel background
        pFill.setColor(0xFFFFFFFF);
        canvas.drawRect(left, top, left + size, top + size, pFill);

        // ---- Color base wings (the four 6x6 quadrants) ----
        // Top-left (red)
        fillBlock(canvas, 0, 0, 6, 6, 0xFFE53935);
        // Top-right (green)
        fillBlock(canvas, 0, 9, 6, 15, 0xFF2E7D32);
        // Bottom-left (blue)
        fillBlock(canvas, 9, 0, 15, 6, 0xFF1565C0);
        // Bottom-right (yellow)
        fillBlock(canvas, 9, 9, 15, 15, 0xFFFBC02D);

        // Cross arms in light tints
        fillBlock(canvas, 0, 6,  6,  9,  0xFFE8F5E9); // green
        fillBlock(canvas, 6,  0, 9,   6,  0xFFFFEBEE); // red 
        fillBlock(canvas, 6,  9, 9,  15,  0xFFFFFDE7); // yellow 
        fillBlock(canvas, 9,  6, 15, 9,  0xFFE3F2FD); // blue

        // Center wedges (3x3 center area)
        // The union of the two corner cells spans the 3x3 center area, cells 6 to 8.
        RectF c = cellRect(6,6);
        c.union(cellRect(8,8));
        float cx = c.centerX(), cy = c.centerY();
        // This is half the width of the center area, so each triangle's tips reach the midpoints
        // of its edges and the four together form a diamond.
        float r = cellRect(7,7).width() * 1.5f;

        // red wedge
        pFill.setColor(0xFFE53935);
        tri(canvas, cx, cy, -r, 0, 0, r, pFill);
        // blue wedge
        pFill.setColor(0xFF1565C0);
        tri(canvas, cx, cy, 0, r, r, 0, pFill);
        // yellow wedge
        pFill.setColor(0xFFFBC02D);
        tri(canvas, cx, cy, r, 0, 0, -r, pFill);
        // green wedge
        pFill.setColor(0xFF2E7D32);
        tri(canvas, cx, cy, 0, -r, -r, 0, pFill);

        // ---- Grid lines ----
        for (int i = 0; i <= GRID; i++) {
            float x = left + i * cs;
            float y = top  + i * cs;
            canvas.drawLine(left, y, left + size, y, pLine);
            canvas.drawLine(x, top, x, top + size, pLine);
        }
        // ---- Center dot ----
        pFill.setColor(0xFF9E9E9E);
        dot(canvas, 7, 7, dp(2));
    }

    /**
     * End row and column are exclusive because the far corner comes from cell (r2-1, c2-1), so (0,
     * 0, 6, 6) covers rows and columns 0 to 5.
     */
    private void fillBlock(Canvas canvas, int r1, int c1, int r2, int c2, int color) {
        pFill.setColor(color);
        RectF a = cellRect(r1, c1);
        RectF b = cellRect(r2 - 1, c2 - 1);
        canvas.drawRect(new RectF(a.left, a.top, b.right, b.bottom), pFill);
    }

    /**
     * Offsets are relative to (cx, cy), and y grows downward.
     */
    private void tri(Canvas canvas, float cx, float cy, float dx1, float dy1, float dx2, float dy2, Paint p) {
        Path path = new Path();
        path.moveTo(cx, cy);
        path.lineTo(cx + dx1, cy + dy1);
        path.lineTo(cx + dx2, cy + dy2);
        path.close();
        canvas.drawPath(path, p);
    }

    /**
     * This uses pFill's current color, so callers set it first.
     */
    private void dot(Canvas canvas, int row, int col, float rPx) {
        PointF p = cellCenter(row, col);
        canvas.drawCircle(p.x, p.y, rPx, pFill);
    }
}

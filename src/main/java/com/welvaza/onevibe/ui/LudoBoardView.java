/*
 * Paints a 15-by-15-cell board as the largest square that fits in the view, centred, and then
 * draws token bitmaps from a BoardState on top of it. onDraw works out the square and the cell
 * size on every frame and calls the painters in a fixed order, so later layers cover earlier ones:
 * white cross, coloured lanes, centre triangles, yards, stars, start squares, arrows, and last the
 * pieces. The painters share the fill Paint, and each one sets its colour before drawing.
 * setBoardState swaps the model and asks for a redraw. pieceCenter turns a piece's grid x,y into
 * pixels and is public, so touch areas line up with the drawn tokens.
 */
package com.welvaza.onevibe.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.welvaza.onevibe.R;
import com.welvaza.onevibe.game.BoardState;
import com.welvaza.onevibe.game.PieceModel;
import com.welvaza.onevibe.game.PlayerModel;

public class LudoBoardView extends View {

    /**
     * Grey used for the yard's inner border and for the slot rings.
     */
    private static final int GRID_GRAY = 0xFFBDBDBD;
    private static final int GRID_BLACK = 0xFF000000;
    private static final int BORDER_DARK = 0x33000000;

    private static final int GREEN  = 0xFF43A047;
    private static final int YELLOW = 0xFFFBC02D;
    private static final int RED    = 0xFFE53935;
    private static final int BLUE   = 0xFF1E88E5;
    private static final int SAFE_STAR = 0xFFC0C0C0;

    /**
     * Shared by every fill painter. Its colour is left as the last caller set it, so each painter
     * must set a colour before drawing.
     */
    private final Paint fill   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line   = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Black 1.2 px stroke for cell grid lines and the centre outline.
     */
    private final Paint gridW  = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Translucent outer ring drawn around each yard slot.
     */
    private final Paint ring   = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * May be null. onDraw then paints only the empty board.
     */
    private BoardState boardState;

    public LudoBoardView(Context c) { super(c); init(); }
    public LudoBoardView(Context c, AttributeSet a) { super(c, a); init(); }
    public LudoBoardView(Context c, AttributeSet a, int s) { super(c, a, s); init(); }

    private void init() {
        // Clears the skip-drawing flag so the framework calls onDraw for this view.
        setWillNotDraw(false);
        fill.setStyle(Paint.Style.FILL);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2.2f);
        line.setColor(BORDER_DARK);

        gridW.setStyle(Paint.Style.STROKE);
        gridW.setStrokeWidth(1.2f);
        gridW.setColor(GRID_BLACK);

        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3f);
        ring.setColor(0x22000000);
    }

    /**
     * The reference is kept as given. Changes made to the same object later appear only after
     * another invalidate.
     */
    public void setBoardState(BoardState state) {
        this.boardState = state;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // For example, a 1080x1500 view gives size 1080, ox 0, oy 210 and cell 72, so the board
        // sits centred with bands above and below.
        float size = Math.min(w, h);
        float ox = (w - size) / 2f;
        float oy = (h - size) / 2f;
        float cell = size / 15f;

        RectF board = new RectF(ox, oy, ox + size, oy + size);
        // Fills the whole view, including the bands outside the board square.
        canvas.drawColor(0xFFF7F7F7);

        // The order matters: each later call paints over what came before, and the pieces are
        // drawn last so they stay on top.
        drawWhiteCross(canvas, board, cell);
        drawHomeLanes(canvas, board, cell);
        drawCenterTarget3x3(canvas, board, cell);
        drawHomeYard(canvas, board.left, board.top, GREEN, cell);
        drawHomeYard(canvas, board.left + 9f*cell, board.top, YELLOW, cell);
        drawHomeYard(canvas, board.left, board.top + 9f*cell, RED, cell);
        drawHomeYard(canvas, board.left + 9f*cell, board.top + 9f*cell, BLUE, cell);
        drawStars(canvas, board, cell);
        drawStartStops(canvas, board, cell);
        drawInnerEntryArrows(canvas, board, cell);
        drawOuterEdgeArrows(canvas, board, cell);

        if (boardState != null) drawPieces(canvas, board, cell);
    }

    /**
     * Two 3-cell strips, rows 6 to 9 and columns 6 to 9, span the board and cross in the centre
     * 3x3, which drawCenterTarget3x3 later covers.
     */
    private void drawWhiteCross(Canvas c, RectF b, float s) {
        fill.setColor(Color.WHITE);
        c.drawRect(b.left, b.top + 6f*s, b.right, b.top + 9f*s, fill);
        c.drawRect(b.left + 6f*s, b.top, b.left + 9f*s, b.bottom, fill);
        drawGridRect(c, new RectF(b.left, b.top + 6f*s, b.right, b.top + 9f*s), s, gridW);
        drawGridRect(c, new RectF(b.left + 6f*s, b.top, b.left + 9f*s, b.bottom), s, gridW);
    }

    /**
     * Each lane is a 1x5-cell strip in the middle row or column of its arm, running from cell 1 to
     * 6 or from 9 to 14 and ending next to the centre.
     */
    private void drawHomeLanes(Canvas c, RectF b, float s) {
        // South (RED) lane
        fill.setColor(RED);
        RectF red = new RectF(b.left + 7f*s, b.top + 9f*s, b.left + 8f*s, b.top + 14f*s);
        c.drawRect(red, fill);
        drawGridRect(c, red, s, gridW);

        // North (YELLOW)
        fill.setColor(YELLOW);
        RectF yellow = new RectF(b.left + 7f*s, b.top + 1f*s, b.left + 8f*s, b.top + 6f*s);
        c.drawRect(yellow, fill);
        drawGridRect(c, yellow, s, gridW);

        // West (GREEN)
        fill.setColor(GREEN);
        RectF green = new RectF(b.left + 1f*s, b.top + 7f*s, b.left + 6f*s, b.top + 8f*s);
        c.drawRect(green, fill);
        drawGridRect(c, green, s, gridW);

        // East (BLUE)
        fill.setColor(BLUE);
        RectF blue = new RectF(b.left + 9f*s, b.top + 7f*s, b.left + 14f*s, b.top + 8f*s);
        c.drawRect(blue, fill);
        drawGridRect(c, blue, s, gridW);
    }

    /**
     * Splits the centre 3x3 into four triangles meeting at its midpoint. Each base lies on the
     * side facing the lane of the same colour: yellow on top, blue on the right, red at the
     * bottom, green on the left.
     */
    private void drawCenterTarget3x3(Canvas c, RectF b, float s) {
        float x0 = b.left + 6f*s, y0 = b.top + 6f*s, x1 = b.left + 9f*s, y1 = b.top + 9f*s;
        float cx = (x0+x1)/2f, cy = (y0+y1)/2f;
        Path p = new Path();

        p.moveTo(x0,y0); p.lineTo(x1,y0); p.lineTo(cx,cy); p.close();
        fill.setColor(YELLOW); c.drawPath(p, fill); p.reset();

        p.moveTo(x1,y0); p.lineTo(x1,y1); p.lineTo(cx,cy); p.close();
        fill.setColor(BLUE); c.drawPath(p, fill); p.reset();

        p.moveTo(x0,y1); p.lineTo(x1,y1); p.lineTo(cx,cy); p.close();
        fill.setColor(RED); c.drawPath(p, fill); p.reset();

        p.moveTo(x0,y0); p.lineTo(x0,y1); p.lineTo(cx,cy); p.close();
        fill.setColor(GREEN); c.drawPath(p, fill);

        // Only an outline is drawn here, so no grid lines cross the triangles.
        c.drawRect(x0,y0,x1,y1,gridW);
    }

    /**
     * Paints a 6x6-cell yard at the given corner, then a white 4x4 square inset by one cell, then
     * four slots.
     */
    private void drawHomeYard(Canvas c, float left, float top, int color, float s) {
        fill.setColor(color);
        float size = 6f*s;
        c.drawRect(left, top, left+size, top+size, fill);

        // A stroke in the yard's own colour over its fill, so the outer edge keeps that colour
        // rather than a grid colour.
        Paint outer = new Paint(Paint.ANTI_ALIAS_FLAG);
        outer.setStyle(Paint.Style.STROKE); outer.setStrokeWidth(2.2f); outer.setColor(color);
        c.drawRect(left, top, left+size, top+size, outer);

        float inset = 1f*s;
        float wl = left+inset, wt = top+inset, wr = left+5f*s, wb = top+5f*s;
        fill.setColor(Color.WHITE); c.drawRect(wl, wt, wr, wb, fill);

        Paint wgrid = new Paint(Paint.ANTI_ALIAS_FLAG);
        wgrid.setStyle(Paint.Style.STROKE); wgrid.setStrokeWidth(2.0f); wgrid.setColor(GRID_GRAY);
        c.drawRect(wl, wt, wr, wb, wgrid);

        // The slot centres fall 2 and 4 cells from the yard corner. For the green yard at left 0,
        // that gives 2s and 4s, the same points pieceCenter snaps pieces to.
        float r = 0.9f*s;
        float ix = 0.58f*s;
        drawSlot(c, wl + inset, wt + inset, r, ix);
        drawSlot(c, wl + 3f*s, wt + inset, r, ix);
        drawSlot(c, wl + inset, wt + 3f*s, r, ix);
        drawSlot(c, wl + 3f*s, wt + 3f*s, r, ix);
    }

    private void drawSlot(Canvas c, float cx, float cy, float rOuter, float rInner) {
        c.drawCircle(cx, cy, rOuter, ring);
        Paint fillW = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillW.setStyle(Paint.Style.FILL); fillW.setColor(Color.WHITE);
        c.drawCircle(cx, cy, rInner, fillW);
        Paint ringG = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringG.setStyle(Paint.Style.STROKE); ringG.setStrokeWidth(1.4f); ringG.setColor(GRID_GRAY);
        c.drawCircle(cx, cy, rInner, ringG);
    }

    /**
     * Clipping to r means only the inner half of each stroke on the edge shows. restoreToCount
     * then removes the clip for later drawing.
     */
    private void drawGridRect(Canvas c, RectF r, float s, Paint p) {
        int save = c.save();
        c.clipRect(r);
        c.drawRect(r, p);
        // Lines are drawn every s from r.left for at most 14 steps and stop once past r.right. A
        // line exactly on r.right is still drawn, so in a one-cell-wide rect i=1 strokes the right
        // edge and i=2 stops the loop.
        for (int i=1;i<15;i++){ float x = r.left + i*s; if (x>r.right) break; c.drawLine(x, r.top, x, r.bottom, p); }
        for (int i=1;i<15;i++){ float y = r.top + i*s; if (y>r.bottom) break; c.drawLine(r.left, y, r.right, y, p); }
        c.restoreToCount(save);
    }

    private void drawStars(Canvas c, RectF b, float s) {
        // Cells given as {column, row}; each lies in one of the white cross arms.
        int[][] pos = {{6,2},{2,8},{8,12},{12,6}};
        for (int[] P : pos) {
            float cx = b.left + (P[0] + 0.5f) * s, cy = b.top + (P[1] + 0.5f) * s;
            // Outer radius is 0.45 cell and inner radius is R/2.6, so a 72 px cell gives about
            // 32.4 px and 12.5 px.
            Path star = new Path(); int spikes = 5; double R = s * 0.45, r = R / 2.6;
            for (int i=0;i<spikes;i++){
                // The ten vertices alternate: outer points every 72 degrees starting straight up
                // at -90, and inner points 36 degrees after each.
                double a1 = Math.toRadians(-90 + i*72);
                double a2 = Math.toRadians(-90 + i*72 + 36);
                float ox = (float)(cx + Math.cos(a1)*R), oy = (float)(cy + Math.sin(a1)*R);
                float ix = (float)(cx + Math.cos(a2)*r), iy = (float)(cy + Math.sin(a2)*r);
                if (i==0) star.moveTo(ox,oy); else star.lineTo(ox,oy);
                star.lineTo(ix,iy);
            }
            star.close(); fill.setColor(SAFE_STAR); c.drawPath(star, fill);
        }
    }

    /**
     * Puts white triangles on the last lane cell beside the centre, each pointing inward: (5,7)
     * right, (7,5) down, (9,7) left and (7,9) up.
     */
    private void drawInnerEntryArrows(Canvas c, RectF b, float s) {
        int color = Color.WHITE;
        drawTriRight (c, b.left + 5f*s,  b.top + 7f*s, s, color);
        drawTriDown  (c, b.left + 7f*s,  b.top + 5f*s, s, color);
        drawTriLeft  (c, b.left + 9f*s,  b.top + 7f*s, s, color);
        drawTriUp    (c, b.left + 7f*s,  b.top + 9f*s, s, color);
    }

    /**
     * Start cells as {column, row}: green (1,6), yellow (8,1), blue (13,8), red (6,13). Each is
     * filled in its colour, given a white arrow along the arm, and gridded.
     */
    private void drawStartStops(Canvas c, RectF b, float s) {
        RectF greenStart = new RectF(b.left + 1f*s, b.top + 6f*s, b.left + 2f*s, b.top + 7f*s);
        RectF yellowStart = new RectF(b.left + 8f*s, b.top + 1f*s, b.left + 9f*s, b.top + 2f*s);
        RectF blueStart = new RectF(b.left + 13f*s, b.top + 8f*s, b.left + 14f*s, b.top + 9f*s);
        RectF redStart = new RectF(b.left + 6f*s,  b.top + 13f*s, b.left + 7f*s,  b.top + 14f*s);

        fill.setColor(GREEN);  c.drawRect(greenStart, fill); drawTriRight(c, greenStart.left, greenStart.top, s, Color.WHITE); drawGridRect(c, greenStart, s, gridW);
        fill.setColor(YELLOW); c.drawRect(yellowStart, fill); drawTriDown (c, yellowStart.left, yellowStart.top, s, Color.WHITE); drawGridRect(c, yellowStart, s, gridW);
        fill.setColor(BLUE);   c.drawRect(blueStart, fill); drawTriLeft (c, blueStart.left, blueStart.top, s, Color.WHITE); drawGridRect(c, blueStart, s, gridW);
        fill.setColor(RED);    c.drawRect(redStart, fill); drawTriUp   (c, redStart.left, redStart.top, s, Color.WHITE); drawGridRect(c, redStart, s, gridW);
    }

    /**
     * Only one edge cell is marked: column 7, row 14, just below the red lane, with an upward
     * arrow.
     */
    private void drawOuterEdgeArrows(Canvas c, RectF b, float s) {
        RectF arrow1 = new RectF(b.left + 7f*s, b.top + 14f*s, b.left + 8f*s, b.top + 15f*s);
        drawGridRect(c, arrow1, s, gridW);
        drawTriUp(c, arrow1.left, arrow1.top, s, Color.WHITE);
    }

    // Triangle helpers
    private void drawTriUp(Canvas c, float l, float t, float s, int color) {
        // Triangles sit in a one-cell box at (l,t) with 0.2-cell padding: tip at 0.2, base at 0.8,
        // base width 0.6 cell, centred on 0.5.
        Path p = new Path(); float pad = 0.2f*s;
        p.moveTo(l + 0.5f*s, t + pad); p.lineTo(l + pad, t + 0.8f*s); p.lineTo(l + 0.8f*s, t + 0.8f*s); p.close();
        fill.setColor(color); c.drawPath(p, fill);
    }
    private void drawTriDown(Canvas c, float l, float t, float s, int color) {
        Path p = new Path(); float pad = 0.2f*s;
        p.moveTo(l + 0.5f*s, t + 0.8f*s); p.lineTo(l + pad, t + pad); p.lineTo(l + 0.8f*s, t + pad); p.close();
        fill.setColor(color); c.drawPath(p, fill);
    }
    private void drawTriRight(Canvas c, float l, float t, float s, int color) {
        Path p = new Path(); float pad = 0.2f*s;
        p.moveTo(l + 0.8f*s, t + 0.5f*s); p.lineTo(l + pad, t + pad); p.lineTo(l + pad, t + 0.8f*s); p.close();
        fill.setColor(color); c.drawPath(p, fill);
    }
    private void drawTriLeft(Canvas c, float l, float t, float s, int color) {
        Path p = new Path(); float pad = 0.2f*s;
        p.moveTo(l + pad, t + 0.5f*s); p.lineTo(l + 0.8f*s, t + pad); p.lineTo(l + 0.8f*s, t + 0.8f*s); p.close();
        fill.setColor(color); c.drawPath(p, fill);
    }

    /**
     * Re-checks for null state, since this is public-facing logic and players may be null as well.
     */
    private void drawPieces(Canvas canvas, RectF board, float s) {
        if (boardState == null || boardState.players == null) return;

        // The token is 5% larger than a cell and truncated to whole pixels, so a 72 px cell gives
        // 75 px.
        int tile = (int)(s * 1.05f);

        for (PlayerModel player : boardState.players) {
            for (PieceModel piece : player.pieces) {
                // Only red and yellow pieces are drawn. Pieces of any other colour are skipped.
                if (piece.getColor() != PieceModel.Color.RED && piece.getColor() != PieceModel.Color.YELLOW) continue;
                int resId = (piece.getColor() == PieceModel.Color.RED) ? R.drawable.token_pin_red : R.drawable.token_pin_yellow;

                float[] center = pieceCenter(piece, board, s);

                // The drawable is rasterised again for every piece on every frame, then drawn
                // centred on its point.
                Bitmap bmp = getBitmap(resId, tile);
                canvas.drawBitmap(bmp, center[0] - bmp.getWidth()/2f, center[1] - bmp.getHeight()/2f, null);
            }
        }
    }

    /**
     * The point a piece is drawn on, for a board square with cells of s: the center of its cell,
     * or in a yard the slot nearest to it. LudoPlayActivity lays the red tokens' touch areas there.
     */
    public float[] pieceCenter(PieceModel piece, RectF board, float s) {
        // Track home yard rects
        RectF greenYard  = new RectF(board.left + 1f*s, board.top + 1f*s, board.left + 5f*s, board.top + 5f*s);
        // These are the white 4x4 interiors of the yards, not the full 6x6 squares.
        RectF yellowYard = new RectF(board.left + 10f*s, board.top + 1f*s, board.left + 14f*s, board.top + 5f*s);
        RectF redYard    = new RectF(board.left + 1f*s, board.top + 10f*s, board.left + 5f*s, board.top + 14f*s);
        RectF blueYard   = new RectF(board.left + 10f*s, board.top + 10f*s, board.left + 14f*s, board.top + 14f*s);

        // First the centre of the piece's grid cell. For example, x=1 gives board.left + 1.5s.
        float cx = board.left + (piece.getX() + 0.5f) * s;
        float cy = board.top  + (piece.getY() + 0.5f) * s;

        // A centre inside a yard interior snaps to the nearest of its four slots. For example,
        // (1,1) centres at 1.5s and maps to slot (2s,2s), and (3,3) maps to (4s,4s). Distinct
        // cells such as (1,1) and (2,2) can share a slot and overlap. A cell like (0,0), centred
        // at 0.5s, lies outside every yard and keeps its cell centre.
        if (pointInRect(cx, cy, greenYard)) {
            float[] XS = new float[]{ board.left + 2f*s, board.left + 4f*s };
            float[] YS = new float[]{ board.top  + 2f*s, board.top  + 4f*s };
            float[] center = nearestCenter(cx, cy, XS, YS);
            cx = center[0]; cy = center[1];
        } else if (pointInRect(cx, cy, yellowYard)) {
            float[] XS = new float[]{ board.left + 11f*s, board.left + 13f*s };
            float[] YS = new float[]{ board.top  + 2f*s,  board.top  + 4f*s  };
            float[] center = nearestCenter(cx, cy, XS, YS);
            cx = center[0]; cy = center[1];
        } else if (pointInRect(cx, cy, redYard)) {
            float[] XS = new float[]{ board.left + 2f*s, board.left + 4f*s };
            float[] YS = new float[]{ board.top  + 11f*s, board.top + 13f*s };
            float[] center = nearestCenter(cx, cy, XS, YS);
            cx = center[0]; cy = center[1];
        } else if (pointInRect(cx, cy, blueYard)) {
            float[] XS = new float[]{ board.left + 11f*s, board.left + 13f*s };
            float[] YS = new float[]{ board.top  + 11f*s, board.top + 13f*s };
            float[] center = nearestCenter(cx, cy, XS, YS);
            cx = center[0]; cy = center[1];
        }
        return new float[]{cx, cy};
    }

    private boolean pointInRect(float x, float y, RectF r) {
        // The bounds are inclusive, so a point exactly on a yard edge counts as inside.
        return x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
    }

    /**
     * Checks all four xs/ys combinations by squared distance. Because the test is a strict <, a
     * tie keeps the earlier candidate: a point exactly midway, such as (3s,3s) in the green yard,
     * returns (xs[0],ys[0]).
     */
    private float[] nearestCenter(float x, float y, float[] xs, float[] ys) {
        float bx = xs[0], by = ys[0];
        float best = Float.MAX_VALUE;
        for (float sx : xs) for (float sy : ys) {
            float dx = sx - x, dy = sy - y; float d = dx*dx + dy*dy;
            if (d < best) { best = d; bx = sx; by = sy; }
        }
        return new float[]{bx, by};
    }

    /**
     * Draws the drawable stretched into a square of tileSize, whatever its own proportions.
     */
    private Bitmap getBitmap(int resId, int tileSize) {
        Drawable d = AppCompatResources.getDrawable(getContext(), resId);
        // If the resource cannot be loaded, a blank transparent bitmap of the same size is
        // returned, so drawPieces still runs.
        if (d == null) return Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        d.setBounds(0,0,tileSize,tileSize);
        d.draw(cv);
        return b;
    }

}

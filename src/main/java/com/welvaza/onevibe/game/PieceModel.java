package com.welvaza.onevibe.game;

/**
 * One token: its colour, the board cell it stands on (x column, y row of the 15 by 15 board),
 * whether it has left the yard and whether it has reached the end of its path.
 */
public class PieceModel {

    public enum Color { RED, YELLOW }

    private final Color color;
    private int x;
    private int y;
    private boolean takenOut = false;
    private boolean finished = false;

    public PieceModel(Color color, int x, int y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public Color getColor() { return color; }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setPos(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isTakenOut() { return takenOut; }

    public void setTakenOut(boolean takenOut) { this.takenOut = takenOut; }

    public boolean isFinished() { return finished; }

    public void setFinished(boolean finished) { this.finished = finished; }
}

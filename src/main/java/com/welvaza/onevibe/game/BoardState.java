/*
 * Keeps two players, red at index 0 and yellow at index 1, and moves a piece along its colour's
 * fixed path of board coordinates.
 */
package com.welvaza.onevibe.game;

public class BoardState {

    public int current = 0;

    public final PlayerModel[] players = {
            new PlayerModel(PieceModel.Color.RED),
            new PlayerModel(PieceModel.Color.YELLOW)
    };

    private int[][] pathFor(PieceModel.Color c) {
        return c == PieceModel.Color.RED ? PathCoords.RED : PathCoords.YELLOW;
    }

    /**
     * Returns whether the piece moved. A piece not yet out needs a 6, which only places it on the
     * first cell. Otherwise it advances dice cells and must land on or before the last cell: on a
     * 10-cell path a piece at index 7 finishes with a 2 but cannot move with a 3.
     */
    public boolean move(PieceModel p, int dice) {
        if (p.isFinished()) return false;

        int[][] path = pathFor(p.getColor());

        if (!p.isTakenOut()) {
            if (dice == 6) {
                p.setTakenOut(true);
                p.setPos(path[0][0], path[0][1]);
                return true;
            }
            return false;
        }

        // The index is found by matching coordinates; if none match, cur stays 0 and the move
        // counts from the path start.
        int cur = 0;
        for (int i = 0; i < path.length; i++) {
            if (path[i][0] == p.getX() && path[i][1] == p.getY()) {
                cur = i;
                break;
            }
        }

        int next = cur + dice;
        if (next >= path.length) return false;

        p.setPos(path[next][0], path[next][1]);
        if (next == path.length - 1) p.setFinished(true);
        return true;
    }
}

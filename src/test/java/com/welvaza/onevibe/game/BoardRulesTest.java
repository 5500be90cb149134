/*
 * Checks the Ludo movement rules and board geometry through BoardState, PieceModel, PlayerModel
 * and PathCoords. The tests cover four things: a piece leaves its yard only on a six, a piece
 * finishes only by landing exactly on the last path cell, the red and yellow paths follow the
 * drawn cross into the centre, and new pieces start unreleased inside their own yard block.
 */
package com.welvaza.onevibe.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class BoardRulesTest {

    /**
     * Builds a released red piece at path[index] without going through the board, so a test can
     * start a piece anywhere along the path.
     */
    private static PieceModel onPath(int[][] path, int index) {
        PieceModel p = new PieceModel(PieceModel.Color.RED, path[index][0], path[index][1]);
        p.setTakenOut(true);
        return p;
    }

    @Test
    public void aPieceLeavesTheYardOnlyOnASix() {
        BoardState board = new BoardState();
        PieceModel p = board.players[0].pieces[0];
        for (int roll = 1; roll <= 5; roll++) assertFalse(board.move(p, roll));
        assertFalse(p.isTakenOut());
        assertTrue(board.move(p, 6));
        assertTrue(p.isTakenOut());
        assertEquals(6, p.getX());
        assertEquals(13, p.getY());
        // Once the piece is out, a roll of 4 moves it four cells up the red track, from y 13 to y
        // 9.
        assertTrue(board.move(p, 4));
        assertEquals(9, p.getY());
    }

    @Test
    public void onlyAnExactLandingFinishesAndNothingMovesPastTheEnd() {
        BoardState board = new BoardState();
        int[][] path = PathCoords.RED;
        // The piece starts at index 54 of 57. A roll of 3 would reach index 57, one past the end,
        // so the move is refused. A roll of 2 lands on index 56 and finishes the piece, after
        // which even a roll of 1 is refused.
        PieceModel p = onPath(path, path.length - 3);
        assertFalse(board.move(p, 3));
        assertFalse(p.isFinished());
        assertTrue(board.move(p, 2));
        assertTrue(p.isFinished());
        assertFalse(board.move(p, 1));
    }

    @Test
    public void eachPathWalksTheDrawnTrackIntoTheCentre() {
        int[][][] paths = {PathCoords.RED, PathCoords.YELLOW};
        int[][] starts = {{6, 13}, {8, 1}};
        // Index 51 is the first lane cell: (7,13) for red and (7,1) for yellow.
        int[] laneEntries = {13, 1};
        for (int c = 0; c < 2; c++) {
            int[][] path = paths[c];
            // The 57 cells are 51 track cells (indices 0 to 50) followed by 6 lane and centre
            // cells (51 to 56).
            assertEquals(57, path.length);
            assertArrayEquals(starts[c], path[0]);
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < path.length; i++) {
                int x = path[i][0], y = path[i][1];
                assertTrue("cell on the board", x >= 0 && x < 15 && y >= 0 && y < 15);
                assertTrue("cell on the cross", (x >= 6 && x <= 8) || (y >= 6 && y <= 8));
                // The "x,y" key makes a repeated cell fail the set insertion.
                assertTrue("each cell once", seen.add(x + "," + y));
                if (i > 0) {
                    // Round the centre's corners the track steps diagonally.
                    int step = Math.max(Math.abs(x - path[i - 1][0]), Math.abs(y - path[i - 1][1]));
                    assertEquals("neighbouring cells", 1, step);
                }
                if (i < 51) {
                    assertFalse("the track avoids the centre", x >= 6 && x <= 8 && y >= 6 && y <= 8);
                    // The column x == 7 from rows 1 to 13 holds the red and yellow lanes, so the
                    // shared track must stay out of it.
                    assertFalse("the track avoids the lanes", x == 7 && y >= 1 && y <= 13);
                }
            }
            assertArrayEquals(new int[]{7, laneEntries[c]}, path[51]);
            int[] last = path[path.length - 1];
            assertTrue("ends in the centre", last[0] >= 6 && last[0] <= 8 && last[1] >= 6 && last[1] <= 8);
        }
    }

    @Test
    public void piecesStartUnreleasedOnTheirOwnYardCells() {
        // These are the top-left corners of each colour's 4-by-4 yard block, which the checks
        // below test against.
        int[][] yards = {{1, 10}, {10, 1}};
        PieceModel.Color[] colors = {PieceModel.Color.RED, PieceModel.Color.YELLOW};
        for (int c = 0; c < 2; c++) {
            Set<String> cells = new HashSet<>();
            for (PieceModel p : new PlayerModel(colors[c]).pieces) {
                assertEquals(colors[c], p.getColor());
                assertFalse(p.isTakenOut() || p.isFinished());
                assertTrue(p.getX() >= yards[c][0] && p.getX() <= yards[c][0] + 3);
                assertTrue(p.getY() >= yards[c][1] && p.getY() <= yards[c][1] + 3);
                // Each piece must sit on its own cell; a shared cell fails the insertion.
                assertTrue(cells.add(p.getX() + "," + p.getY()));
            }
        }
    }
}

package com.welvaza.onevibe.game;

/**
 * The {column, row} cells each colour walks on LudoBoardView's 15 by 15 board: from its start cell
 * clockwise once round the track, then up its home lane into the centre square. The last cell
 * finishes a piece.
 */
public final class PathCoords {

    private PathCoords() { }

    /** The 52 track cells, clockwise from red's start cell at column 6, row 13. */
    private static final int[][] TRACK = {
            {6, 13}, {6, 12}, {6, 11}, {6, 10}, {6, 9},
            {5, 8}, {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8},
            {0, 7},
            {0, 6}, {1, 6}, {2, 6}, {3, 6}, {4, 6}, {5, 6},
            {6, 5}, {6, 4}, {6, 3}, {6, 2}, {6, 1}, {6, 0},
            {7, 0},
            {8, 0}, {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5},
            {9, 6}, {10, 6}, {11, 6}, {12, 6}, {13, 6}, {14, 6},
            {14, 7},
            {14, 8}, {13, 8}, {12, 8}, {11, 8}, {10, 8}, {9, 8},
            {8, 9}, {8, 10}, {8, 11}, {8, 12}, {8, 13}, {8, 14},
            {7, 14},
            {6, 14}
    };

    /** Red starts at column 6, row 13 and goes up column 7 into the centre. */
    public static final int[][] RED = path(0, new int[][]{
            {7, 13}, {7, 12}, {7, 11}, {7, 10}, {7, 9}, {7, 8}});

    /** Yellow starts at column 8, row 1 and goes down column 7 into the centre. */
    public static final int[][] YELLOW = path(26, new int[][]{
            {7, 1}, {7, 2}, {7, 3}, {7, 4}, {7, 5}, {7, 6}});

    /** All track cells but the one just before the start, then the home lane. */
    private static int[][] path(int start, int[][] home) {
        int[][] p = new int[TRACK.length - 1 + home.length][];
        for (int i = 0; i < TRACK.length - 1; i++) {
            p[i] = TRACK[(start + i) % TRACK.length];
        }
        System.arraycopy(home, 0, p, TRACK.length - 1, home.length);
        return p;
    }
}

package com.welvaza.onevibe.game;

/**
 * A player's four pieces. Each starts unreleased on its own cell of its colour's yard; LudoBoardView
 * draws a piece standing in a yard on the slot nearest to its cell.
 */
public class PlayerModel {

    public final PieceModel[] pieces = new PieceModel[4];

    public PlayerModel(PieceModel.Color color) {
        // Red's yard is the bottom-left one (columns 1 to 4, rows 10 to 13), yellow's the top-right
        // one (columns 10 to 13, rows 1 to 4).
        int left = color == PieceModel.Color.RED ? 1 : 10;
        int top = color == PieceModel.Color.RED ? 10 : 1;
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = new PieceModel(color, left + (i % 2) * 2, top + (i / 2) * 2);
        }
    }
}

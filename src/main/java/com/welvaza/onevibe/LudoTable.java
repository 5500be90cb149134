/*
 * Immutable value object that holds one Ludo table's id, entry fee, winning amount and player
 * count.
 */
package com.welvaza.onevibe;

public class LudoTable {
    public final int id;
    public final double entry;
    public final double win;
    public final int players;

    public LudoTable(int id, double entry, double win, int players) {
        this.id = id;
        this.entry = entry;
        this.win = win;
        this.players = players;
    }
}

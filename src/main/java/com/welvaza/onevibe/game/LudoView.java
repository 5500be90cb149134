package com.welvaza.onevibe.game;

import android.content.Context;
import android.util.AttributeSet;

import com.welvaza.onevibe.ui.LudoBoardView;

/**
 * The board of activity_ludo_play: LudoBoardView, which draws the board and a BoardState's pieces.
 */
public class LudoView extends LudoBoardView {
    public LudoView(Context c) { super(c); }
    public LudoView(Context c, AttributeSet a) { super(c, a); }
    public LudoView(Context c, AttributeSet a, int s) { super(c, a, s); }
}

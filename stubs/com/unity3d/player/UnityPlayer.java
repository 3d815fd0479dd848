/*
 * Stand-in for the Unity engine's player: a plain view in one colour where the game would render.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class UnityPlayer extends View {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        setFocusable(true);
    }
}

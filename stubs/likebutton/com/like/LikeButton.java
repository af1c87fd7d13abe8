// Stand-in for LikeButton's LikeButton (com.like); the app only names it as a listener parameter type.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    public LikeButton(Context context, AttributeSet attrs) { super(context, attrs); }
}

/*
 * Base popup window. initWindow sets its size and makes it focusable with a transparent
 * background. Subclasses supply their own view, listener and value setup through the three varargs
 * hooks.
 */
package com.drabefen.fastmeetingcloud.base;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * PopupWindow 基类
 */
public abstract class BasePopWindow extends PopupWindow {

    protected void initWindow(int width, int height, int animationStyle) {
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // ColorDrawable(0) is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        // Passing 0 keeps the window's default animation.
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    protected abstract void initViews(Object... parameters);

    protected abstract void initListeners(Object... parameters);

    protected abstract void initValues(Object... parameters);
}

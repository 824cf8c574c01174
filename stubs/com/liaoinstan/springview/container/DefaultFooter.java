/*
 * Stand-in for SpringView's default footer (com.liaoinstan.springview), which no reachable registry
 * serves: a plain text line under the list.
 */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultFooter extends TextView {
    public DefaultFooter(Context context) {
        super(context);
        setText("加载更多");
        setGravity(Gravity.CENTER);
    }
}

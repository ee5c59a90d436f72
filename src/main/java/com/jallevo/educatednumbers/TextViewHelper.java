/*
 * What the library's helpers need from the screen that shows their views.
 */
package com.jallevo.educatednumbers;

import android.view.View;

public interface TextViewHelper {

    View getContentView();

    ViewHelper getViewHelper();
}

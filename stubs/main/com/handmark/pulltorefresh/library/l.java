/*
 * Stand-in for the pull-to-refresh library's refresh listener, which no registry serves under
 * this name: a(e) is told of a refresh.
 */
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface l<V extends View> {

	void a(e<V> refreshView);
}

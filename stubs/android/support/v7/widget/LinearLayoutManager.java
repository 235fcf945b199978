/*
 * Stand-in for the support library's LinearLayoutManager (not served on Maven Central):
 * tells the stand-in RecyclerView which way to lay its items out.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}

// Stand-in for XRecyclerView's ArrowRefreshHeader (com.jcodecraeer.xrecyclerview): no header is drawn.
package com.jcodecraeer.xrecyclerview;

public class ArrowRefreshHeader {
    public void setRefreshTimeVisible(boolean show) {
    }
}

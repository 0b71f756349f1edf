// Stand-in for outside code: SmartRefreshLayout, obfuscated names the app uses. Own code, not the library's.
package com.scwang.smart.refresh.layout.AJ2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.eB0.Cg5;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout's {@code OnLoadMoreListener} under the obfuscated name the app
 * implements. It is an OnLoadMoreListener, so the served SmartRefreshLayout accepts it, and it
 * hands the layout's call on to the app's {@code onLoadMore(Cg5)}.
 */
public interface co4 extends OnLoadMoreListener {

    void onLoadMore(Cg5 refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        onLoadMore(Cg5.of(refreshLayout));
    }
}

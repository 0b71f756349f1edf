// Stand-in for outside code: SmartRefreshLayout, obfuscated names the app uses. Own code, not the library's.
package com.scwang.smart.refresh.layout.AJ2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.eB0.Cg5;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout's {@code OnRefreshListener} under the obfuscated name the app
 * implements. It is an OnRefreshListener, so the served SmartRefreshLayout accepts it, and it
 * hands the layout's call on to the app's {@code onRefresh(Cg5)}.
 */
public interface dw6 extends OnRefreshListener {

    void onRefresh(Cg5 refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        onRefresh(Cg5.of(refreshLayout));
    }
}

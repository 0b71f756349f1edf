// Stand-in for outside code: SmartRefreshLayout, obfuscated names the app uses. Own code, not the library's.
package com.scwang.smart.refresh.layout.AJ2;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout's {@code OnRefreshLoadMoreListener} under the obfuscated name
 * the app implements: both obfuscated listeners at once, and the served combined listener.
 */
public interface Pw7 extends OnRefreshLoadMoreListener, dw6, co4 {
}

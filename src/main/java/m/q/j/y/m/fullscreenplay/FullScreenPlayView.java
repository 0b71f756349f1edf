package m.q.j.y.m.fullscreenplay;

import com.app.iview.BaseView;

/**
 * 全屏视频播放 - View
 */
public interface FullScreenPlayView extends BaseView {
}

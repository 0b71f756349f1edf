/*
 * Callbacks a presenter uses to animate a like and to refresh list rows.
 */
package app.pelnotor;

import com.app.iview.BaseView;

/**
 * 动态列表
 */
public interface DynamicListView extends BaseView {

    void playLikeAnimation(boolean status, int position);

    void onDataChanged(boolean dataEmpty, int changedPosition);
}

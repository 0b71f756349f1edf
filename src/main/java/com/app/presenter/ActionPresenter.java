package com.app.presenter;

import com.app.model.protocol.bean.Fish;

/**
 * A presenter that handles the action of a tapped ad: its action is a URL or an app route.
 */
public abstract class ActionPresenter extends BasePresenter2 {

    public void handleAction(Fish fish) {
        if (fish != null) {
            getRouter().openUrl(fish.getAction());
        }
    }
}

// Stand-in for outside code: EventBus's Android library. Own code, not the library's.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Android part of EventBus (see android.AndroidComponentsImpl): hands each
 * MAIN-thread event to the subscriber on the given looper.
 */
public class HandlerPoster extends Handler implements Poster {
    private final EventBus eventBus;

    public HandlerPoster(EventBus eventBus, Looper looper) {
        super(looper);
        this.eventBus = eventBus;
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        final PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        post(new Runnable() {
            @Override
            public void run() {
                eventBus.invokeSubscriber(pendingPost);
            }
        });
    }
}

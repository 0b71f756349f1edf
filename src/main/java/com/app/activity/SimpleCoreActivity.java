/*
 * Keeps a list of fragments that registered themselves and forwards every activity result to those
 * still added, pruning detached fragments at each new registration.
 */
package com.app.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An activity that fragments and widgets can register with to receive its activity results.
 */
public class SimpleCoreActivity extends CoreActivity {

    private final List<ScrollListenerFragment> resultReceivers = new ArrayList<>();

    public void registerActivityResult(ScrollListenerFragment fragment) {
        // Drops entries detached from any activity, except the fragment now registering.
        for (Iterator<ScrollListenerFragment> it = resultReceivers.iterator(); it.hasNext(); ) {
            ScrollListenerFragment registered = it.next();
            if (registered != fragment && registered.getActivity() == null) {
                it.remove();
            }
        }
        // A fragment that registers twice is kept once.
        if (!resultReceivers.contains(fragment)) {
            resultReceivers.add(fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Iterates over a copy, so a receiver that registers during its callback cannot break the
        // loop.
        for (ScrollListenerFragment fragment : new ArrayList<>(resultReceivers)) {
            // Detached fragments that were not yet pruned are skipped.
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

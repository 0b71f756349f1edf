/*
 * Handles messages on the given looper's thread, choosing an action by msg.what. Code 1 forwards a
 * parcelled Location to LocationController. Codes 2 and 3 read the last stored result and location
 * from LocationStore and hand them to LocationReporter. Code 4 starts a scan when allowed, then
 * re-posts itself through the owner's handler, which forms a polling loop. Code 7 reports the
 * current location.
 */
package com.baidu.location.scheduler;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.baidu.location.config.LocationSettings;
import com.baidu.location.core.LocationEngine;
import com.baidu.location.core.LocationRequest;
import com.baidu.location.core.LocationSource;

class LocationHandler extends Handler {

    /**
     * The owner's handler field drives the code 4 loop, and a null handler ends it.
     */
    final UploadThreadManager owner;

    LocationHandler(UploadThreadManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        LocationSource lastResult;
        Location lastLocation;
        boolean isGpsWorking;
        switch (msg.what) {
            case 1:
                Bundle data = msg.getData();
                try {
                    Location location = data.getParcelable("loc");
                    data.getInt("satnum");
                    // A missing "loc" key yields null and is skipped; any bundle failure is
                    // printed instead of escaping handleMessage.
                    if (location != null) {
                        LocationController.getInstance().onLocation(location);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                LocationSource locationSource = LocationStore.getLastResult();
                LocationRequest locationRequest = LocationEngine.getInstance().getLocationRequest();
                Location location = LocationStore.getLastLocation();
                String resultDesc = LocationStore.getLastDescription();
                // Code 2 sends the engine's current request and the description stored in
                // LocationStore.
                LocationReporter.report(locationSource, locationRequest, location, resultDesc);
                break;
            case 3:
                lastResult = LocationStore.getLastResult();
                lastLocation = LocationStore.getLastLocation();
                String lastLocType = DescriptionProvider.getInstance().getDescription();
                // Code 3 sends no request, and takes its description from DescriptionProvider
                // rather than LocationStore.
                LocationReporter.report(lastResult, null, lastLocation, lastLocType);
                break;
            case 4:
                isGpsWorking = LocationEngine.isWorking();
                // The re-post below runs whether or not this scan starts, so polling continues
                // while paused.
                if (!LocationSettings.isPaused() && isGpsWorking) {
                    ScanScheduler.getInstance().startScan();
                }
                // re-post this check while the owner's handler exists
                try {
                    if (owner.handler != null) {
                        // sendEmptyMessageDelayed reads checkInterval as milliseconds.
                        owner.handler.sendEmptyMessageDelayed(4, LocationSettings.checkInterval);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                LocationReporter.getInstance().reportCurrent();
                break;
            case 8:
            case 9:
                msg.getData();
                break;
            // Unlisted codes are ignored.
            default:
                break;
        }
    }

}

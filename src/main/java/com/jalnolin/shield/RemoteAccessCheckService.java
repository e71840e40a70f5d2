/*
 * Checks the device's displays from a started service and reports, through the static
 * remoteListener, the first one that passes the filter in detectVirtualDisplay. onCreate gets the
 * DisplayManager, registers a DisplayChangeListener built with this service, and runs the check
 * once. When a match is found, display callbacks are unregistered before the event is raised, and
 * onDestroy unregisters them again. The event reaches no one unless remoteListener was set
 * beforehand.
 */
package com.jalnolin.shield;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.view.Display;

import com.jalnolin.DisplayChangeListener;
import com.jalnolin.RemoteServiceListener;

public class RemoteAccessCheckService extends Service {

    public DisplayManager dm;
    public static RemoteServiceListener remoteListener;
    public DisplayChangeListener mDisplayListener;

    public RemoteAccessCheckService() {
    }

    // Reports the first display that is not id 0 or 2, not named "BUILT..." and not secure.
    public final void detectVirtualDisplay() {
        // Stays empty when nothing matches, but it is only sent after a match has filled it.
        String mMessage ="";

        Display[] displays = dm.getDisplays();
        boolean virtualDevice = false;

        for (Display display : displays) {

            // Displays with id 0 (Display.DEFAULT_DISPLAY) or id 2 are skipped through the empty
            // branch.
            if (display.getDisplayId() == Display.DEFAULT_DISPLAY || display.getDisplayId() == 2){

            }
            else {

                String niceName = display.getName();
                // A null name never matches. For example, a display with id 5 named "Overlay #1"
                // and no FLAG_SECURE bit matches, while one named "Built-in Screen" does not,
                // because the name is upper-cased before the prefix test.
                if (niceName != null && !niceName.toUpperCase().startsWith("BUILT")
                        && (display.getFlags() & Display.FLAG_SECURE) == 0) {


                    mMessage = "Warning \n Virtual display detected: " + display.getName();
                    mMessage = mMessage + "\n Display ID: " + display.getDisplayId();
                    mMessage = mMessage + "\n Flag: " + display.getFlags();
                    // Count is the total number of displays returned, not the number of matches.
                    mMessage = mMessage + "\n Count: " + displays.length;

                    virtualDevice = true;
                    // Stopping here means only the first matching display is described in the
                    // message.
                    break;

                }

            }
        }

        if (virtualDevice) {
            if (remoteListener != null) {
                if (dm != null) {
                    if (mDisplayListener != null) {
                        // Callbacks stop before the event is raised, so one detection is reported
                        // once. Unregistering happens only when a listener is set to receive the
                        // event.
                        dm.unregisterDisplayListener(mDisplayListener);
                    }
                }
                remoteListener.onRemoteServiceEvent(true, mMessage);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // dm must be assigned before detectVirtualDisplay runs, because the check calls
        // getDisplays on it without a null test.
        dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        mDisplayListener = new DisplayChangeListener(this);
        dm.registerDisplayListener(mDisplayListener, null);

        detectVirtualDisplay();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        if (dm != null) {
            if (mDisplayListener != null) {
                dm.unregisterDisplayListener(mDisplayListener);
            }
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and that new
        // instance runs onCreate and the check again.
        return START_STICKY;
    }
}

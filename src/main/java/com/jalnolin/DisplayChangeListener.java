/*
 * Relays every display callback to the service's detectVirtualDisplay and ignores the display id,
 * so the service must find out for itself what changed; it never tells the service which event
 * happened.
 */
package com.jalnolin;

import android.hardware.display.DisplayManager;

import com.jalnolin.shield.RemoteAccessCheckService;

/** Has the service scan the displays again whenever one is added, changed or removed. */
public class DisplayChangeListener implements DisplayManager.DisplayListener {
    /**
     * Fixed at construction; a null service would throw on the first display event.
     */
    private final RemoteAccessCheckService service;

    public DisplayChangeListener(RemoteAccessCheckService service) {
        this.service = service;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        service.detectVirtualDisplay();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        service.detectVirtualDisplay();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        service.detectVirtualDisplay();
    }
}

package com.jalnolin;

/** Told by RemoteAccessCheckService when it finds a virtual display. */
public interface RemoteServiceListener {
    void onRemoteServiceEvent(boolean detected, String message);
}

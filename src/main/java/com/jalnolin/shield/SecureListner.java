package com.jalnolin.shield;

/** Told by DynamicCheck when every check passed or the user chose "Proceed" on a warning. */
public interface SecureListner {
    void onSecureProceed();
}

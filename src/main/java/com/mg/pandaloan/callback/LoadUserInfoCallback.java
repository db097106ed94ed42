package com.mg.pandaloan.callback;

/**
 * Called when UserManager has finished reading the stored user, whether or not one was found.
 */
public interface LoadUserInfoCallback {
    /**
     * Carries no result; a missing user is not reported as a failure.
     */
    void onComlpete();
}

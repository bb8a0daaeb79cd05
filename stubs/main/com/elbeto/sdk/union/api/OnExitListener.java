/*
 * Stand-in for the union SDK's exit callback (the union SDK is not in this project): the game
 * hears here that it may exit.
 */
package com.elbeto.sdk.union.api;

public interface OnExitListener {
    void onExit();
}

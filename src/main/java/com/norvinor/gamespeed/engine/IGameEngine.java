/*
 * Contract for engine adapters: detect the engine, then scale its speed.
 */
package com.norvinor.gamespeed.engine;

public interface IGameEngine {
    boolean checkIsThisGameEngine();

    void setSpeed(float speed);
}

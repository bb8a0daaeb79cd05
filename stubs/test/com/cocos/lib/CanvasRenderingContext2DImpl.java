/*
 * Stand-in for a Cocos Creator (3.5.0 and later) engine class, looked up by name to detect the
 * engine. The engine is not in this project.
 */
package com.cocos.lib;

/**
 * Has no members, unlike the engine's class of this name.
 */
public class CanvasRenderingContext2DImpl {
}

package com.norvinor.sdk.floatBall.floatball;

/**
 * The ball's size in dp and whether it starts with the notice image.
 */
public class FloatBallConfig {
    private final int size;
    private final boolean hasNotice;

    public FloatBallConfig(int size, boolean hasNotice) {
        // size is in dp. FloatBall turns it into pixels and uses it for both sides of the square
        // ball.
        this.size = size;
        this.hasNotice = hasNotice;
    }

    public int getSize() {
        return size;
    }

    public boolean isHasNotice() {
        return hasNotice;
    }
}

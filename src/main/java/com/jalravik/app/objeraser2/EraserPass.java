/*
 * Chooses the first or second eraser pass; getCode gives the integer handed to ObjectEraser2.
 */
package com.jalravik.app.objeraser2;

public enum EraserPass {
    ONE(1), TWO(2);

    private int code;

    private EraserPass(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}

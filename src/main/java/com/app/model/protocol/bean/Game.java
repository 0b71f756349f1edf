/*
 * Holds the outcome of a dice or rock-paper-scissors message and gives one boolean check per face
 * value, so callers can pick a face without comparing numbers themselves.
 */
package com.app.model.protocol.bean;

/**
 * 骰子/猜拳消息的内容。result 为结果点数 1-6；status 1 表示结果已展示
 */
public class Game {
    private int status;
    private int result;

    /**
     * True only when result is 1; an unset result stays 0, so all six face checks return false
     * until a value is set.
     */
    public boolean isOenResult() {
        return result == 1;
    }

    public boolean isTwoResult() {
        return result == 2;
    }

    public boolean isThreeResult() {
        return result == 3;
    }

    public boolean isFourResult() {
        return result == 4;
    }

    public boolean isFiveResult() {
        return result == 5;
    }

    public boolean isSixResult() {
        return result == 6;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

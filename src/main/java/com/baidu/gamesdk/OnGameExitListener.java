package com.baidu.gamesdk;

/**
 * 玩家在退出对话框中确认退出游戏
 */
public interface OnGameExitListener {

    /**
     * Called only when the exit dialog returns true.
     */
    void onGameExit();
}

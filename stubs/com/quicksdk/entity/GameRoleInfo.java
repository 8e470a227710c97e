/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk.entity;

/** The game's role; the adapter only passes it on. */
public class GameRoleInfo {
}

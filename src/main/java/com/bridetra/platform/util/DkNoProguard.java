package com.bridetra.platform.util;

/**
 * 标记不混淆的类
 */
public interface DkNoProguard {
}

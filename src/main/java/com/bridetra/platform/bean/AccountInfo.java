package com.bridetra.platform.bean;

import java.io.Serializable;

/**
 * Serializable so it can travel in a launch intent.
 */
public class AccountInfo implements Serializable {
}

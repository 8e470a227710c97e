package com.bridetra.platform.base;

import java.io.Serializable;

/**
 * Data handed to a view; it travels in the launch intent, so it is Serializable.
 */
public abstract class IUserData implements Serializable {
}

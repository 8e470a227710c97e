package com.bridetra.platform.entity;

/**
 * Carries no data and, unlike the bean classes, is not Serializable.
 */
public class ItemEntity {
}

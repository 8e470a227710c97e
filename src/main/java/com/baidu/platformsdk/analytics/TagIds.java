package com.baidu.platformsdk.analytics;

/**
 * 统计点编号
 */
public final class TagIds {

    /**
     * Every method here returns a new TagBuilder for the id, with no result set.
     */
    public static TagBuilder of(int id) {
        return TagBuilder.create(id);
    }

    public static TagBuilder getTag(int id) {
        return of(id);
    }

    public static TagBuilder tagFor(int id) {
        return of(id);
    }

    public static TagBuilder get(int id) {
        return of(id);
    }

    public static TagBuilder build(int id) {
        return of(id);
    }

    public static TagBuilder create(int id) {
        return of(id);
    }
}

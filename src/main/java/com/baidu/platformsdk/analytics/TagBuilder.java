package com.baidu.platformsdk.analytics;

/**
 * 统计点：编号和可选的结果
 */
public class TagBuilder {

    private final int id;
    private Boolean success;

    private TagBuilder(int id) {
        this.id = id;
    }

    public static TagBuilder create(int id) {
        return new TagBuilder(id);
    }

    public TagBuilder withResult(boolean success) {
        this.success = success;
        return this;
    }

    public TagBuilder mark(boolean success) {
        return withResult(success);
    }

    public TagBuilder setSuccess(boolean success) {
        return withResult(success);
    }

    @Override
    public String toString() {
        return success == null ? String.valueOf(id) : id + (success ? ":1" : ":0");
    }
}

/*
 * Looks up Android resource ids by name at runtime instead of through a compiled R class. Each
 * typed getter passes its resource type to getResourceId, which calls Resources.getIdentifier in
 * the app's own package and logs a warning when the name is not found. The methods ending in Id
 * are aliases for the typed getters. Styleable entries are found instead by reflection over the
 * nested classes of the package's R class, since such an entry can be an int array rather than a
 * single id.
 */
package com.baidu.platformsdk.resource;

import android.content.Context;

import com.baidu.platformsdk.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Android资源索引
 */
public final class ResourceIds {

    public static final int getId(Context context, String id) {
        return getResourceId(context, id, "id");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return getString(context, name);
    }

    public static int getColorId(Context context, String name) {
        return getColor(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getDrawable(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return getLayout(context, name);
    }

    public static int getString(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getColor(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static int getDrawable(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getLayout(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getDimen(Context context, String name) {
        return getResourceId(context, name, "dimen");
    }

    public static int getStyle(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getRaw(Context context, String name) {
        return getResourceId(context, name, "raw");
    }

    public static int getAnim(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

    public static int[] getStyleableArray(Context context, String name) {
        return (int[])findResourceField(context, name, "styleable");
    }

    public static int getStyleableInt(Context context, String name) {
        return (Integer)findResourceField(context, name, "styleable");
    }

    // 通过反射在应用的R类中查找指定类型下的同名字段
    private static Object findResourceField(Context context, String name, String type) {
        // The R class name is built from getPackageName; if that class cannot be loaded, the
        // exception is printed and null is returned.
        String rClassName = context.getPackageName() + ".R";
        try {
            Class[] classes = Class.forName(rClassName).getClasses();
            for (Class c : classes) {
                // Nested classes are matched by simple name, so type "styleable" selects
                // R.styleable, and then a public field with exactly that name is read as a static
                // value.
                if (c.getSimpleName().equals(type)) {
                    for (Field field : c.getFields()) {
                        if (field.getName().equals(name)) {
                            System.out.println(field.getName());
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no match was found, and getStyleableArray passes it on as is.
        return null;
    }

    private static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when the name and type match no resource in the app's package.
        return checkResourceId(name, type, context.getResources().getIdentifier(name, type, context.getPackageName()));
    }

    private static int checkResourceId(String name, String type, int id) {
        // 0 is never a valid resource id, so it marks an undefined name; the warning is logged but
        // 0 is still returned, and the caller must handle it.
        if (id == 0) {
            LogUtils.warn("BaiduPlatformSDK", "resource " + name + ", type " + type + ", undefined.");
        }
        return id;
    }
}

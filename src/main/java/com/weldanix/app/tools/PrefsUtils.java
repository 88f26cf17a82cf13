/*
 * Stores and reads single values in the private share_data preferences file. The typed editor or
 * getter is chosen from the runtime class of the value or default. Every write goes through
 * EditorCompat, which calls apply when the Editor class has it and commit otherwise.
 */
package com.weldanix.app.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldanix.app.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
* 这个类是 数据猜存
* */
public final class PrefsUtils {

    /**
     * Types other than String, Integer, Boolean, Float and Long are saved as their toString text,
     * so they must be read back with a String default. A null obj reaches toString and throws
     * NullPointerException.
     */
    public static void putValue(Context context, String key, Object obj) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        if (obj instanceof String)
            edit.putString(key, (String) obj);
        else if (obj instanceof Integer)
            edit.putInt(key, (Integer) obj);
        else if (obj instanceof Boolean)
            edit.putBoolean(key, (Boolean) obj);
        else if (obj instanceof Float)
            edit.putFloat(key, (Float) obj);
        else if (obj instanceof Long)
            edit.putLong(key, (Long) obj);
        else
            edit.putString(key, obj.toString());
        EditorCompat.apply(edit);
    }


    /**
     * The default's class picks the getter, e.g. a default of 0 returns an Integer. A default of
     * any other type, or null, returns null. A value stored under another type makes the getter
     * throw ClassCastException.
     */
    public static Object getValue(Context context, String key, Object defaultObject) {
        // Unlike putValue and removeValue, a null context falls back to the application context.
        if (context == null) {
            context = App.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);

        if (defaultObject instanceof String)
            return sp.getString(key, (String) defaultObject);
        else if (defaultObject instanceof Integer)
            return sp.getInt(key, (Integer) defaultObject);
        else if (defaultObject instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultObject);
        else if (defaultObject instanceof Float)
            return sp.getFloat(key, (Float) defaultObject);
        else if (defaultObject instanceof Long)
            return sp.getLong(key, (Long) defaultObject);
        else
            return null;
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        EditorCompat.apply(edit);
    }

    private static final class EditorCompat {
        /**
         * Looked up once, when EditorCompat first loads; null if Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        /**
         * apply writes in the background and commit writes synchronously. Any reflective failure
         * falls through to commit, and a successful apply returns before commit, so each edit is
         * written one way.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored){
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }

            editor.commit();
        }
    }
}

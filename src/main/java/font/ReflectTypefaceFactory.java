/*
 * Builds a Typeface by calling Typeface's hidden createFromFamiliesWithDefault through reflection.
 * obtainCreateFromFamiliesWithDefaultMethod resolves that method and makes it accessible. createFromFamiliesWithDefault then invokes it
 * statically on one family wrapped in an array of the inherited mFontFamily, passing "sans-serif"
 * and -1, -1. Any reflection failure is rethrown as RuntimeException.
 */
package font;

import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompatApi26Impl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectTypefaceFactory extends TypefaceCompatApi26Impl {
    @Override
    public final Typeface createFromFamiliesWithDefault(Object families) {
        try {
            Object familyArray = Array.newInstance(this.mFontFamily, 1);
            Array.set(familyArray, 0, families);
            return (Typeface) this.mCreateFromFamiliesWithDefault.invoke(null, familyArray, "sans-serif", -1, -1);
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // Looks up the hidden Typeface.createFromFamiliesWithDefault(families[], String, int, int).
    @Override
    public final Method obtainCreateFromFamiliesWithDefaultMethod(Class fontFamilyClass) throws NoSuchMethodException {
        // The parameter type has to be the array class of fontFamilyClass, so a throwaway
        // one-element array supplies that class through getClass.
        Object arrayInstance = Array.newInstance(fontFamilyClass, 1);
        Method m = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", arrayInstance.getClass(), String.class, int.class, int.class);
        m.setAccessible(true);
        return m;
    }
}

/*
 * A value holder bundling an open dispatcher with three callable action references. equals,
 * hashCode and toString all cover the four fields.
 */
package app.update;

import app.api.ActionReference;
import app.booking5.EventDispatcher;

public final class MoreActions {
    public final EventDispatcher open;
    public final ActionReference login;
    public final ActionReference language;
    public final ActionReference clearCache;

    public MoreActions(EventDispatcher open, ActionReference login, ActionReference language, ActionReference clearCache) {
        this.open = open;
        this.login = login;
        this.language = language;
        this.clearCache = clearCache;
    }

    /**
     * The ActionReference is handed out as a Function0, so callers can invoke it without knowing its
     * concrete type.
     */
    public final kotlin.jvm.functions.Function0 getClearCache() {
        return this.clearCache;
    }

    public final kotlin.jvm.functions.Function0 getLanguage() {
        return this.language;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MoreActions) {
                MoreActions that = (MoreActions) other;
                // Every field is dereferenced, so a null field makes equals throw
                // NullPointerException; the identity check before it returns true early.
                if (this.open.equals(that.open) && this.login.equals(that.login) && this.language.equals(that.language) && this.clearCache.equals(that.clearCache)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash: ((open*31 + login)*31 + language)*31 + clearCache. With
        // field hashes 1, 2, 3 and 4 this gives ((31+2)*31+3)*31+4 = 31810.
        int result = this.open.hashCode() * 31;
        int result2 = (this.login.hashCode() + result) * 31;
        int result3 = (this.language.hashCode() + result2) * 31;
        return this.clearCache.hashCode() + result3;
    }

    @Override
    public final String toString() {
        return "MoreActions(open=" + this.open + ", login=" + this.login + ", language=" + this.language + ", clearCache=" + this.clearCache + ")";
    }
}

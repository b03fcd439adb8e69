/*
 * Mutable set of public fields with no logic: three flags, a title and subtitle, a SettingsMode
 * and a ProfileCallback filter.
 */
package app.model3;

import app.buffer.ProfileCallback;

public final class SettingsState {
   public boolean enabled;
   public ProfileCallback filter;
   public boolean loading;
   public kotlinx.serialization.json.ClassDiscriminatorMode mode;
   public String subtitle;
   public String title;
   public boolean visible;
}

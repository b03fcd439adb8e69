/*
 * Immutable holder for six passport-editor callbacks. equals, hashCode and toString cover all six
 * fields, so two instances holding equal callbacks compare equal. Every field is dereferenced in
 * equals and hashCode, so a null callback makes those methods throw NullPointerException.
 */
package app.ui;

import app.booking5.ActionReference;
import app.booking5.FunctionRefAdapter;

/**
 * Callbacks of the passport editor: choose photo, choose file, take photo,
 * remove, send and help.
 */
public final class PassportActions {
  public final FunctionRefAdapter choosePhoto;
  public final FunctionRefAdapter chooseFile;
  public final FunctionRefAdapter takePhoto;
  public final FunctionRefAdapter remove;
  public final ActionReference send;
  public final ActionReference help;

  public PassportActions(FunctionRefAdapter choosePhoto, FunctionRefAdapter chooseFile, FunctionRefAdapter takePhoto, FunctionRefAdapter remove, ActionReference send, ActionReference help) {
    this.choosePhoto = choosePhoto;
    this.chooseFile = chooseFile;
    this.takePhoto = takePhoto;
    this.remove = remove;
    this.send = send;
    this.help = help;
  }

  @Override // java.lang.Object
  public final boolean equals(Object other) {
    // The same instance is equal at once. Otherwise the other object must be a PassportActions
    // whose six fields are all equal; they are compared in declaration order, stopping at the
    // first mismatch.
    if (this != other) {
      if (!(other instanceof PassportActions)) {
        return false;
      }
      PassportActions passportActions = (PassportActions) other;
      if (!this.choosePhoto.equals(passportActions.choosePhoto)
          || !this.chooseFile.equals(passportActions.chooseFile)
          || !this.takePhoto.equals(passportActions.takePhoto)
          || !this.remove.equals(passportActions.remove)
          || !this.send.equals(passportActions.send)
          || !this.help.equals(passportActions.help)) {
        return false;
      }
    }
    return true;
  }

  @Override // java.lang.Object
  public final int hashCode() {
    // Folds the fields in declaration order with multiplier 31, and int overflow wraps silently.
    // If every field hash is 1, the steps give 32, 993, 30784, 954305, then 29583456.
    return this.help.hashCode()
        + ((this.send.hashCode()
        + ((this.remove.hashCode()
        + ((this.takePhoto.hashCode()
        + ((this.chooseFile.hashCode()
        + (this.choosePhoto.hashCode() * 31)) * 31)) * 31)) * 31)) * 31);
  }

  @Override // java.lang.Object
  public final String toString() {
    // Each callback is printed through its own toString, in declaration order.
    return "PassportActions(choosePhoto=" + this.choosePhoto + ", chooseFile=" + this.chooseFile + ", takePhoto=" + this.takePhoto + ", remove=" + this.remove + ", send=" + this.send + ", help=" + this.help + ")";
  }
}

/*
 * Callback that receives the new password once the change dialog accepts it.
 */
package com.dalraren.shared.component;

public interface PasswordChangeListener {
  public void onPasswordChanged(String newPw);
}

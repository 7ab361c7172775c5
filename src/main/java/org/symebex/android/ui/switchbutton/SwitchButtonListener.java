/*
 * Receives the switch's new checked value after a user toggle.
 */
package org.symebex.android.ui.switchbutton;

public interface SwitchButtonListener
{
  void onCheckedChanged(boolean checked);
}

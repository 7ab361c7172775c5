package org.symebex.android.ui.switchbutton;

/**
 * Receives the new state after a tap, drag or touch toggle. setOn and setOff do not call it.
 */
public abstract interface SwitchButtonListener
{
  public abstract void onCheckedChanged(boolean checked);
}

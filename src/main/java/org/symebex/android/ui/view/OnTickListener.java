package org.symebex.android.ui.view;

/**
 * Called once per tick, including the immediate one when counting starts.
 */
public abstract interface OnTickListener
{
	  //每次计时更新时调用
	  public abstract void onChronometerTick(MyChronometer chronometer);
}

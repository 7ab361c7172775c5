/*
 * Callback the chronometer calls on start and then on each tick of its one-second loop.
 */
package org.symebex.android.ui.view;

public interface OnTickListener
{
	  //每次计时更新时调用
	  void onChronometerTick(MyChronometer chronometer);
}

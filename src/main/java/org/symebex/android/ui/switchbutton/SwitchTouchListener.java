package org.symebex.android.ui.switchbutton;

import android.view.MotionEvent;
import android.view.View;

/**
 * Toggles on finger down and notifies the listener. It returns true for down and up, so the view's
 * onTouchEvent never sees them and other actions pass through. It keeps the down position, from
 * which a drag's offset is measured, and a release puts the switch back at rest.
 */
final class SwitchTouchListener implements View.OnTouchListener
{
	final SwitchButton switchButton;

	SwitchTouchListener(SwitchButton button){
		this.switchButton = button;
	}
	
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        boolean handled = true;
        // On down, offset goes to ±slideRange only until invalidate's redraw; it is reset to 0
        // first.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            this.switchButton.downX = event.getX();
            if (this.switchButton.checked) {
				this.switchButton.offset = this.switchButton.slideRange;
			}else{
				this.switchButton.offset = -this.switchButton.slideRange;
			}

			this.switchButton.checked = (!this.switchButton.checked);
			if (this.switchButton.listener != null) {
				
				this.switchButton.listener.onCheckedChanged(this.switchButton.checked);
			}
			this.switchButton.invalidate();
			this.switchButton.offset = 0;
        }else{
            if (event.getAction() != MotionEvent.ACTION_UP){
                handled = false;
            } else {
                this.switchButton.offset = 0;
                this.switchButton.invalidate();
            }
        }

        return handled;
    }



}

/*
 * Callback run on the state service's handler when a setter reports a change.
 */
package org.symebex.android.logic;

public interface StateListener
{
    void onChanged();
}

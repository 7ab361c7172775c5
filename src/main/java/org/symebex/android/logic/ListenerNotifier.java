/*
 * Runs a setter task on the service's handler and, when it returns true, calls onChanged on every
 * registered listener.
 */
package org.symebex.android.logic;

import java.util.concurrent.Callable;

final class ListenerNotifier implements Runnable {
       private final Callable callable;
       final VpnStateService service;

       ListenerNotifier(final VpnStateService service, final Callable callable) {
           this.service = service;
           this.callable = callable;
       }

       public final void run() {
           try {
               if ((Boolean) callable.call()) {
                   for (final StateListener stateListener : this.service.listeners) {
                       stateListener.onChanged();
                   }
               }
           } catch (Exception ex) {
               // Any exception from the task or a listener is printed and swallowed, so later
               // posted tasks still run.
               ex.printStackTrace();
           }
       }
}

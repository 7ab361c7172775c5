/*
 * Appends a remediation instruction to the service's list on its handler thread; as a plain
 * Runnable it triggers no listener notification.
 */
package org.symebex.android.logic;

import org.symebex.android.logic.imc.RemediationInstruction;

final class RemediationAdder implements Runnable
{
    private final RemediationInstruction instruction;
    final VpnStateService service;
    
    RemediationAdder(final VpnStateService service, final RemediationInstruction instruction) {
        this.service = service;
        this.instruction = instruction;
    }
    
    public final void run() {
        this.service.remediationInstructions.add(this.instruction);
    }
}

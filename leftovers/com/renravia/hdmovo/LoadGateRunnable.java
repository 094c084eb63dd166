/*
 * Runnable that runs either the AI fragment's gate update (kind 0) or its submit-finishing step
 * (any other kind) on the stored fragment.
 */
package com.renravia.hdmovo;

public final class LoadGateRunnable implements Runnable {
    public final int kind;
    public final AiFragment fragment;

    public LoadGateRunnable(AiFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:  AiFragment$loadGate$1.updateGate(fragment); break;
            default: AiFragment$submitPrompt$1.finishSubmit(fragment); break;
        }
    }
}

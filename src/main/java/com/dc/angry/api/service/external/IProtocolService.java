package com.dc.angry.api.service.external;

import com.dc.angry.base.task.ITask;

/**
 * The user agreement the player accepts before playing.
 */
public interface IProtocolService {
    /**
     * Asks for agreement unless it was given before; answers whether it is given.
     */
    ITask<ProtocolShowResult> showHomePage();

    class ProtocolShowResult {
        public final boolean isAccept;

        public ProtocolShowResult(boolean isAccept) {
            this.isAccept = isAccept;
        }
    }
}

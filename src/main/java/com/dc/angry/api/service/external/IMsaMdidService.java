package com.dc.angry.api.service.external;

import com.dc.angry.base.task.ITask;

public interface IMsaMdidService {
    /**
     * The device's OAID, or "" when none can be had.
     */
    ITask<String> getMdidOaid();
}

package com.dc.angry.api.service.external;

import com.dc.angry.api.exception.IExFactory;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;

import java.util.Map;

/**
 * Ads kept under refs: create one, load it, ask its status, show it, destroy it.
 */
public interface IAdManagerService {
    void setEvent(String name, Map<String, Object> data);

    void setRegulationsStatus(boolean statusCOPPA, boolean statusCCPA, boolean statusGDPR);

    String create(String placementId);

    /**
     * @return the new ad's ref, or "" when the type is not known
     */
    String createWithType(String placementId, String type);

    ITask<AdLoadResult> load(String ref, int timeout);

    void destroy(String ref);

    boolean getStatus(String ref);

    ITask<AngryVoid> show(String ref);

    enum AdType {
        REWARD,
        INTERSTITIAL
    }

    /**
     * A load's outcome: flag is true when the ad is ready, code and msg say why it is not.
     */
    class AdLoadResult {
        public final boolean flag;
        public final int code;
        public final String msg;

        public AdLoadResult(boolean flag, int code, String msg) {
            this.flag = flag;
            this.code = code;
            this.msg = msg;
        }
    }

    enum AdExFactory implements IExFactory {
        AD_PARAM_ERROR,
        AD_USER_CANCEL_WATCH,
        AD_NOT_PERMIT_REWARD
    }
}

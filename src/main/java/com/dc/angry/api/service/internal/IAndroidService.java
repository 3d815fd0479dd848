package com.dc.angry.api.service.internal;

import android.app.Activity;
import android.app.Application;

import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.arch.action.Action1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application, the current activity and the lifecycle events the services listen to.
 */
public interface IAndroidService {
    void initApplication(Application application);

    /**
     * Makes activity the current one.
     */
    void initActivity(Activity activity);

    Activity getActivity();

    Application getApplication();

    LifeCycle getLifeCycle();

    class LifeCycle {
        private final Event<AngryVoid> onApplicationCreate = new Event<>();
        private final Event<Activity> onCreate = new Event<>();
        private final Event<AngryVoid> onAgreeProtocol = new Event<>();

        public Event<AngryVoid> getOnApplicationCreate() {
            return onApplicationCreate;
        }

        public Event<Activity> getOnCreate() {
            return onCreate;
        }

        /**
         * Fired once the player has agreed to the user agreement.
         */
        public Event<AngryVoid> getOnAgreeProtocol() {
            return onAgreeProtocol;
        }
    }

    /**
     * Calls every subscriber, in the order they subscribed, each time it is fired.
     */
    class Event<T> {
        private final List<Action1<T>> subscribers = new CopyOnWriteArrayList<>();

        public void subscribe(Action1<T> subscriber) {
            subscribers.add(subscriber);
        }

        public void fire(T value) {
            for (Action1<T> subscriber : subscribers) {
                subscriber.call(value);
            }
        }
    }
}

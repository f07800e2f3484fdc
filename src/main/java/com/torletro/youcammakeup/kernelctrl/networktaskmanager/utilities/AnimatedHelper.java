package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The animation that the layer page's animated layer applies, for the save event and the editor
 * that shows it. Nothing in this tree builds an animated layer (AnimationMultiLayer has no
 * implementation), so no animation is ever applied: the state stays NONE, its guid and name empty.
 */
public final class AnimatedHelper {

    /** An applied animation (guid and name); NONE when there is none. */
    public static final class State {
        public static final State NONE = new State("", "");

        public final String guid;
        public final String name;

        public State(String guid, String name) {
            this.guid = guid;
            this.name = name;
        }

        public boolean isApplied() {
            return !guid.isEmpty();
        }
    }

    private static final BehaviorSubject<State> state = BehaviorSubject.createDefault(State.NONE);

    private AnimatedHelper() {
    }

    /** A new editor starts with no animation applied. */
    public static void initialize() {
        state.onNext(State.NONE);
    }

    /** The applied animation, now and at each change. */
    public static Observable<State> observeState() {
        return state;
    }

    public static String getAnimationGuid() {
        return state.getValue().guid;
    }

    public static String getAnimationName() {
        return state.getValue().name;
    }
}

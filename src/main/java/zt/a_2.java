package zt;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The app's short name for the main-thread scheduler: c() is RxAndroid's mainThread(). */
public final class a_2 {

    private a_2() {
    }

    public static Scheduler c() {
        return AndroidSchedulers.mainThread();
    }
}

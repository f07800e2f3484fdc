/*
 * A scheduler for reactive work: RxJava's Scheduler under the app's name.
 */
package app.scheduling;

public abstract class Scheduler extends io.reactivex.Scheduler {
}

/*
 * Fans each tracked event, name-only event and error out to every registered sink, and identifies
 * the current user to them when the main activity is created. That identification depends on this
 * object being registered as activity lifecycle callbacks; onActivityCreated is the only callback
 * that does work.
 */
package jp.bralevio.android.core.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle

import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.interactor.UserInteractor

class AppAnalytics(
        private val userInteractor: UserInteractor,
        private val intents: ScreenNavigator.IntentFactory,
        sinks: List<AnalyticsSink>
) : Application.ActivityLifecycleCallbacks {

    /**
     * Copied into a set, so a sink added twice receives each event once, and delivery order across
     * sinks is unspecified.
     */
    private val sinks = HashSet<AnalyticsSink>(sinks)

    /**
     * Compares the class targeted by the main intent with this activity's class; a null component
     * gives false.
     */
    private fun isMainActivity(activity: Activity): Boolean =
        intents.getMainIntent(activity).component?.className == activity.javaClass.name

    fun addSink(sink: AnalyticsSink) {
        sinks.add(sink)
    }


    /**
     * Sends the name with an empty map, so sinks see no parameters.
     */
    fun trackEventName(name: String) {
        sinks.forEach {
            it.logEvent(name, emptyMap())
        }
    }


    /**
     * track, logEvent and the AnalyticsEvent overload are aliases that end in the same loops over
     * the sinks.
     */
    fun track(eventName: String) = trackEventName(eventName)

    fun logEvent(name: String) = trackEventName(name)

    fun track(event: AnalyticsEvent) = trackEvent(event)

    fun trackEvent(event: AnalyticsEvent) {
        sinks.forEach {
            it.logEvent(event.name, event.params)
        }
    }

    fun trackError(throwable: Throwable) {
        sinks.forEach {
            it.logError(throwable)
        }
    }

    fun removeSink(sink: AnalyticsSink) {
        sinks.remove(sink)
    }


    // - ActivityLifecycleCallbacks

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Runs only for the main activity and is skipped when currentUser is null; it repeats each
        // time that activity is created again.
        if (isMainActivity(activity)) {
            userInteractor.currentUser?.let { user ->
                sinks.forEach {
                    it.identifyUser(user)
                }
            }
        }
    }
}

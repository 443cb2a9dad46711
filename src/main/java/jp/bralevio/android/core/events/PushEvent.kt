/*
 * Event class that is constructed with a NotificationType argument.
 */
package jp.bralevio.android.core.events

import jp.bralevio.android.core.fcm.NotificationType

class PushEvent(type: NotificationType)

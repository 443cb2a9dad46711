/*
 * Pairs a hashtag with its post count for display in list rows.
 */
package jp.bralevio.android.core.hashtag

class TagCount(val tag: String = "", val count: Int = 0)

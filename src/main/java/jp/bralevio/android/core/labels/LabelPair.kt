/*
 * Holds the title and message string resource ids for one label row.
 */
package jp.bralevio.android.core.labels

class LabelPair(val titleId: Int, val messageId: Int)

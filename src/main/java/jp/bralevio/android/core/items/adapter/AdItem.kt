/*
 * Marker type for ad slots in a list; it carries no data.
 */
package jp.bralevio.android.core.items.adapter

class AdItem

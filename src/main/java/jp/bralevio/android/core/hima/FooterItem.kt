/*
 * Data-free marker that HimaPresenterImpl appends to a non-empty user list.
 */
package jp.bralevio.android.core.hima

internal class FooterItem

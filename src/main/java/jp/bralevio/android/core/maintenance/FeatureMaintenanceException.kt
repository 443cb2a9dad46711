/*
 * Thrown by the interceptor to stop requests to features under maintenance.
 */
package jp.bralevio.android.core.maintenance

class FeatureMaintenanceException : Exception("Feature under maintenance")

// Stand-in for Google Mobile Ads' initialization status (not served here): no adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

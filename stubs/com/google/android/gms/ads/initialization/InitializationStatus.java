// Stand-in for the ad service's initialization status (no registry here serves it).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

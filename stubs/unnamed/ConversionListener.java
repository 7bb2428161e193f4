/*
 * Stand-in for the attribution SDK's conversion listener (the attribution service is not part of
 * this source).
 */
package unnamed;

import java.util.Map;

public interface ConversionListener {
    void onConversionDataLoaded(Map<String, String> conversionDataMap);

    void onConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> conversionDataMap);

    void onAttributionFailure(String errorMessage);
}

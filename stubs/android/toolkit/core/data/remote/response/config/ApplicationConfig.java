// Stand-in for the maker's SDK app config: the part of the splash config the app reads (the rate link).
package toolkit.core.data.remote.response.config;

import com.google.gson.annotations.SerializedName;

public class ApplicationConfig {
    @SerializedName("rate_url")
    private String rateUrl;

    public String getRateUrl() { return rateUrl; }
}

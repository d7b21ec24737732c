/*
 * Fetches one page with a Jsoup GET and returns it parsed. Builder collects the URL and form
 * fields, and build passes them to a new PageFetcher. fetch sends the fields as query parameters
 * with a 10000 ms timeout, and Builder.fetch does both steps at once.
 */
package com.sellarel.mcloud.scrape;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PageFetcher {
    // request parameters
    private Map<String, String> formData = new HashMap<>();
    // url
    private String url;
    // timeout
    private int timeout = 10000;

    // build by build model
    private PageFetcher(Builder builder) {
        // The map is shared with the builder, not copied, so later addFormData calls on that
        // builder change this fetcher's request.
        this.formData = builder.formData;
        this.url = builder.url;
        this.timeout = builder.timeout;
    }

    public Document fetch() throws IOException {
        // Failed connections and timeouts surface as IOException.
        return Jsoup.connect(url)
                .data(formData)
                .timeout(timeout)
                .get();
    }

    public static Builder builder() {
        return new Builder();
    }

    // Builder
    public static class Builder {
        private Map<String, String> formData = new HashMap<>();
        private String url;
        private int timeout = 10000;

        public Builder addFormData(String name, String value) {
            formData.put(name, value);
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Document fetch() throws IOException {
            return this.build().fetch();
        }

        public PageFetcher build() {
            return new PageFetcher(this);
        }
    }
}

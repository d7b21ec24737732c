/*
 * Looks up a medicine by barcode by fetching a search results page and reading fields out of its
 * HTML. scrapeMedicineInfo returns a map with name, specification, trademark and company, and
 * scrapeMedicineJson turns that map into a JSON string. Both return null when the lookup throws.
 */
package com.sellarel.medication.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.sellarel.framework.net.HttpSender;
import com.sellarel.mcloud.scrape.PageFetcher;

public class MedicineSearcher {

    /** Setting (system property) naming the barcode search site's base URL. */
    public static final String SITE_PROPERTY = "mcloud.barcode.site";

    /**
     * The barcode search page: on the site the setting {@link #SITE_PROPERTY} names, else on the
     * backend's host (HttpSender's setting).
     */
    public static String searchPageUrl() {
        return System.getProperty(SITE_PROPERTY, HttpSender.getBaseUrl()) + "/searchResult2.aspx";
    }

    /**
     * fetch() returns the parsed Document directly, so this call blocks until the page arrives.
     * Any exception, such as a page without a "p-info" block or with fewer than two dd entries in
     * it, makes the result null. A non-null result therefore always holds "name".
     */
    public static Map<String, String> scrapeMedicineInfo(String code) {
        Map<String, String> medicineInfo = null;
        try {
            medicineInfo = new HashMap<>();
            Document document = PageFetcher.builder()
                    .setUrl(searchPageUrl())
                    .addFormData("keyword", code)
                    .fetch();
            Elements products = document.getElementsByClass("p-info");
            // In the first "p-info" block, the second dd is the name and the third, when present,
            // is the specification.
            Elements productInfo = products.get(0).getElementsByTag("dd");
            String productName = productInfo.get(1).text();
            medicineInfo.put("name", productName);
            if (productInfo.size() >= 3) {
                String productSpecification = productInfo.get(2).text();
                medicineInfo.put("specification", productSpecification);
            }
            // Trademark and company are optional: each is added only when its element exists, so
            // their absence does not void the result.
            Elements suppliers = document.getElementsByClass("p-supplier");
            if (suppliers != null && suppliers.size() >= 1) {
                Element supplier = suppliers.get(0);
                Elements supplierInfo = supplier.getElementsByTag("dd");
                if (supplierInfo != null && supplierInfo.size() >= 1) {
                    Element trademark = supplierInfo.get(0);
                    if (trademark != null) {
                        String productTrademark = trademark.text();
                        medicineInfo.put("trademark", productTrademark);
                    }
                }
            }
            Element company = document.getElementById("repList_ctl00_firmLink");
            if (company != null) {
                String companyName = company.text();
                medicineInfo.put("company", companyName);
            }
        } catch (Exception e) {
            medicineInfo = null;
        }
        return medicineInfo;
    }

    /**
     * Copies the scraped map into a JSONObject entry by entry, so the key order follows the
     * HashMap and is not fixed. Returns null when scraping gave null or an empty map, or when
     * building the JSON throws.
     */
    public static String scrapeMedicineJson(String code) {
        Map<String, String> medicineInfo = scrapeMedicineInfo(code);
        String medicineJson = null;
        if (medicineInfo != null && !medicineInfo.isEmpty()) {
            try {
                JSONObject medicineJsonObj = new JSONObject();
                for (Iterator<Map.Entry<String, String>> iterator = medicineInfo.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = iterator.next();
                    medicineJsonObj.put(entry.getKey(), entry.getValue());
                }
                if (medicineJsonObj.length() > 0) {
                    medicineJson = medicineJsonObj.toString();
                }
            } catch (Exception e) {
            }
        }
        return medicineJson;
    }

}

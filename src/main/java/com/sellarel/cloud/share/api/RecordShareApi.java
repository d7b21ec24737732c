package com.sellarel.cloud.share.api;

import d.b.e_2;
import d.b.o;

import java.util.Map;

/**
 * Requests a share link for a record from /api/recordShareUrl.
 */
public interface RecordShareApi {


    @e_2
    @o(a = "/api/recordShareUrl")
    e.d_2<ShareResult> recordShare(@d.b.d_2 Map<String, Object> options);
}

/*
 * Callback receiving a request's numeric code, result map and status string.
 */
package com.pelleto.projek.sdk;

import java.util.Map;

public interface AsyncResponse {
    void OnRequestCompleted(int code,
    						Map<String, Object> msreq,
                            String status);
 
}

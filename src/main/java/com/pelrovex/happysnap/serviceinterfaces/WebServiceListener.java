package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

/**
 * A general listener that receives response JSON or error text.
 */
public interface WebServiceListener {

    /**
     * the web service response listener
     * */
    public void onWebServiceResponse(JSONObject response);

    /**
     * the web service error listener
     * */
    public void onWebServiceError(String errorDescription);
}

/*
 * The two request methods. No other verb is offered.
 */
package com.sellalin.baselibrary.net;

public enum HttpMethod {
    GET, POST
}

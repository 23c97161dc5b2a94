/*
 * Empty marker interface: it declares no methods, so implementing it adds no obligations.
 */
package com.dortero.library_csloan_api.csinterface;

public interface ICsBank {
}

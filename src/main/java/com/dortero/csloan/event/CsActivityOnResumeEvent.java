/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.dortero.csloan.event;

public class CsActivityOnResumeEvent {
}

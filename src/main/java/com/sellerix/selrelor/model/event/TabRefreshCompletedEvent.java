/*
 * Declares an empty class, so an instance carries nothing but its type.
 */
package com.sellerix.selrelor.model.event;

public class TabRefreshCompletedEvent {
}

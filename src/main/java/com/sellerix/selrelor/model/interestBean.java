/*
 * Declares no members, so an instance carries no data.
 */
package com.sellerix.selrelor.model;

public class interestBean {
}

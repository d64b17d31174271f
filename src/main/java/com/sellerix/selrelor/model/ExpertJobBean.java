/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.sellerix.selrelor.model;

public class ExpertJobBean {
}

/*
 * Empty class, so an instance carries no data beyond its type.
 */
package com.sellerix.selrelor.model;

public class FontSizeBus {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.sellerix.selrelor.ui.jpush;

public class PushService{

}

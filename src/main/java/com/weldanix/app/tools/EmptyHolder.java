/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.weldanix.app.tools;

public final class EmptyHolder {
}

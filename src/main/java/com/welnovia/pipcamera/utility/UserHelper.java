/*
 * Declares an empty class with no fields or methods.
 */
package com.welnovia.pipcamera.utility;

public class UserHelper {
}

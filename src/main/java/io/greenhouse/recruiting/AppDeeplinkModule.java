/*
 * Declares an empty public class with no fields or methods.
 */
package io.greenhouse.recruiting;

public class AppDeeplinkModule {

}

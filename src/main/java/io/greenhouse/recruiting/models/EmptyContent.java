/*
 * Declares a final class with no fields or methods, carrying no content.
 */
package io.greenhouse.recruiting.models;

public final class EmptyContent {
}

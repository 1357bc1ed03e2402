/*
 * Empty interface with no members.
 */
package io.greenhouse.recruiting.models.fields;

public interface CustomFieldValue {

}

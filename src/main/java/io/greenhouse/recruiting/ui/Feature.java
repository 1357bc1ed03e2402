/*
 * Enumerates three feature identifiers with no data or behavior attached.
 */
package io.greenhouse.recruiting.ui;

public enum Feature {
    ALL_JOBS,
    ALL_STAGES,
    APPLICATION_REVIEW
}
